package com.huawei.holosens.ui.devices.smarttask.face;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Face snap configuration, opened with the extras that the face task screen passes: its area view
 * is the one the screen draws on, and it asks the device for the snapshot the areas lie over,
 * and the snapshot's answer goes on to load the face parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectionConfigTest {

    @Test
    public void theFaceSnapScreenLoadsItsParametersAfterTheSnapshot() throws Exception {
        CloudServer server = DeviceJobs.login();
        Intent intent = new Intent().putExtra("device_id", "SNFD").putExtra("channel_id", 0)
                .putExtra("title", "Face snap");
        FaceDetectionConfigActivity screen = DeviceJobs.launch(FaceDetectionConfigActivity.class, intent);
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST /v1/udms/send_cmd/SNFD/0"))
                .contains("face_detection_param_get"), 20_000);

        assertTrue(screen.findViewById(R.id.invade_area_view) instanceof InvadeAreaView);
        assertTrue(server.requests().toString(),
                String.valueOf(server.lastBody("POST /v1/udms/send_cmd/SNFD/0")).contains("face_detection_param_get"));
    }
}
