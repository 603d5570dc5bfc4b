/*
 * Starts the other-version server, seeds a token and account info for user u7, and publishes a
 * device tree with one NVR, DEV8, holding channels Door (0) and Till (1). The playback activity is
 * launched with DEV8 channel 0 and an ISO alarm time, which it shows in space-separated form and
 * plays as the only list entry. Tapping the grid's last cell opens the device tree, which requests
 * its data from the server. Ticking Till and pressing the play button appends DEV8/1 and hides the
 * tree.
 */
package com.huawei.holosens.live.playback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other version's playback screen, opened as an alarm's detail opens it: the alarm's channel
 * fills the grid at the alarm's time, and a channel picked in the device tree joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackTest {

    @After
    public void endSurfaceThreads() {
        // AppDriver's surface threads are ended after each test so that none run on into the next.
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void channelPickedInTheDeviceTreeJoinsThePlayback() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
        server.publish("/v1/udms/get_group_and_device_tree", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\","
                + "\"group_name\":\"Shop\",\"device_list\":[{\"device_id\":\"DEV8\",\"device_name\":\"Shop NVR\",\"device_type\":\"NVR\","
                + "\"channel_list\":[{\"channel_id\":0,\"channel_name\":\"Door\"},{\"channel_id\":1,\"channel_name\":\"Till\"}]}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVBaseRemoteLinePlayActivity.class);
        intent.putExtra("device_id", "DEV8");
        intent.putExtra("channel_id", 0);
        intent.putExtra("alarm_time", "2026-12-01T08:30:00");
        JVBaseRemoteLinePlayActivity play = AppDriver.launch(JVBaseRemoteLinePlayActivity.class, intent);

        // The date view shows the alarm time with its T replaced by a space, so
        // 2026-12-01T08:30:00 becomes 2026-12-01 08:30:00.
        assertEquals("2026-12-01 08:30:00", ((TextView) play.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(1, play.playList.size());

        RecyclerView grid = play.windowFragment.recyclerView;
        AppDriver.tap(grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView);
        RecyclerView tree = play.devsListFragment.recyclerView;
        // The tree's rows arrive asynchronously, so the test waits up to ten seconds for any rows
        // before it looks for Till.
        AppDriver.waitFor(() -> tree.getAdapter().getItemCount() > 0, 10_000);
        AppDriver.tap(row(tree, "Till").findViewById(R.id.check));
        AppDriver.tap(play, R.id.btn_live_play);

        assertEquals(2, play.playList.size());
        assertEquals("DEV8", play.playList.get(1).getDeviceId());
        assertEquals(1, play.playList.get(1).getChannelId());
        assertEquals(View.GONE, play.deviceListContainer.getVisibility());
        assertTrue(server.requests().contains("POST /v1/udms/get_group_and_device_tree"));
    }

    /** The tree's row of a title, the list scrolled to it as a user swipes. */
    private static View row(RecyclerView list, String title) {
        // Each row is scrolled into view and the looper idled briefly so its holder is bound; rows
        // without a holder or a title view are skipped, and if no row matches, an AssertionError
        // is thrown.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
