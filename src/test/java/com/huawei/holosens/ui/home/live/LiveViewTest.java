/*
 * Drives the app's live view through Robolectric, starting where a user starts it. homeWithCameras
 * stores login values, empties the channel table and publishes device and channel lists on the
 * CloudServer. tapCameraOnHome and openLive then launch MainActivity, scroll to a camera's row,
 * tap it and follow the started LiveBroadActivity until its first frame arrives. Tests judge the
 * outcome by the current page's PlayItem (item), by the requests and bodies the server recorded,
 * and by views. Every opened screen goes into the static OPENED list, which closeOpened empties
 * after each test here and in LiveToolbarOrderTest. open, turnSideways and turnUpright drive
 * lifecycles through ActivityController where a test needs back navigation or a configuration
 * change.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view as a user reaches it: a tap on one's own camera in the Home tab's list plays that
 * camera, and the live view's controls act on it (snapshot, recording, talk, PTZ, settings, the
 * channel list under the title).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Key as server.requests() records it, method then path; counting it tells how many times the
     * app asked for a camera's stream.
     */
    private static final String CONNECT = "POST /v1/udms/do_connect_device_jvmp";
    /**
     * Path carries user-1, the user_id that homeWithCameras stores, and DEVG channel 0, so it
     * matches only Garage Cam's mask requests.
     */
    private static final String MASK = "PUT /v1/user-1/devices/DEVG/channels/0/ptz/mask";
    private static final List<Activity> OPENED = new ArrayList<>();
    /**
     * Set by each test from homeWithCameras before count or lastBody read it; count on a test that
     * never assigns it would throw.
     */
    private CloudServer server;

    @After
    public void leaveScreens() {
        // Runs after each test, failed or not, so no screen or player thread carries over into the
        // next one.
        closeOpened();
    }

    /** Leaves the screens a test opened, as a user going back does, and ends their players' threads. */
    public static void closeOpened() {
        // finish only asks each activity to go; the idle below lets the main looper carry out the
        // lifecycle work it queues.
        for (Activity activity : OPENED) {
            activity.finish();
        }
        // Emptied so the next test starts with no entries and no activity is finished twice.
        OPENED.clear();
        // Idles before ending surface threads, so the finished screens run their pending work
        // first.
        AppDriver.idle();
        AppDriver.endSurfaceThreads();
    }

    /** Two own IPCs on the Home tab (and any other named); the server lists the channels of those named. */
    public static CloudServer homeWithCameras(String... channelsListed) throws Exception {
        // The same server object is returned at the end, for the test's request counts and
        // published answers.
        CloudServer server = AppDriver.server();
        // user-1 reappears in the channel path, in MASK and in the video folder the recording test
        // walks, so changing it here means changing those too.
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        // Empties the channel table so only the channels this call publishes can come back from
        // the database; the unlisted-camera test relies on DEVG being absent.
        AppDatabase.getInstance().channelDao().deleteAll();
        // DEVF and DEVG are always in the device list, whatever is passed; names from index 2 on
        // are added with their id as both id and name. Example: ("DEVF", "DEVG", "DEVH", "DEVI")
        // lists four devices; ("DEVF") still lists two.
        StringBuilder devices = new StringBuilder(device("DEVF", "Front Door Cam") + "," + device("DEVG", "Garage Cam"));
        for (int i = 2; i < channelsListed.length; i++) {
            devices.append(",").append(device(channelsListed[i], channelsListed[i]));
        }
        // device_total is max(2, count): with ("DEVF") it is 2, matching the two fixed devices;
        // with four names it is 4.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":" + Math.max(2, channelsListed.length)
                + ",\"device_list\":[" + devices + "]}");
        // Channels, unlike devices, come only from the names passed, so a device can show on Home
        // without a channel behind it.
        StringBuilder channels = new StringBuilder();
        for (String id : channelsListed) {
            String name = id.equals("DEVF") ? "Front Door Cam" : id.equals("DEVG") ? "Garage Cam" : id;
            // Comma added before every entry but the first, judged by the builder still being
            // empty. Each channel is "<id>/0", ONLINE, with talk and ptz abilities and its mask
            // closed.
            channels.append(channels.length() == 0 ? "" : ",").append("{\"device_channel_id\":\"").append(id)
                    .append("/0\",\"parent_device_id\":\"").append(id).append("\",\"parent_device_type\":\"IPC\","
                    + "\"parent_device_name\":\"").append(name).append("\",\"channel_id\":\"0\",\"channel_name\":\"")
                    .append(name).append("\",\"channel_state\":\"ONLINE\",\"channel_ability\":\"[talk, ptz]\",\"mask_mode\":\"CLOSE\"}");
        }
        // total is the count of names passed: 1 for ("DEVF"), 4 for the turning test.
        server.publish("/v1/user-1/devices/channels", "{\"total\":" + channelsListed.length + ",\"channels\":["
                + channels + "]}");
        return server;
    }

    /**
     * The offline test swaps the exact text "online_state":1,"device_state":"ONLINE" in this
     * output; reorder or respace these fields and that replace matches nothing, leaving Garage Cam
     * online.
     */
    private static String device(String id, String name) {
        return "{\"device_id\":\"" + id + "\",\"device_name\":\"" + name + "\",\"device_type\":\"IPC\","
                + "\"online_state\":1,\"device_state\":\"ONLINE\",\"channel_total\":1}";
    }

    /**
     * Opens the app's main screen on the Home tab, scrolls its list to the camera's row as a user
     * swipes, and taps the row.
     */
    public static Activity tapCameraOnHome(String name) throws Exception {
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // Listed so closeOpened finishes Home too, not only the screens opened from it.
        OPENED.add(main);
        return tapCamera(main, name);
    }

    private static Activity tapCamera(Activity main, String name) throws Exception {
        View decor = main.getWindow().getDecorView();
        // Front Door Cam is waited for because homeWithCameras always lists DEVF; its row showing
        // means the Home list has loaded.
        AppDriver.waitFor(() -> AppDriver.viewWithText(decor, "Front Door Cam") != null, 10_000);
        View list = AppDriver.viewWithText(decor, "Front Door Cam");
        // Climbs from the text's view to the first RecyclerView above it, the list that scrollBy
        // below moves.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // At most ten scrolls of half the list's height each, stopping once the named row's text
        // is found; idle lets each scroll lay out new rows.
        for (int i = 0; i < 10 && AppDriver.viewWithText(decor, name) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            AppDriver.idle();
        }
        AppDriver.tapText(main, name);
        // Waits until Home has a pending started intent; callers hand main to AppDriver.follow to
        // bring that screen up.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        return main;
    }

    /** The live view that the tap on the camera's row opens, once its stream's first frame shows. */
    public static LiveBroadActivity openLive(String name) throws Exception {
        // The returned live view is added to OPENED here; callers that follow tapCameraOnHome
        // themselves add it on their own.
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(tapCameraOnHome(name));
        OPENED.add(live);
        // item is checked for null first, as the view model has no current item until playback is
        // set up.
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);
        return live;
    }

    public static PlayItem item(LiveBroadActivity live) {
        // Reads the view model's current item each time, so after a channel switch it returns the
        // new one.
        return live.playViewModel.getCurrentPlayItem();
    }

    private long count(String request) {
        // Exact string match, so "POST /path" and a request with other text never count together.
        return server.requests().stream().filter(request::equals).count();
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // the picture 202 px high, where the pager was 180
    public void firstTapOnOwnCameraPlaysThatCamera() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");

        LiveBroadActivity live = openLive("Garage Cam");

        assertFalse(live.isFinishing());
        // DEVG/0 shows the tapped row's camera plays, not the first listed one.
        assertEquals("DEVG/0", item(live).getChannel().getDeviceChannelId());
        assertTrue(item(live).isIFrameReceive());
        assertEquals("Garage Cam", live.tvLandTitle.getText().toString());
        // The connect body naming DEVG ties the stream request to the tapped camera; the failure
        // message prints every request.
        assertTrue(server.requests().toString(), server.lastBody(CONNECT).contains("DEVG"));
        // The loading layer leaves the playing stream.
        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();
        assertFalse(page.findViewById(R.id.tv_link_state).isShown());
        assertFalse(page.findViewById(R.id.iv_loading).isShown());
        // The pager holds the whole picture, which the page sizes at 16:9 of the width.
        View cell = ((RecyclerView) page.findViewById(R.id.play_recycler_view)).getChildAt(0);
        // With the pager 360 px wide, the cell must be at least 360 * 9 / 16 = 202 px high,
        // integer division dropping the half, and the pager at least that high.
        assertTrue(cell.getHeight() + " in " + live.viewPager.getHeight(),
                cell.getHeight() >= live.viewPager.getWidth() * 9 / 16 && live.viewPager.getHeight() >= cell.getHeight());
    }

    @Test
    public void cameraTheServerDoesNotListIsNotPlayedInItsPlace() throws Exception {
        // Only DEVF has a channel; Garage Cam still shows on Home, since the device list always
        // holds it.
        server = homeWithCameras("DEVF");

        Activity main = tapCameraOnHome("Garage Cam");
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(main);
        OPENED.add(live);

        // The live view finishes itself with the data_error toast, and no connect request goes out
        // for any camera.
        assertTrue(live.isFinishing());
        assertEquals(live.getString(R.string.data_error), AppDriver.lastToast());
        assertEquals(0, count(CONNECT));
    }

    @Test
    public void anOfflineCameraShowsItIsOfflineWithItsRetry() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        // Garage Cam is offline in the device list.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"device_list\":[" + device("DEVF", "Front Door Cam")
                + "," + device("DEVG", "Garage Cam").replace("\"online_state\":1,\"device_state\":\"ONLINE\"",
                "\"online_state\":0,\"device_state\":\"OFFLINE\"") + "]}");
        // Published on the same path homeWithCameras used, before Home is launched, so the list
        // Home reads has Garage Cam offline.
        String offline = RuntimeEnvironment.getApplication().getString(R.string.device_offline_due_to_network_or_power_off);

        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(tapCameraOnHome("Garage Cam"));
        OPENED.add(live);
        // Waits for the status that the retry check below expects again.
        AppDriver.waitFor(() -> item(live) != null && item(live).getConnectStatus() == 41, 10_000);
        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();
        AppDriver.waitFor(() -> AppDriver.viewWithText(page, offline) != null
                && AppDriver.viewWithText(page, offline).isShown(), 10_000);

        assertTrue(AppDriver.texts(page).toString(), AppDriver.viewWithText(page, offline) != null
                && AppDriver.viewWithText(page, offline).isShown());
        assertFalse(item(live).isIFrameReceive());
        // One connect still goes out for the offline camera, and its body names DEVG.
        assertEquals(1, count(CONNECT));
        assertTrue(server.lastBody(CONNECT).contains("DEVG"));
        // Its retry asks again, and the camera is still refused.
        Thread.sleep(1100);
        AppDriver.tap(page.findViewById(R.id.btn_retry));
        // Retry sends a second connect and the status comes back to the same value; the picture
        // never gets a frame.
        AppDriver.waitFor(() -> count(CONNECT) == 2 && item(live).getConnectStatus() == 41, 10_000);
        assertEquals(2, count(CONNECT));
        assertEquals(41, item(live).getConnectStatus());
        assertTrue(AppDriver.viewWithText(page, offline).isShown());
        assertFalse(item(live).isIFrameReceive());
    }

    @Test
    public void channelPickedUnderTheTitlePlays() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");

        // Tapping the title opens channelPopup, whose rows are the channels homeWithCameras
        // listed.
        AppDriver.tap(live.tvLandTitle);
        AppDriver.tapText(live.channelPopup.getContentView(), "Front Door Cam");
        // Waits for both the switch to DEVF/0 and a first frame from it before checking the title.
        AppDriver.waitFor(() -> "DEVF/0".equals(item(live).getChannel().getDeviceChannelId())
                && item(live).isIFrameReceive(), 10_000);

        assertEquals("Front Door Cam", live.tvLandTitle.getText().toString());
        assertTrue(item(live).isIFrameReceive());
        assertTrue(server.lastBody(CONNECT).contains("DEVF"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture as the app's start does
    public void snapshotSavesAndShowsThePicture() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");

        AppDriver.tapText(live, live.getString(R.string.screenshot));

        // The thumbnail's tag holds the saved file's path as a String, which the cast relies on.
        ImageView shown = live.playController.popupWindow.getContentView().findViewById(R.id.iv_snapshot_remote);
        assertTrue(live.playController.popupWindow.isShowing());
        File file = new File((String) shown.getTag());
        assertTrue(file.getPath(), file.isFile() && file.length() > 0 && file.getName().endsWith(".jpg"));
        // The file must exist, be non-empty, end in .jpg and have DEVG in its path.
        assertTrue(file.getPath(), file.getPath().contains("DEVG"));
        // The thumbnail shows the picture at its own size.
        AppDriver.waitFor(() -> shown.getWidth() > 0, 10_000);
        assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        // The popup takes the width of the thumbnail inside it.
        assertEquals(shown.getWidth(), live.playController.popupWindow.getWidth());
        assertTrue(shown.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void recordingStartsAndStopsOnTapsAndKeepsTheVideo() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        // The record tool's selected state follows recording on and off.
        View record = live.findViewById(R.id.rl_portrait_record);

        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();

        AppDriver.tapText(live, live.getString(R.string.recording));
        assertTrue(item(live).isRecording());
        assertEquals(live.getString(R.string.start_recording), AppDriver.lastToast());
        assertTrue(record.isSelected());
        // The picture shows its recording time while it records.
        assertTrue(page.findViewById(R.id.tv_record_time).isShown());

        AppDriver.tapText(live, live.getString(R.string.recording));
        assertFalse(item(live).isRecording());
        assertFalse(record.isSelected());
        assertFalse(page.findViewById(R.id.tv_record_time).isShown());
        List<File> videos = new ArrayList<>();
        // Walks the user's video folder for .mp4 files; exactly one must exist, with DEVG in its
        // path and some content.
        collect(new File(com.huawei.holosens.common.AppConsts.VIDEO_PATH + "user-1"), videos);
        assertEquals(videos.toString(), 1, videos.size());
        assertTrue(videos.get(0).getPath().contains("DEVG"));
        assertTrue(videos.get(0).length() > 0);
    }

    private static void collect(File dir, List<File> out) {
        // listFiles gives null for a missing folder or a plain file, which stops the loop, so a
        // missing folder yields no videos and the count check fails with the empty list shown.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Subfolders are walked recursively; only .mp4 files are collected, anything else
                // is skipped.
                collect(files[i], out);
            } else if (files[i].getName().endsWith(".mp4")) {
                out.add(files[i]);
            }
        }
    }

    @Test
    public void soundTurnsOnAndQualitySwitchesTheStream() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        TextView quality = live.findViewById(R.id.tv_definition);
        // Quality starts on the auto label before anything is chosen.
        assertEquals(live.getString(R.string.default_auto), quality.getText().toString());

        AppDriver.tapText(live, live.getString(R.string.sound));
        assertTrue(item(live).isListening());
        assertTrue(live.findViewById(R.id.tv_sound).isSelected());
        // Turning sound on does not reconnect: the count stays at the single connect from opening.
        assertEquals(1, count(CONNECT));
        AppDriver.tap(quality);
        AppDriver.waitFor(() -> live.getString(R.string.hd_720p).contentEquals(quality.getText()), 10_000);
        // Choosing 720p sets stream 0 and causes a second connect whose body carries
        // "stream_type":0.
        assertEquals(0, item(live).getStream());
        // The camera is asked again for its stream, now the main one.
        AppDriver.waitFor(() -> count(CONNECT) == 2, 10_000);
        assertTrue(server.lastBody(CONNECT), server.lastBody(CONNECT).contains("\"stream_type\":0"));
    }

    @Test
    public void pageVoiceTurnsSoundOnAndLeavesThePicturePlaying() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");

        // Sets voice on the page fragment directly instead of through the sound tool; idle runs
        // the work it posts.
        live.fragments.get(live.viewPager.getCurrentItem()).setPlayersVoice(true);
        AppDriver.idle();
        assertTrue(item(live).isListening());
        // Player id stays positive and no network_invalid text appears, so the stream kept
        // playing.
        assertTrue(item(live).getPlayerId() > 0);
        assertFalse(AppDriver.texts(live).contains(live.getString(R.string.network_invalid)));
    }

    @Test
    public void pauseStopsTheStreamUntilTappedAgain() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        View pause = live.findViewById(R.id.tv_pause);

        AppDriver.tapText(live, live.getString(R.string.pause));
        assertTrue(item(live).isPause());
        assertTrue(pause.isSelected());
        AppDriver.tapText(live, live.getString(R.string.pause));
        // Resuming after pause sends a second connect and waits for a new first frame.
        AppDriver.waitFor(() -> count(CONNECT) == 2 && item(live).isIFrameReceive(), 10_000);
        assertFalse(item(live).isPause());
        assertFalse(pause.isSelected());
        assertEquals(2, count(CONNECT));
    }

    @Test
    public void perimeterAreaDrawnAgainKeepsItsPlace() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        PlayPageFragment page = live.fragments.get(live.viewPager.getCurrentItem());
        // A region of three points, built from JSON the way the app parses it.
        PerimeterRegionBean region = PerimeterRegionBean.from("perimeter", new Gson().fromJson(
                "{\"result\":{\"region\":[{\"points\":[{\"x\":0,\"y\":0},{\"x\":65535,\"y\":32767},"
                        + "{\"x\":0,\"y\":65535}]}]}}", PerimeterStatisticsBean.class));

        // The area is taken off the picture and drawn again from the same region, at the same place.
        List<InvadeAreaView> overlays = new ArrayList<>();
        List<String> drawn = new ArrayList<>();
        // Two rounds of clearing then setting the same region; each round must produce an overlay
        // view not seen before, so the second drawing is a new view, not the first one left in
        // place.
        for (int i = 0; i < 2; i++) {
            page.updatePerimeterRegion(null);
            page.updatePerimeterRegion(region);
            AppDriver.waitFor(() -> area(live) != null && !overlays.contains(area(live)), 10_000);
            overlays.add(area(live));
            // Points are compared as strings, so both drawings must give the same coordinates in
            // the same order.
            drawn.add(area(live).getAreas().get(0).getPoints().toString());
        }
        assertEquals(drawn.get(0), drawn.get(1));
    }

    /** The area drawn over the current picture, once it has its points. */
    private static InvadeAreaView area(LiveBroadActivity live) {
        // The overlay is looked for as the second child of rl_sv_container of the current page.
        ViewGroup cell = live.fragments.get(live.viewPager.getCurrentItem()).getView().findViewById(R.id.rl_sv_container);
        View overlay = cell.getChildCount() > 1 ? cell.getChildAt(1) : null;
        // Null both when no overlay exists and when it has no areas yet, so waitFor keeps waiting
        // until points are set.
        return overlay instanceof InvadeAreaView && !((InvadeAreaView) overlay).getAreas().isEmpty()
                ? (InvadeAreaView) overlay : null;
    }

    @Test
    public void detectFrameShowsOnUntilTappedAgain() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        View tool = live.findViewById(R.id.rl_portrait_tlvoverlay);

        AppDriver.tapText(live, live.getString(R.string.detect_frame));
        assertTrue(item(live).isTvlEnable());
        assertTrue(tool.isSelected());
        AppDriver.tapText(live, live.getString(R.string.detect_frame));
        assertFalse(item(live).isTvlEnable());
        assertFalse(tool.isSelected());
    }

    @Test
    public void multiScreenPlaysBothCamerasOnOnePage() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");

        AppDriver.tapText(live, live.getString(R.string.multi_screen));
        // Multi-screen connects the other camera too; the wait ends once any connect body names
        // DEVF.
        AppDriver.waitFor(() -> server.bodies(CONNECT).stream().anyMatch(body -> body.contains("DEVF")), 10_000);

        assertTrue(server.bodies(CONNECT).toString(), server.bodies(CONNECT).stream().anyMatch(body -> body.contains("DEVF")));
        RecyclerView cells = live.fragments.get(live.viewPager.getCurrentItem()).getView().findViewById(R.id.play_recycler_view);
        // Four cells even though only two cameras are listed.
        assertEquals(4, cells.getChildCount());
        // The lower row's pictures show whole too.
        assertTrue(cells.getChildAt(3).getBottom() + " in " + live.viewPager.getHeight(),
                cells.getChildAt(3).getHeight() > 0 && cells.getChildAt(3).getBottom() <= live.viewPager.getHeight());
        assertTrue(live.findViewById(R.id.tv_multi_screen).isSelected());
    }

    @Test
    public void talkOpensACallWithTheCamera() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        // Connects counted after opening, so talk must add at least one more.
        long before = count(CONNECT);

        AppDriver.tapText(live, live.getString(R.string.alarm_talk));
        AppDriver.waitFor(() -> item(live).isCalling(), 10_000);

        assertTrue(item(live).isCalling());
        assertTrue(item(live).isListening());
        assertTrue(live.findViewById(R.id.rl_portrait_speak).isSelected());
        assertTrue(count(CONNECT) > before);
    }

    @Test
    public void ptzPadPressTurnsTheCamera() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        // The same token is published on both control-token paths, so lock-1 comes back whichever
        // one the app asks.
        String token = "{\"control_token\":\"lock-1\"}";
        server.publish("/v1/udms/ptz/get_control_token", token);
        server.publish("/v2/eudms/ptz/get_control_token", token);

        AppDriver.tapText(live, live.getString(R.string.cloud_platform));
        AppDriver.waitFor(() -> live.ptzPad.isShown(), 10_000);
        // Requests so far, so the checks below look only at what the press caused.
        int before = server.requests().size();
        View up = live.findViewById(R.id.ptz_up);
        assertTrue(up.isShown() && up.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A press at (1,1) in the button's own coordinates, inside it; no release is sent, so the
        // press is still held while the test waits.
        up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits until the token is stored and a POST with ptz in its text follows the press.
        AppDriver.waitFor(() -> "lock-1".equals(item(live).getPtzControlToken()) && server.requests()
                .stream().skip(before).anyMatch(r -> r.startsWith("POST") && r.contains("ptz")), 10_000);

        List<String> after = server.requests();
        after = after.subList(before, after.size());
        assertTrue(after.toString(), after.stream().anyMatch(r -> r.startsWith("POST") && r.contains("ptz")));
        assertEquals("lock-1", item(live).getPtzControlToken());
    }

    @Test
    public void privacyMaskCoversThePictureUntilClosed() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();
        View tool = live.findViewById(R.id.rl_portrait_privacy_masking);
        String covering = live.getString(R.string.privacy_mask_covering);

        AppDriver.tapText(live, live.getString(R.string.privacy_masking));
        AppDriver.waitFor(() -> live.getString(R.string.open_success).equals(AppDriver.lastToast())
                && AppDriver.viewWithText(page, covering) != null, 10_000);
        // Opening the mask PUTs mode OPEN; while covered, the covering text shows, the player id
        // is -1 and the tool is selected.
        assertTrue(server.lastBody(MASK).contains("\"mask_mode\":\"OPEN\""));
        assertTrue(AppDriver.viewWithText(page, covering).isShown());
        assertEquals(-1, item(live).getPlayerId());
        assertTrue(tool.isSelected());

        AppDriver.tapText(live, live.getString(R.string.privacy_masking));
        AppDriver.waitFor(() -> live.getString(R.string.close_success).equals(AppDriver.lastToast())
                && item(live).isIFrameReceive() && item(live).getPlayerId() > 0, 10_000);
        assertTrue(server.lastBody(MASK).contains("\"mask_mode\":\"CLOSE\""));
        assertNull(AppDriver.viewWithText(page, covering));
        assertTrue(item(live).getPlayerId() > 0);
        assertFalse(tool.isSelected());

        // Covered again, the picture's own uncover button closes the mask as the tool does.
        AppDriver.tapText(live, live.getString(R.string.privacy_masking));
        AppDriver.waitFor(() -> AppDriver.viewWithText(page, covering) != null, 10_000);
        // Bodies counted before the uncover tap, so the wait can tell a new mask request was sent.
        int sent = server.bodies(MASK).size();
        AppDriver.tap(AppDriver.viewWithText(page, live.getString(R.string.privacy_mask_uncover)));
        AppDriver.waitFor(() -> server.bodies(MASK).size() > sent && AppDriver.viewWithText(page, covering) == null, 10_000);
        assertTrue(server.lastBody(MASK).contains("\"mask_mode\":\"CLOSE\""));
        assertNull(AppDriver.viewWithText(page, covering));
        assertFalse(tool.isSelected());

        // Covered and left: the camera opened again from Home, which reads the channels again, is still covered.
        Thread.sleep(1100);
        AppDriver.tapText(live, live.getString(R.string.privacy_masking));
        AppDriver.waitFor(() -> AppDriver.viewWithText(page, covering) != null, 10_000);
        assertTrue(server.lastBody(MASK).contains("\"mask_mode\":\"OPEN\""));
        // Finishes Home and the live view and empties OPENED; the screens opened next are new
        // ones.
        closeOpened();
        LiveBroadActivity again = (LiveBroadActivity) AppDriver.follow(tapCameraOnHome("Garage Cam"));
        OPENED.add(again);
        // The fragment's view is checked for null first, as it may not be created yet when the
        // wait starts.
        AppDriver.waitFor(() -> again.fragments.get(again.viewPager.getCurrentItem()).getView() != null && AppDriver.viewWithText(
                again.fragments.get(again.viewPager.getCurrentItem()).getView(), covering) != null, 10_000);
        assertNotNull(AppDriver.viewWithText(again.fragments.get(again.viewPager.getCurrentItem()).getView(), covering));
        assertTrue(again.findViewById(R.id.rl_portrait_privacy_masking).isSelected());
    }

    @Test
    public void settingsOpenTheCamerasDetail() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = openLive("Garage Cam");
        // Requests so far, so only the ones the settings screen sends are searched.
        int before = server.requests().size();

        AppDriver.tapText(live, live.getString(R.string.setting));
        DeviceDetailActivity detail = (DeviceDetailActivity) AppDriver.follow(live);
        OPENED.add(detail);
        AppDriver.waitFor(() -> server.requests().stream().skip(before)
                .anyMatch(r -> r.equals("POST /v1/udms/send_cmd/DEVG/-1")) && server.lastBody("POST /v1/udms/get_device_info") != null, 10_000);

        List<String> asked = server.requests();
        asked = asked.subList(before, asked.size());
        assertTrue(asked.toString(), asked.contains("POST /v1/udms/send_cmd/DEVG/-1"));
        // The command goes to DEVG with -1 and never to channel 0 with -1.
        assertFalse(asked.toString(), asked.stream().anyMatch(r -> r.contains("/0/-1")));
        assertTrue(server.lastBody("POST /v1/udms/get_device_info").contains("DEVG"));
    }

    @Test
    public void cameraDeletedInItsSettingsClosesItsLiveView() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        AppDriver.online();
        // Home is built as a kept controller, not through tapCameraOnHome, so the test can pause
        // and resume it later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(home.get());
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(tapCamera(home.get(), "Garage Cam"));
        OPENED.add(live);
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);

        // Settings, delete, confirm: the detail goes with its answer to the live view under it.
        AppDriver.tapText(live, live.getString(R.string.setting));
        // Read before follow, so the intent that started the detail is at hand for receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(live).peekNextStartedActivityForResult();
        DeviceDetailActivity detail = (DeviceDetailActivity) AppDriver.follow(live);
        OPENED.add(detail);
        // Delete is tapped only after the device info has loaded and the loading view is no longer
        // visible.
        AppDriver.waitFor(() -> detail.devInfoBean != null && detail.loadingView.getVisibility() != View.VISIBLE, 10_000);
        AppDriver.tap(detail, R.id.btn_delete);
        AppDriver.waitFor(() -> detail.newTipDialog != null && detail.newTipDialog.isShowing(), 10_000);
        AppDriver.tap(detail.newTipDialog.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(detail::isFinishing, 10_000);
        // Robolectric does not hand a finished screen's result to its caller here, so the test
        // passes the detail's result code and data to live, as the system would.
        shadowOf(live).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppDriver.idle();

        assertTrue(live.isFinishing());
        assertTrue(server.requests().toString(), server.lastBody("PUT /v1/udms/del_devices").contains("DEVG"));
        // Home, at the front again as the live view goes, lists the other camera only.
        home.pause().resume();
        AppDriver.waitFor(() -> !AppDriver.texts(home.get()).contains("Garage Cam"), 10_000);
        assertTrue(AppDriver.texts(home.get()).toString(), AppDriver.texts(home.get()).contains("Front Door Cam"));
        assertFalse(AppDriver.texts(home.get()).contains("Garage Cam"));
    }

    /**
     * Brings up the screen that the given one started last, kept by its controller; the screen
     * under it goes to the back as the system sends it.
     */
    static Activity open(Activity from, List<ActivityController<? extends Activity>> chain) throws Exception {
        // Takes the intent off the shadow's queue, so one started screen can be opened only once.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The last screen in chain is the one under the new one; with an empty chain, `from` is
        // not in it and stays as it is.
        ActivityController<? extends Activity> under = chain.isEmpty() ? null : chain.get(chain.size() - 1);
        if (under != null) {
            under.pause();
        }
        // Pause under, create the new screen through resume, then stop under: the order the system
        // uses when one screen starts another.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        if (under != null) {
            under.stop();
        }
        chain.add(controller);
        // Listed in OPENED so closeOpened finishes it, alongside its place in chain.
        OPENED.add(controller.get());
        AppDriver.idle();
        return controller.get();
    }

    /** Turns the device sideways: the live view that the controller keeps takes the turn in place. */
    static LiveBroadActivity turnSideways(ActivityController<? extends Activity> controller) {
        return turn(controller, "+land");
    }

    /** Turns the device back upright. */
    static LiveBroadActivity turnUpright(ActivityController<? extends Activity> controller) {
        return turn(controller, "+port");
    }

    private static LiveBroadActivity turn(ActivityController<? extends Activity> controller, String qualifiers) {
        // The qualifier is added with a leading plus, keeping the test's width and height.
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Robolectric recreates the activity unless it handles the change itself, so the object
        // get returns is what the assertSame checks test.
        controller.configurationChange();
        AppDriver.idle();
        return (LiveBroadActivity) controller.get();
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // sideways a 740x360 screen, whose picture the page sizes 740x360
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnedSidewaysTheLiveViewPlaysItsCameraOnOnTheWholeScreen() throws Exception {
        // Four channels, so multi-screen can play four different cameras.
        server = homeWithCameras("DEVF", "DEVG", "DEVH", "DEVI");
        List<ActivityController<? extends Activity>> chain = new ArrayList<>();
        // chain starts empty, so the live view becomes chain[0] and Home is left as it is.
        LiveBroadActivity live = (LiveBroadActivity) open(tapCameraOnHome("Garage Cam"), chain);
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);
        PlayItem playing = item(live);

        // The turn goes to chain[0], the live view's controller.
        LiveBroadActivity turned = turnSideways(chain.get(0));

        // The same view plays on, its picture on the whole screen, the title bar hidden.
        assertSame(live, turned);
        assertSame(playing, item(turned));
        assertTrue(item(turned).isIFrameReceive());
        assertWhole(turned, 1);
        assertOnScreen(cells(turned).getChildAt(0));
        // w360dp-h740dp turned sideways at default density gives a 740x360 screen; the single cell
        // fills it.
        assertEquals(740, cells(turned).getChildAt(0).getWidth());
        assertEquals(360, cells(turned).getChildAt(0).getHeight());
        assertFalse(turned.findViewById(R.id.tv_land_title).isShown());
        AppDriver.screenshot(turned, new File("target/screens/live-sideways.png"));
        // The tools under the picture scroll into view beside the playback controls; multi-screen
        // lays the four cells in the pager, each playing its camera.
        View top = turned.findViewById(R.id.sv_live_top);
        // A swipe on sv_live_top brings the tools below the picture into view.
        PlaybackTest.swipe(top, top.getHeight() - 10, 10);
        View tools = turned.findViewById(R.id.ll_live_tools);
        int[] at = new int[2];
        turned.findViewById(R.id.ll_play_back_panel).getLocationOnScreen(at);
        assertOnScreen(tools);
        // The tools' right edge must be at or left of where the playback panel starts on screen,
        // so the two sit side by side.
        assertTrue(tools.getRight() + " " + at[0], tools.getRight() <= at[0]);
        AppDriver.screenshot(turned, new File("target/screens/live-sideways-tools.png"));
        // PTZ sideways shows the pad with the sideways arrows, whose plus and minus its presses mark; closed, it hides.
        server.publish("/v2/eudms/ptz/get_control_token", "{\"control_token\":\"lock-1\"}");
        AppDriver.tapText(turned, turned.getString(R.string.cloud_platform));
        View landUp = turned.findViewById(R.id.ptz_land_up);
        AppDriver.waitFor(landUp::isShown, 10_000);
        PlaybackTest.swipe(top, top.getHeight() - 10, 10);
        assertOnScreen(landUp);
        assertOnScreen(turned.findViewById(R.id.iv_land_ptz_add));
        // Sideways, the portrait pad stays hidden while the sideways arrows show.
        assertFalse(turned.ptzPad.isShown());
        AppDriver.screenshot(turned, new File("target/screens/live-sideways-ptz.png"));
        AppDriver.tapText(turned, turned.getString(R.string.cloud_platform));
        AppDriver.waitFor(() -> !landUp.isShown(), 10_000);
        AppDriver.tapText(turned, turned.getString(R.string.multi_screen));
        // The list is read once; the wait holds until every item in it has a frame.
        List<PlayItem> items = turned.fragments.get(turned.viewPager.getCurrentItem()).playData.getPlayItemList();
        AppDriver.waitFor(() -> items.stream().allMatch(PlayItem::isIFrameReceive), 10_000);
        assertWhole(turned, 4);
        for (String id : new String[] {"DEVF", "DEVG", "DEVH", "DEVI"}) {
            assertTrue(id + " " + server.bodies(CONNECT), server.bodies(CONNECT).stream().anyMatch(body -> body.contains(id)));
        }

        // Back upright the title bar shows again over the 16:9 cells.
        LiveBroadActivity upright = turnUpright(chain.get(0));
        // Upright, four cells split the 360 px width into 180 px each; the wait holds until the
        // layout reaches that.
        AppDriver.waitFor(() -> cells(upright).getChildCount() == 4 && cells(upright).getChildAt(0).getWidth() == 180, 10_000);
        assertSame(live, upright);
        assertTrue(upright.findViewById(R.id.tv_land_title).isShown());
        assertWhole(upright, 4);
        // 180 * 9 / 16 = 101.25, cut to 101 px: the cells are 16:9 again.
        assertEquals(101, cells(upright).getChildAt(0).getHeight());
        AppDriver.screenshot(upright, new File("target/screens/live-upright-again.png"));
    }

    /** The view lies within the screen. */
    static void assertOnScreen(View view) {
        int[] at = new int[2];
        // Screen position plus size must lie within the root view; the message prints position,
        // size and root size.
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        assertTrue(view.isShown() + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + " in "
                + screen.getWidth() + "x" + screen.getHeight(), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.getWidth()
                && at[1] + view.getHeight() <= screen.getHeight());
    }

    private static RecyclerView cells(LiveBroadActivity live) {
        return live.fragments.get(live.viewPager.getCurrentItem()).getView().findViewById(R.id.play_recycler_view);
    }

    /** The page's cells, as many as given, each laid out with a size within the pager. */
    private static void assertWhole(LiveBroadActivity live, int count) {
        RecyclerView cells = cells(live);
        // The count must match exactly, so an extra or a missing cell fails before the size
        // checks.
        assertEquals(count, cells.getChildCount());
        for (int i = 0; i < count; i++) {
            View cell = cells.getChildAt(i);
            // Each cell needs a height and must end within the pager's right and bottom edges.
            assertTrue(i + ": " + cell.getRight() + "x" + cell.getBottom() + " in " + live.viewPager.getWidth() + "x"
                    + live.viewPager.getHeight(), cell.getHeight() > 0 && cell.getRight() <= live.viewPager.getWidth()
                    && cell.getBottom() <= live.viewPager.getHeight());
        }
    }

    @Test
    public void liveViewPlaysItsChannelAgainAfterANestedOneCloses() throws Exception {
        server = homeWithCameras("DEVF", "DEVG");
        List<ActivityController<? extends Activity>> chain = new ArrayList<>();
        // chain[0] is the first live view; detail and the second live view are added after it.
        LiveBroadActivity live = (LiveBroadActivity) open(tapCameraOnHome("Garage Cam"), chain);
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);
        PlayItem own = item(live);

        // The settings control opens the camera's detail, whose "watch video" opens a second live view.
        AppDriver.tapText(live, live.getString(R.string.setting));
        DeviceDetailActivity detail = (DeviceDetailActivity) open(live, chain);
        AppDriver.waitFor(() -> detail.devInfoBean != null && detail.loadingView.getVisibility() != View.VISIBLE, 10_000);
        AppDriver.tapText(detail, detail.getString(R.string.watch_video));
        AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        LiveBroadActivity second = (LiveBroadActivity) open(detail, chain);
        AppDriver.waitFor(() -> item(second) != null && item(second).isIFrameReceive(), 10_000);
        assertEquals("DEVG/0", item(second).getChannel().getDeviceChannelId());

        // Back, back: each screen leaves as the system ends it, and the one under it comes to the front.
        for (int i = chain.size() - 1; i > 0; i--) {
            Activity screen = chain.get(i).get();
            screen.onBackPressed();
            AppDriver.idle();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
            // After back, the finishing screen pauses, the one under it restarts and resumes, then
            // the finishing one stops and is destroyed, as the system orders them.
            chain.get(i).pause();
            chain.get(i - 1).restart().resume();
            chain.get(i).stop().destroy();
            AppDriver.idle();
        }
        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();
        // The first view's own item must play again: positive player id, a frame, and the link
        // state hidden.
        AppDriver.waitFor(() -> own.getPlayerId() > 0 && own.isIFrameReceive() && !page.findViewById(R.id.tv_link_state).isShown(), 10_000);

        assertTrue(own.getPlayerId() > 0);
        assertTrue(own.isIFrameReceive());
        assertFalse(page.findViewById(R.id.tv_link_state).isShown());
        // The page still holds the same PlayItem object as before the nested screens opened.
        assertSame(own, item(live));
        // The first view leaves last, as the system ends it.
        live.onBackPressed();
        // The controller runs the first view through pause, stop and destroy after its back press.
        chain.get(0).pause().stop().destroy();
        assertTrue(live.isDestroyed());
    }
}
