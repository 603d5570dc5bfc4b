package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Face check-in: the user picks the camera whose check-ins are counted from the cameras the app
 * keeps, and the check-in screen then shows that camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordTest {

    @Test
    public void theCameraPickedFromTheUsersCamerasIsShown() throws Exception {
        DeviceJobs.login();
        Channel channel = new Channel("SNAT/0", "Front door", "SNAT", "0");
        channel.setChannelState("ONLINE");
        channel.setParentDeviceType("NVR");
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        AttendanceRecordActivity screen = DeviceJobs.open(AttendanceRecordActivity::start);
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
