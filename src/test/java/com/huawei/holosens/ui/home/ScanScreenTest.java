/*
 * Opens the scan screen from Home for a personal account and checks that it loads without an
 * error. The test logs in and grants the camera permission before Home launches. It then waits for
 * the group header reading zero groups, which shows that Home has loaded. It taps the scan button
 * and waits for the manual-add entry to be dimmed. Only then does it check that the
 * organisation-list request was sent, that the dimmed alpha is 0.4, and that no toast appeared.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan (add device) screen of a personal account, opened from Home's scan button: it reads the
 * account's device organisations, finds none and dims its manual-add entry, with no error shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScanScreenTest {

    @Test
    public void scanScreenOpensWithoutAnError() throws Exception {
        CloudServer server = DeviceJobs.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        String groups = main.getString(R.string.group_quota_count, 0);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), groups) != null, 10_000);

        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        // The dimming is the screen's visible sign that the load finished, so the assertions below
        // run only after it has happened.
        AppDriver.waitFor(() -> scan.findViewById(R.id.camera_scan_manual_add).getAlpha() < 1f, 10_000);

        assertTrue(server.requests().contains("PUT /v2/eudms/devices/get_user_device_org_list"));
        // 0.01 is the tolerance allowed for float comparison.
        assertEquals(0.4f, scan.findViewById(R.id.camera_scan_manual_add).getAlpha(), 0.01f);
        assertNull(AppDriver.lastToast());
    }
}
