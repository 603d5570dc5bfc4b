package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view of a channel as a channel list opens it: the screen asks the server for the stream,
 * hands it to the player, and acts on the playing stream (snapshot, recording, talk, PTZ, stream).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }
    private static final String CONNECT = "POST /v1/udms/do_connect_device_jvmp";
    private CloudServer server;

    /**
     * Logs a personal user in, keeps the device's channels as the channel list has them and opens
     * the live view on the first, waiting for its first frame.
     */
    private LiveBroadActivity openLive(int channels) throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        List<Channel> list = new ArrayList<>();
        for (int i = 0; i < channels; i++) {
            list.add(new Channel(0, "DEV1/" + i, "Cam " + i, "", false, false, "", "DEV1", "IPC", false,
                    false, "[talk, ptz]", i, "", "", -1));
            list.get(i).setChannelId(String.valueOf(i));
            list.get(i).setChannelState("ONLINE");
        }
        AppDatabase.getInstance().channelDao().deleteAll();
        AppDatabase.getInstance().channelDao().insertChannels(list);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpLiveBroadUtil.openLiveBroad(from, "DEV1/0", list);
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(from);
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);
        return live;
    }

    private static PlayItem item(LiveBroadActivity live) {
        return live.playViewModel.getCurrentPlayItem();
    }

    private long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    @Test
    public void liveViewOfOneChannelPlaysItsStream() throws Exception {
        LiveBroadActivity live = openLive(1);

        assertTrue(server.requests().toString(), count(CONNECT) >= 1);
        assertTrue(item(live).getPlayerId() > 0);
        assertTrue(item(live).isIFrameReceive());
        assertTrue(AppDriver.texts(live).toString(), AppDriver.texts(live).contains("Cam 0"));
        assertFalse(AppDriver.texts(live).toString(),
                AppDriver.texts(live).contains(live.getString(R.string.connecting)));
    }

    @Test
    public void liveViewOfSeveralChannelsPlaysThePageTurnedTo() throws Exception {
        LiveBroadActivity live = openLive(3);
        long before = count(CONNECT);

        live.viewPager.setCurrentItem(2);
        AppDriver.waitFor(() -> "DEV1/2".equals(item(live).getChannel().getDeviceChannelId())
                && item(live).isIFrameReceive(), 10_000);

        assertEquals("Cam 2", live.tvLandTitle.getText().toString());
        assertTrue(item(live).isIFrameReceive());
        assertTrue(count(CONNECT) > before);
    }

    @Test
    public void snapshotWritesAPictureOfTheStream() throws Exception {
        LiveBroadActivity live = openLive(1);

        String path = live.playViewModel.getSnapshotPath();

        File file = new File(path);
        assertTrue(path, file.isFile() && file.length() > 0);
        assertTrue(path, path.endsWith(".jpg"));
    }

    @Test
    public void recordingWritesAVideoFileOfTheChannel() throws Exception {
        LiveBroadActivity live = openLive(1);

        live.playViewModel.setRecording(true);
        AppDriver.idle();

        File dir = new File(com.huawei.holosens.common.AppConsts.VIDEO_PATH + "user-1");
        List<File> videos = new ArrayList<>();
        collect(dir, videos);
        assertEquals(videos.toString(), 1, videos.size());
        assertTrue(videos.get(0).getPath().contains("DEV1"));
        assertTrue(videos.get(0).length() > 0);
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], out);
            } else if (files[i].getName().endsWith(".mp4")) {
                out.add(files[i]);
            }
        }
    }

    @Test
    public void talkOpensACallAndTurnsTheSoundOn() throws Exception {
        LiveBroadActivity live = openLive(1);
        long before = count(CONNECT);

        live.playViewModel.startIntercom();
        AppDriver.waitFor(() -> item(live).isCalling(), 10_000);

        assertTrue(item(live).isCalling());
        assertTrue(item(live).isListening());
        assertTrue(count(CONNECT) > before);
    }

    @Test
    public void ptzPadPressTurnsTheCamera() throws Exception {
        LiveBroadActivity live = openLive(1);
        String token = "{\"control_token\":\"lock-1\"}";
        server.publish("/v1/udms/ptz/get_control_token", token);
        server.publish("/v2/eudms/ptz/get_control_token", token);
        live.playViewModel.startCloudPtz();
        AppDriver.waitFor(() -> item(live).isPtzOpening(), 10_000);
        int before = server.requests().size();

        long now = SystemClock.uptimeMillis();
        live.findViewById(R.id.ptz_up).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.waitFor(() -> server.requests().size() > before, 10_000);

        List<String> after = server.requests().subList(before, server.requests().size());
        assertTrue(after.toString(), after.stream().anyMatch(r -> r.startsWith("POST") && r.contains("ptz")));
        assertEquals("lock-1", item(live).getPtzControlToken());
    }

    @Test
    public void switchingStreamReconnectsOnTheOtherStream() throws Exception {
        LiveBroadActivity live = openLive(1);
        int stream = item(live).getStream();
        long before = count(CONNECT);

        live.playViewModel.switchStream(true);
        AppDriver.waitFor(() -> count(CONNECT) > before && item(live).isIFrameReceive(), 10_000);

        assertNotEquals(stream, item(live).getStream());
        assertTrue(item(live).isIFrameReceive());
    }
}
