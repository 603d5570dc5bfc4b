/*
 * Drives the alarm playback screen end to end under Robolectric. A fake cloud server answers the
 * device-tree request, and the activity is launched with an alarm's device, channel and time. The
 * test then taps the grid's add cell, waits for the tree fragment to fill from the server, checks
 * one channel and presses play. The assertions check that the picked channel was appended after
 * the alarm's own channel, and that the tree panel closed without ending the activity.
 */
package com.huawei.holosens.main.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.live.playback.ui.SingleDevsListFragment;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's playback, opened from an alarm's detail with the alarm's channel and time:
 * the add cell opens the device tree from the server, and the picked channel joins the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPlaybackTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        // Runs before each test, so the token is already stored when the activity is launched.
        LocalStore.INSTANCE.putString("token", "token-u4");
    }

    @After
    public void endThreads() {
        // Runs after each test, so threads started by the playback surfaces do not carry over into
        // the next test.
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void aChannelPickedFromTheTreeJoinsThePlayback() throws Exception {
        // The tree has one group holding device d2 with a single channel whose id is 3, so the
        // first group's first device's first channel is the one checked below.
        server.publish("/v1/udms/get_group_and_device_tree", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\","
                + "\"group_name\":\"Shop\",\"device_total\":1,\"device_list\":[{\"device_id\":\"d2\",\"device_name\":\"Back NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":3,\"channel_name\":\"Till\","
                + "\"channel_state\":1}]}]}]}");
        JVBaseRemoteLinePlayActivity play = AppDriver.launch(JVBaseRemoteLinePlayActivity.class, new Intent()
                .putExtra("device_id", "d1").putExtra("channel_id", 2).putExtra("alarm_time", "2026-12-14T08:00:00"));
        // The extra's T-separated alarm time must come back in the date label with a space in
        // place of the T.
        assertEquals("2026-12-14 08:00:00", ((android.widget.TextView) play.findViewById(R.id.tv_date)).getText().toString());
        RecyclerView glasses = play.windowFragment.recyclerView;
        // Measuring and laying out at a fixed 1080x1920 lets the grid bind its view holders;
        // without a layout pass, findViewHolderForAdapterPosition returns null.
        glasses.measure(0, 0);
        glasses.layout(0, 0, 1080, 1920);

        // Position 1 is the add cell, right after the alarm's own channel at position 0.
        AppDriver.tap(glasses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_glass_add_main));
        AppDriver.idle();
        SingleDevsListFragment tree = play.devsListFragment;
        // The tree fills asynchronously from the published reply, so the test waits up to 10
        // seconds before reading it.
        AppDriver.waitFor(() -> !tree.treeNodes.isEmpty(), 10_000);
        BaseNode device = tree.treeNodes.get(0).getChildNode().get(0);
        // Checks the first channel of device d2, which is the channel with id 3 in the published
        // tree.
        tree.onCheck(3, device.getChildNode().get(0), true);
        AppDriver.tap(tree.getView().findViewById(R.id.btn_live_play));
        AppDriver.idle();

        // Two entries are expected: the alarm's d1 first, then the picked d2 channel 3 appended
        // after it.
        assertEquals(2, play.playList.size());
        assertEquals("d1", play.playList.get(0).getDeviceId());
        assertEquals("d2", play.playList.get(1).getDeviceId());
        assertEquals(3, play.playList.get(1).getChannelId());
        assertEquals(View.GONE, play.deviceListContainer.getVisibility());
        assertFalse(play.isFinishing());
    }
}
