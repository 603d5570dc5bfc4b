/*
 * Walks from My devices through the scan screen to manual device entry, with CloudServer replies
 * published in each test. manualAdd reaches the entry screen. One test opens the group picker,
 * picks the second group, and hands the picker's result back with receiveResult before it fills in
 * the form. It then checks the add request and the success toast. The other test publishes code
 * 1002 and checks that the screen shows error_1002 and stays open.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.HoloEditTextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a device by its serial and code in the other version, from My devices' scan screen: save
 * stays off until both are typed, a group can be picked first, and the server's answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAddDeviceTest {
    /**
     * Path of the add request; the keys for lastBody and requests put the HTTP method in front of
     * it, as in "POST " + ADD.
     */
    private static final String ADD = "/v1/udms/add_device";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        // Camera permission is granted up front because the route passes through CaptureActivity,
        // the scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    private static void input(Activity screen, int id, String text) {
        AppDriver.type(((HoloEditTextLayout) screen.findViewById(id)).getEditText(), text);
    }

    /** From My devices: the scan button, then the scan screen's manual add. */
    private ManualAddDevActivity manualAdd() throws Exception {
        // An empty device list leaves only the group Shop, hence 1 row.
        MyDevicesActivity devices = MyDeviceRows.open(server, "", 1);
        AppDriver.tap(devices, R.id.right_btn);
        Activity scan = AppDriver.follow(devices);
        // Fails early if the right button opened some other screen.
        assertTrue(scan instanceof CaptureActivity);
        AppDriver.tapText(scan, scan.getString(R.string.scan_camera_add_manual));
        return (ManualAddDevActivity) AppDriver.follow(scan);
    }

    @Test
    public void deviceIsAddedToThePickedGroup() throws Exception {
        server.publish("/v1/udms/get_group", "{\"code\":1000,\"data\":[{\"group_id\":\"g0\",\"group_name\":\"Default\"},"
                + "{\"group_id\":\"g1\",\"group_name\":\"Shop\"}]}");
        server.publish(ADD, "{\"code\":1000}");
        ManualAddDevActivity screen = manualAdd();
        // The serial has spaces around and inside it; with no code typed yet, save must still be
        // off.
        input(screen, R.id.sn, " ab 12 ");
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());

        AppDriver.tap(screen, R.id.change_group);
        // The intent is peeked and kept so the picker's result can be handed back to this screen
        // later.
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        GroupMoveActivity groups = (GroupMoveActivity) AppDriver.follow(screen);
        RecyclerView list = groups.findViewById(R.id.rv);
        // The list gets its adapter when the groups arrive, and its rows at the next layout pass.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null, 10_000);
        // Position 1 is Shop, the second published group, after Default at position 0.
        AppDriver.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppDriver.tap(groups, R.id.right_btn);
        assertTrue(groups.isFinishing());
        // The result is handed to the entry screen by hand here so target_group can show the
        // picked group.
        shadowOf(screen).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertTrue(((TextView) screen.findViewById(R.id.target_group)).getText().toString().contains("Shop"));

        input(screen, R.id.verification_code, "Xy9");
        // Once both fields are filled, save turns on.
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        // Checks only that the add request was made, not what its body holds.
        assertTrue(server.requests().contains("POST " + ADD));
        assertEquals(screen.getString(R.string.add_device_success), AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void refusedDeviceShowsTheServersReasonAndStays() throws Exception {
        server.publish(ADD, "{\"code\":1002}");
        ManualAddDevActivity screen = manualAdd();
        input(screen, R.id.sn, "AB12");
        input(screen, R.id.verification_code, "Xy9");
        // Both fields are filled, so save can be tapped and the request reaches the refused reply.
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(() -> screen.getString(R.string.error_1002).equals(AppDriver.lastToast()), 10_000);

        assertEquals(screen.getString(R.string.error_1002), AppDriver.lastToast());
        // After the error toast the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
