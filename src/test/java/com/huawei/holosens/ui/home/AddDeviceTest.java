package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Adding a device in a personal account by typing its serial number and code, from the Home tab's
 * scan control and the scan screen's manual entry (the QR picture path is AddDeviceByQrTest).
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
}
