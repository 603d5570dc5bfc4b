package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Face check-in from the Application tab: the user picks the camera whose check-ins are counted
 * from the cameras the app loaded, and the check-in screen then shows that camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordTest {

    @Test
    public void theCameraPickedFromTheUsersCamerasIsShown() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The user's cameras, which the app loads after login.
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\"SNAT/0\","
                + "\"parent_device_id\":\"SNAT\",\"parent_device_type\":\"NVR\",\"channel_id\":\"0\","
                + "\"channel_name\":\"Front door\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        AttendanceRecordActivity screen = (AttendanceRecordActivity) AppDriver.follow(main);
        AppDriver.tap(screen, R.id.tv_empty_device);
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity pick = AppDriver.follow(screen);
        View cameras = pick.findViewById(R.id.index_rv);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(cameras, "Front door") != null, 10_000);

        AppDriver.tapText(cameras, "Front door");
        assertTrue(pick.isFinishing());
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.ll_device_info).isShown(), 10_000);

        assertEquals("Front door", ((TextView) screen.findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_device).getVisibility());
    }
}
