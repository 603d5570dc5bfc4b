/*
 * Drives the region people-count screens against CloudServer, with the token in LocalStore and the
 * device's reply published before each test. openParams launches the region list with the extras
 * it reads and waits for the single region. It then taps the right button and launches the
 * recorded for-result intent by hand, which yields RegionParamActivity. One test saves an edited
 * threshold and expects a POST to the command path, RESULT_OK and a finishing screen. The other
 * enters 0 and expects the threshold error toast, with the screen left open.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's region people-count task: the regions the device holds are drawn, "next"
 * hands them to RegionParamActivity, whose alarm threshold is checked and sent to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionStatisticsTest {
    /**
     * Device d5, channel 2: the region read and the threshold save both go through this path.
     */
    private static final String CMD = "/v1/udms/send_cmd/d5/2";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u5");
        // The published reply has one region named Hall with three points and alarm_threshold 5,
        // which is what openParams and the first test read back.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{\"channel_id\":2,"
                + "\"enable\":true,\"alarm_threshold\":5,\"max_region_cnt\":4,\"max_point_cnt\":6,\"region\":[{\"index\":1,"
                + "\"name\":\"Hall\",\"points\":[{\"x\":1000,\"y\":1000},{\"x\":30000,\"y\":1000},{\"x\":30000,\"y\":30000}]}]}}}");
    }

    private RegionParamActivity openParams() throws Exception {
        Intent open = new Intent().putExtra("device_id", "d5").putExtra("channel_id", 2)
                .putExtra("title", "Region count").putExtra("method", "people_count_region_get");
        RegionStatisticsConfigActivity regions = AppDriver.launch(RegionStatisticsConfigActivity.class, open);
        // The list fills only after the network reply arrives, so the test polls with a limit of
        // 10_000 before reading the single tab.
        AppDriver.waitFor(() -> regions.regionTabAdapter.getData().size() == 1, 10_000);
        assertEquals("Hall", regions.regionTabAdapter.getData().get(0));
        AppDriver.tap(regions, R.id.right_btn);
        // Under Robolectric the tap only records the started intent, so it is taken here and
        // relaunched. The param screen therefore gets exactly the extras the region screen put on
        // it.
        Intent next = shadowOf(regions).getNextStartedActivityForResult().intent;
        assertEquals(RegionParamActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.launch(RegionParamActivity.class, next);
    }

    @Test
    public void thresholdIsSentWithTheDrawnRegions() throws Exception {
        RegionParamActivity params = openParams();
        // The 5 from the device reply must reach the param screen through the intent, because this
        // screen gets no reply of its own here.
        assertEquals("5", params.alarmThresholdEdit.getText());
        params.alarmThresholdEdit.setText("12");
        // The request count is taken before the tap, so the assertion below reads the first
        // request made by the save and not the earlier read.
        int before = server.requests().size();
        AppDriver.tap(params, R.id.right_btn);
        AppDriver.waitFor(params::isFinishing, 10_000);
        assertTrue(params.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(params).getResultCode());
        assertEquals("POST " + CMD, server.requests().get(before));
    }

    @Test
    public void thresholdOutOfRangeIsRefused() throws Exception {
        RegionParamActivity params = openParams();
        // With 0 as the threshold, the tap must stop at the error toast, with no finish and no
        // result.
        params.alarmThresholdEdit.setText("0");
        AppDriver.tap(params, R.id.right_btn);
        assertEquals(params.getString(R.string.alarm_threshold_error), AppDriver.lastToast());
        assertTrue(!params.isFinishing());
    }
}
