package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

/**
 * Playback by date and time from the live view: a day picked in the calendar brings that day's
 * cloud records onto the timeline, and where the timeline stops the player plays back from.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void pickedDayShowsItsRecordsAndPlaysBackFromTheTimeChosen() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Channel channel = new Channel(0, "DEV5/0", "Gate", "", false, false, "", "DEV5", "IPC", false,
                false, "[]", 0, "", "", -1);
        channel.setChannelId("0");
        channel.setChannelState("ONLINE");
        AppDatabase.getInstance().channelDao().deleteAll();
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        CalendarDay today = CalendarDay.today();
        // A day of this month's page before today, or today on the first.
        CalendarDay picked = CalendarDay.from(today.getYear(), today.getMonth(), Math.max(1, today.getDay() - 1));
        String day = String.format(Locale.ROOT, "%04d-%02d-%02d", picked.getYear(), picked.getMonth() + 1,
                picked.getDay());
        server.publish("/v1/user-1/devices/DEV5/channels/0/cloud-records", "{\"device_id\":\"DEV5\","
                + "\"channel_id\":\"0\",\"total\":1,\"records\":[{\"record_id\":\"r1\",\"record_type\":1,"
                + "\"file_size\":1024,\"start_time\":\"" + day + " 08:00:00\",\"end_time\":\"" + day
                + " 08:05:00\"}]}");
        server.publish("/v1/user-1/devices/DEV5/channels/0/cloud-records/playback-url",
                "{\"playback_url\":\"https://127.0.0.1/record/r1\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpLiveBroadUtil.openLiveBroad(from, "DEV5/0", Collections.singletonList(channel));
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(from);
        AppDriver.waitFor(() -> item(live) != null && item(live).isIFrameReceive(), 10_000);

        live.findViewById(R.id.tv_play_back_calendar).performClick();
        AppDriver.idle();
        View dayView = findDay(live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog")
                .getView(), picked);
        dayView.performClick();
        AppDriver.waitFor(() -> live.playBackView.records != null && !live.playBackView.records.isEmpty(), 10_000);

        assertTrue(server.requests().toString(),
                server.requests().contains("GET /v1/user-1/devices/DEV5/channels/0/cloud-records"));
        assertEquals(1, live.playBackView.records.size());
        assertEquals(8 * 3600 + 5 * 60, live.playBackView.getFinalTimeInSeconds());

        live.playBackView.scrollStoppedListener.call("08:01:00");
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).getPlayerId() > 0, 10_000);

        assertTrue(item(live).getBeginTime(), item(live).getBeginTime().startsWith(day + "T08:01:00"));
        assertEquals("https://127.0.0.1/record/r1", item(live).getConnectInfo());
        assertTrue(live.isPlaybackMode());
    }

    private static PlayItem item(LiveBroadActivity live) {
        return live.playViewModel.getCurrentPlayItem();
    }

    /** The calendar's cell of a day (its day cells keep their day, their class is the library's own). */
    private static View findDay(View view, CalendarDay day) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            return day.equals(date.invoke(view)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
