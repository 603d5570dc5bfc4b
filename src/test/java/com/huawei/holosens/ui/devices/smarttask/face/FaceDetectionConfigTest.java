package com.huawei.holosens.ui.devices.smarttask.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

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

    /** A corner of the drawn area follows a drag of a few pixels. */
    @Test
    public void aCornerOfTheAreaFollowsASmallDrag() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The device's face parameters: one area over the whole picture.
        server.publish("/v1/udms/send_cmd/SNFD/0", "{\"result\":{\"enable\":true,\"region\":[{\"index\":1,\"AreaName\":\"Area1\","
                + "\"points\":[{\"x\":0,\"y\":0},{\"x\":9999,\"y\":0},{\"x\":9999,\"y\":9999},{\"x\":0,\"y\":9999}]}]}}");
        Intent intent = new Intent().putExtra("device_id", "SNFD").putExtra("channel_id", 0)
                .putExtra("title", "Face snap");
        FaceDetectionConfigActivity screen = DeviceJobs.launch(FaceDetectionConfigActivity.class, intent);
        InvadeAreaView view = screen.findViewById(R.id.invade_area_view);
        DeviceJobs.waitFor(() -> view.getAreas().size() == 1 && view.getAreas().get(0).getPoints().get(1).x > 0, 20_000);
        Point corner = view.getAreas().get(0).getPoints().get(0);
        assertEquals(new Point(0, 0), corner);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 1, 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 1, 4, 0));

        assertEquals(new Point(0, 4), view.getAreas().get(0).getPoints().get(0));
    }
}
