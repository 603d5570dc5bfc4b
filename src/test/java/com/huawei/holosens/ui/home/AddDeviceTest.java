/*
 * Covers the manual entry screen reached from the scan screen. A personal test checks the
 * empty-serial toast, a successful add, and the refusal of a repeat. An enterprise test checks
 * that a typed device goes to the organisation the home had open. That device must still be
 * counted and listed after returning and after a pull-to-refresh. Replies are published on
 * CloudServer per path before the screens ask for them.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/**
 * Adding a device by typing its serial number and code, from the Home tab's scan control (or the
 * enterprise Home's add menu) and the scan screen's manual entry (the QR picture path is
 * AddDeviceByQrTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Set by a login helper at the start of each test, and read by requested.
     */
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
        // Its title is the name of the control tapped.
        assertTrue(AppDriver.texts(manual).toString(), AppDriver.texts(manual).contains(manual.getString(R.string.scan_camera_add_manual)));

        // Tapping add with both fields empty must toast scan_camera_add_manual_device_id and send
        // no add request.
        AppDriver.tap(manual, R.id.btn_manual_add);

        assertEquals(manual.getString(R.string.scan_camera_add_manual_device_id), AppDriver.lastToast());
        assertFalse(requested("POST /v1/udms/add_device"));

        // With a serial and code typed, the add succeeds and channel settings opens with the typed
        // serial as device_id.
        AppDriver.type(manual, R.id.et_device_sn, "SN20240002");
        AppDriver.type(manual, R.id.et_verify_code, "CODE1234");
        AppDriver.tap(manual, R.id.btn_manual_add);
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);

        assertTrue(server.requests().toString(), requested("POST /v1/udms/add_device"));
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(DeviceChannelSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN20240002", next.getStringExtra("device_id"));

        // Added again, the serial is refused with the app's own message for it.
        Thread.sleep(1100);
        // The same serial is sent a second time. The toast must be error_IVM_20130004, and no
        // screen may start.
        AppDriver.tap(manual, R.id.btn_manual_add);
        String added = manual.getString(R.string.error_IVM_20130004);
        waitFor(() -> added.equals(AppDriver.lastToast()));
        assertEquals(added, AppDriver.lastToast());
        // getNextStartedActivity above consumed the first start, so any start seen here could only
        // come from the repeated add.
        assertTrue(shadowOf(manual).peekNextStartedActivity() == null);
    }

    /**
     * An enterprise account whose device organisation is org-5, open on the home: from the Home add
     * menu's scan, the manual entry adds the typed camera to that organisation, which the home then
     * counts it in, online, and lists it by its name as a camera that opens as the others do.
     */
    @Test
    public void anEnterpriseDeviceTypedByHandGoesToTheAccountsOrganisation() throws Exception {
        server = EnterpriseHomeTest.loginEnterprise();
        // Org-5 starts empty at this path. The child-org reply gives a two-level tree, with the
        // root above Site 5, which has one camera and that camera online.
        server.publish("/v1/internal/eudms/enterprises/ent-1/orgs/org-5/devices", "{\"device_total\":0,\"devices\":[]}");
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\","
                + "\"device_org_name\":\"Acme HQ\",\"is_leaf\":0},{\"device_org_id\":\"org-5\",\"device_org_parent_id\":\"org-root\","
                + "\"device_org_name\":\"Site 5\",\"camera_count\":1,\"camera_online_count\":1,\"is_leaf\":1,\"has_devices\":1}]}");
        // Site 5's device list holds one IPC, Dock cam, which the home shows once Site 5 is
        // opened.
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-5/devices", "{\"device_total\":1,\"devices\":[{\"device_id\":"
                + "\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\"}]}");
        // The enterprise's management of the camera to add is granted (the stand-in grants none): this
        // channel stands in for the one the stand-in makes for it.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"channels\":[{\"parent_device_id\":\"SNENT1\","
                + "\"channel_id\":\"0\",\"channel_state\":\"ONLINE\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}");
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":1,\"enterprise_list\":[{\"enterprise_id\":\"ent-1\","
                + "\"enterprise_name\":\"Acme\"}]}");
        server.publish("/v2/eudms/devices/query_whole_path", "{\"all_path\":\"Acme HQ/Site 5\",\"all_path_org_id\":\"org-root/org-5\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        // Waits for both the add button and the Site 5 row, so the organisation tree has loaded
        // before Site 5 is opened.
        waitFor(() -> main.findViewById(R.id.add_button) != null && main.findViewById(R.id.add_button).isShown()
                && AppDriver.texts(main).contains("Site 5"));
        AppDriver.tapText(main, "Site 5");
        waitFor(() -> AppDriver.texts(main).contains("Dock cam"));
        AppDriver.tap(main, R.id.add_button);
        AppDriver.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.home_add_device));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        // Gets the scan screen's OrganizationTreeViewModel through the same factory and waits
        // until its org list is non-null before manual entry starts.
        OrganizationTreeViewModel orgs = new ViewModelProvider(scan, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        DeviceJobs.waitFor(() -> orgs.getOrgListResult().getValue() != null, 10_000);
        AppDriver.tap(scan, R.id.camera_scan_manual_add);
        ManualAddDeviceActivity manual = (ManualAddDeviceActivity) AppDriver.follow(scan);
        AppDriver.type(manual, R.id.et_device_sn, "SNENT1");
        AppDriver.type(manual, R.id.et_verify_code, "CODE55");
        AppDriver.tap(manual, R.id.btn_manual_add);
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);

        // Enterprise adds post to add_holo_device rather than add_device, and the body must carry
        // org-5, the organisation opened on the home.
        String sent = server.lastBody("POST /v2/eudms/devices/add_holo_device");
        assertTrue(sent, sent.contains("\"device_org_id\":\"org-5\""));
        DeviceInfoActivity added = (DeviceInfoActivity) AppDriver.follow(manual);
        AppDriver.tap(added, R.id.btn_device_added_done);
        BaseFragment home = null;
        // Keeps the last EnterpriseHomeFragment among main's fragments; its loading dialog is the
        // one watched below.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            home = fragment instanceof EnterpriseHomeFragment ? (BaseFragment) fragment : home;
        }
        BaseFragment shown = home;
        java.util.function.BooleanSupplier loading = () -> shown.loadingDialog != null && shown.loadingDialog.isShowing();
        // (2/2) is Site 5's count after the add: two cameras, both online, one more than the
        // published camera_count of 1. The wait also needs loading closed and the new serial
        // listed.
        waitFor(() -> !loading.getAsBoolean() && AppDriver.texts(main).containsAll(List.of("(2/2)", "SNENT1")));

        // Back on the home, its loading has closed, Site 5 counts the camera added to it as online
        // and lists it by its name (the serial, as the stand-in names it) as a camera.
        assertFalse(loading.getAsBoolean());
        List<String> texts = AppDriver.texts(main);
        // The count must be the text right after the Site 5 name: its index is Site 5's index plus
        // one.
        assertEquals(texts.toString(), texts.indexOf("Site 5") + 1, texts.indexOf("(2/2)"));
        View row = AppDriver.viewWithText(main.getWindow().getDecorView(), "SNENT1");
        // Climbs from the text view to the RecyclerView's direct child, which is the whole list
        // row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The row contains ll_dev_org_ipc_item, so it is listed as a camera.
        assertTrue(row.findViewById(R.id.ll_dev_org_ipc_item) != null);
        AppDriver.tap(row);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveBroadActivity.class.getName(), live.getComponent().getClassName());
        // The live screen gets SNENT1/0, the serial followed by channel 0.
        assertEquals("SNENT1/0", live.getStringExtra("device_channel_id"));

        // A finger pulls the home down and lets go: read again from the server, opened Site 5 still
        // counts the camera and lists it.
        View list = row;
        // Climbs on to the SmartRefreshLayout so the gesture goes to the refresh container.
        while (!(list instanceof SmartRefreshLayout)) {
            list = (View) list.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then twenty moves of 30 px each, one every 20 ms, up to y 610, then up at
        // 500 ms. The result is a 600 px pull downward.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 10, 10 + i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 610, 0));
        // After the reload, Dock cam is no longer shown while Site 5 is, so Site 5 is opened again
        // to check its list.
        waitFor(() -> !AppDriver.texts(main).contains("Dock cam") && AppDriver.texts(main).contains("Site 5"));
        AppDriver.tapText(main, "Site 5");
        waitFor(() -> AppDriver.texts(main).contains("Dock cam"));
        texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("SNENT1"));
        // After the refresh, the count right after Site 5 must still be (2/2).
        assertEquals(texts.toString(), texts.indexOf("Site 5") + 1, texts.indexOf("(2/2)"));
    }
}
