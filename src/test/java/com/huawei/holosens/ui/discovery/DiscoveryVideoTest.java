/*
 * Drives the app end to end under Robolectric against a local test server. It logs in through
 * stored preferences and opens Discover. It then follows the produced-videos list into the video
 * player and checks paging, the player's controls and the landscape bit-rate dialog. A second test
 * checks the news page's offline retry and its row spacing. Each test publishes the server replies
 * it needs before it launches MainActivity, and the helpers at the end tap views through the
 * window and check that icons show at a size a finger can tap.
 */
package com.huawei.holosens.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * Discover's "more" header of the produced videos lists the videos the server releases; a tapped
 * video plays in the video player, which pages through the whole list from the tapped one; turned
 * to full screen, it offers the bit rate.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryVideoTest {
    /**
     * Shared by both tests and reassigned before each one, so every test starts with the videos
     * reply published.
     */
    private static CloudServer server;

    @Before
    public void startServer() throws IOException {
        server = AppDriver.server();
        // Two released videos. The second, Market, is the one tapped later, and its play_url is
        // the source the media player is told about.
        server.publish("/v1/discover/videos", "{\"total\":2,\"videos\":["
                        + "{\"video_id\":1,\"title\":\"Harbour\",\"video_type\":2,\"live_view_count\":12,\"release_time\":1700000000000,\"play_url\":\"http://127.0.0.1/1.mp4\"},"
                        + "{\"video_id\":2,\"title\":\"Market\",\"video_type\":2,\"live_view_count\":12,\"release_time\":1700000000000,\"play_url\":\"http://127.0.0.1/2.mp4\"}]}");
    }

    @Test
    public void moreVideosListsReleasedVideosAndPlaysTheTappedOne() throws Exception {
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Discover");
        // Waiting for the second title shows the videos reply has reached the Discover page before
        // its header is tapped.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Market"), 10_000);

        AppDriver.tapText(main, main.getString(R.string.discovery_produce));
        // follow returns the activity the tap started, which must be the produced-videos list.
        Activity more = AppDriver.follow(main);
        assertTrue(more instanceof HoloProduceActivity);
        RecyclerView videos = more.findViewById(R.id.rv_video);
        // Two children means both published videos are bound, and row 1 is Market.
        AppDriver.waitFor(() -> videos.getChildCount() == 2, 10_000);
        assertEquals("Market", ((TextView) videos.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        AppDriver.tap(videos.findViewHolderForAdapterPosition(1).itemView);
        Intent play = shadowOf(more).getNextStartedActivity();
        assertEquals(MediaVideoActivity.class.getName(), play.getComponent().getClassName());
        // The position passed is the tapped row, 1, so the player opens on Market and not on the
        // first video.
        assertEquals(1, play.getIntExtra("current_position", -1));

        // The device's decoder knows the video: a minute long, ready after 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/2.mp4"),
                new ShadowMediaPlayer.MediaInfo(60_000, 100));
        // The network is marked online before the player is built, because it is only created on
        // the next line.
        AppDriver.online();
        // Built straight from the captured intent; setup takes it through create, start and
        // resume. The controller is kept for the configuration change later on.
        ActivityController<MediaVideoActivity> controller = Robolectric.buildActivity(MediaVideoActivity.class, play).setup();
        MediaVideoActivity player = controller.get();
        AppDriver.idle();
        ViewPager2 pager = player.findViewById(R.id.vp_media_video);
        // The pager holds the whole list from the intent's data extra, two pages, and sits on page
        // 1.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        ArrayList<VideoBean> list = play.getParcelableArrayListExtra("data");
        assertEquals("Market", list.get(1).getTitle());

        // The player's controls show at a size a finger can tap: play/pause pauses the video, the
        // full-screen switch turns the screen.
        View page = player.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        // The page's controls come from the fragment tagged f1, which is the tag ViewPager2's
        // fragment adapter gives position 1 when item ids are the positions.
        ImageView pause = page.findViewById(R.id.iv_pause_portrait);
        TextView duration = page.findViewById(R.id.tv_duration_portrait);
        // 01:00 shows the player has read the 60 000 ms length registered above, so the video is
        // prepared before any control is tapped.
        AppDriver.waitFor(() -> "01:00".equals(duration.getText().toString()), 10_000);
        assertEquals(R.mipmap.ic_playing, icon(pause));
        assertTrue(shown(pause));
        // After the tap the portrait icon switches to ic_pause and the large pause icon appears
        // over the page.
        tapOnScreen(player, pause);
        assertEquals(R.mipmap.ic_pause, icon(pause));
        assertTrue(shown(page.findViewById(R.id.iv_pause_large)));
        View fullScreen = page.findViewById(R.id.iv_screen_switch_portrait);
        assertTrue(shown(fullScreen));
        tapOnScreen(player, fullScreen);
        // The full-screen switch only requests landscape; the configuration itself is changed
        // below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // The device turns to landscape; the player handles the turn itself (same screen, same
        // page): the title bar goes, the landscape controls show and the bit rate can be picked.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange recreates the activity unless the activity handles the change
        // itself, so getting the same instance back shows the player kept its screen and its page.
        controller.configurationChange();
        AppDriver.idle();
        assertSame(player, controller.get());
        assertFalse(player.getTopBarLayout().isShown());
        assertFalse(page.findViewById(R.id.iv_pause_portrait).isShown());
        assertTrue(shown(page.findViewById(R.id.iv_pause_landscape)));
        View bitRate = page.findViewById(R.id.iv_bit_rate_landscape);
        assertTrue(shown(bitRate));
        tapOnScreen(player, bitRate);
        // The bit-rate dialog may show only after a delay, so the test waits up to 5 s before
        // looking for the default definition entry in it.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(player.getString(R.string.default_definition)));
    }

    /** A finger on the screen at the middle of the view: the view under it gets the touch. */
    /**
     * Discover's tabs read Video and News; its news page opened offline offers a labelled retry; back online, the retry lists
     * the server's news.
     */
    @Test
    public void newsOpenedOfflineLoadOnRetry() throws Exception {
        server.publish("/v1/discover/informations", "{\"total\":2,\"informations\":["
                + "{\"information_id\":1,\"title\":\"Harbour news\",\"info_desc\":\"Boats\",\"img_type\":0,\"img_urls\":[]},"
                + "{\"information_id\":2,\"title\":\"Market news\",\"info_desc\":\"Stalls\",\"img_type\":1,"
                + "\"img_urls\":[\"http://127.0.0.1/a.png\"]}]}");
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Discover");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty network capabilities leave the active network without internet, so the news page
        // opens as offline.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // The tabs name the pages the pager adds: videos first, then news.
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.discovery_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Video", AppDriver.texts(tabs.getTabAt(0).getCustomView()).get(0));
        assertEquals("News", AppDriver.texts(tabs.getTabAt(1).getCustomView()).get(0));
        AppDriver.tapText(main, "News");

        TextView retry = main.findViewById(R.id.tv_retry);
        // The retry must be visible and at least 48 dp tall, which is 96 px at density 2.0.
        assertTrue(retry.isShown() && retry.getHeight() >= 48 * main.getResources().getDisplayMetrics().density);
        assertEquals(main.getString(R.string.retry), retry.getText().toString());
        AppDriver.online();
        AppDriver.tap(retry);
        // The tap comes after going online, so the retry request gets the published news reply.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Market news"), 10_000);

        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(List.of("Harbour news", "Market news")));
        // The retry view hides once the news list has loaded.
        assertFalse(retry.isShown());
        // Each news row stands apart from the one above it.
        TextView above = AppDriver.viewWithText(main.getWindow().getDecorView(), "Boats");
        TextView title = AppDriver.viewWithText(main.getWindow().getDecorView(), "Market news");
        int[] aboveAt = new int[2];
        int[] titleAt = new int[2];
        above.getLocationOnScreen(aboveAt);
        title.getLocationOnScreen(titleAt);
        // The gap from the bottom of the first row's description to the top of the second row's
        // title must be at least 16 dp. For example, at density 2.0 with Boats at y 100 and 40 px
        // tall and the title at y 180, 180 - 100 - 40 = 40 px, which passes the 32 px limit.
        assertTrue(titleAt[1] - aboveAt[1] - above.getHeight() >= 16 * main.getResources().getDisplayMetrics().density);
    }

    /**
     * Taps the decor view at the centre of the view's position in the window. The touch goes
     * through normal dispatch, so it reaches the view only if nothing above it takes the touch.
     */
    private static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        AppDriver.tapAt(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Shown with an image, at least 24 dp each way. */
    private static boolean shown(View view) {
        // 24 dp converted to pixels and rounded; at density 2.75 that is 66 px.
        int least = Math.round(24 * view.getResources().getDisplayMetrics().density);
        // The view must also be an ImageView with a drawable, or the cast fails; an icon that is
        // visible but has no drawable does not count.
        return view.isShown() && view.getWidth() >= least && view.getHeight() >= least
                && ((ImageView) view).getDrawable() != null;
    }

    private static int icon(ImageView view) {
        // Returns 0 when no drawable is set; otherwise it returns the resource id Robolectric
        // recorded when the drawable was made, so icons can be compared with R.mipmap ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
