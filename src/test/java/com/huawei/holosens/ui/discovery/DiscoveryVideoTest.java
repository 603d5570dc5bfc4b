package com.huawei.holosens.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


/**
 * The discovery videos tab lists the videos the server releases; a tapped video plays in the
 * video player, which pages through the whole list from the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryVideoTest {
    private static CloudServer server;

    @Before
    public void startServer() throws IOException {
        server = AppDriver.server();
        server.publish("/v1/discover/videos", "{\"total\":2,\"videos\":["
                        + "{\"video_id\":1,\"title\":\"Harbour\",\"video_type\":2,\"live_view_count\":12,\"release_time\":1700000000000,\"play_url\":\"http://127.0.0.1/1.mp4\"},"
                        + "{\"video_id\":2,\"title\":\"Market\",\"video_type\":2,\"live_view_count\":12,\"release_time\":1700000000000,\"play_url\":\"http://127.0.0.1/2.mp4\"}]}");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosTabListsReleasedVideosAndPlaysTheTappedOne() throws Exception {
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        AppDriver.online();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commitNow();
        RecyclerView produce = host.findViewById(R.id.rv_holo_produce);
        waitFor(() -> produce.getChildCount() == 2);
        assertEquals("Market", ((TextView) produce.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        produce.getChildAt(1).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("current_position", -1));

        MediaVideoActivity player = Robolectric.buildActivity(MediaVideoActivity.class, play).setup().get();
        ViewPager2 pager = player.findViewById(R.id.vp_media_video);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        ArrayList<VideoBean> videos = play.getParcelableArrayListExtra("data");
        assertEquals("Market", videos.get(1).getTitle());
    }
}
