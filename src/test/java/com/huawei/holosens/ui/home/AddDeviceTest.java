package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Adding a device by typing its serial number and code, from the Home tab's scan control (or the
 * enterprise Home's add menu) and the scan screen's manual entry (the QR picture path is
 * AddDeviceByQrTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static CloudServer server;

    private static void loginPersonal() throws IOException {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        AppDriver.waitFor(done, 10_000);
    }

    private static boolean requested(String request) {
        return server.requests().contains(request);
    }

    @Test
    public void serialNumberIsRequiredBeforeAdding() throws Exception {
        loginPersonal();
        AppDriver.online();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.device_topbar_btn_scan).isShown());
        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        AppDriver.tap(scan, R.id.camera_scan_manual_add);
        ManualAddDeviceActivity manual = (ManualAddDeviceActivity) AppDriver.follow(scan);

        AppDriver.tap(manual, R.id.btn_manual_add);

        assertEquals(manual.getString(R.string.scan_camera_add_manual_device_id), AppDriver.lastToast());
        assertFalse(requested("POST /v1/udms/add_device"));

        AppDriver.type(manual, R.id.et_device_sn, "SN20240002");
        AppDriver.type(manual, R.id.et_verify_code, "CODE1234");
        AppDriver.tap(manual, R.id.btn_manual_add);
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);

        assertTrue(server.requests().toString(), requested("POST /v1/udms/add_device"));
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(DeviceChannelSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN20240002", next.getStringExtra("device_id"));
    }

    /**
     * An enterprise account whose device organisation is org-5: from the Home add menu's scan,
     * the manual entry adds the typed device to that organisation.
     */
    @Test
    public void anEnterpriseDeviceTypedByHandGoesToTheAccountsOrganisation() throws Exception {
        server = EnterpriseHomeTest.loginEnterprise();
        server.publish("/v1/internal/eudms/enterprises/ent-1/orgs/org-5/devices", "{\"device_total\":0,\"devices\":[]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.add_button) != null && main.findViewById(R.id.add_button).isShown());
        AppDriver.tap(main, R.id.add_button);
        AppDriver.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.home_add_device));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        OrganizationTreeViewModel orgs = new ViewModelProvider(scan, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        DeviceJobs.waitFor(() -> orgs.getOrgListResult().getValue() != null, 10_000);
        AppDriver.tap(scan, R.id.camera_scan_manual_add);
        ManualAddDeviceActivity manual = (ManualAddDeviceActivity) AppDriver.follow(scan);
        AppDriver.type(manual, R.id.et_device_sn, "SNENT1");
        AppDriver.type(manual, R.id.et_verify_code, "CODE55");
        AppDriver.tap(manual, R.id.btn_manual_add);
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);

        assertEquals(DeviceInfoActivity.class.getName(), DeviceJobs.next(manual));
        String sent = server.lastBody("POST /v2/eudms/devices/add_holo_device");
        assertTrue(sent, sent.contains("\"device_org_id\":\"org-5\""));
    }
}
