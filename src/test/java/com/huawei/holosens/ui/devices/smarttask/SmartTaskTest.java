package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart tasks of a camera: the task list opens perimeter protection, which reads the camera's
 * perimeter settings through a device command.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTaskTest {

    @Test
    public void perimeterOpensFromTheTaskListWithTheCamerasState() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/send_cmd/SNST/0",
                "{\"code\":1000,\"data\":{\"code\":0,\"method\":\"perimeter_get\",\"result\":{\"enable\":false}}}");
        SmartTaskActivity tasks = DeviceJobs.open(host ->
                SmartTaskActivity.start(host, "SNST", "0", "IPC-X", "IPC", "V1", false, "IPC"));

        AppDriver.tap(tasks, R.id.tv_smart_perimeter);
        PerimeterActivity perimeter = (PerimeterActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> server.requests().contains("POST /v1/udms/send_cmd/SNST/0")
                && !perimeter.isLoadingShowing(), 20_000);

        assertTrue(server.requests().toString(), server.requests().contains("POST /v1/udms/send_cmd/SNST/0"));
        assertEquals(View.GONE, perimeter.findViewById(R.id.config_layout).getVisibility());
        assertFalse(perimeter.switchView.isSelected());
    }
}
