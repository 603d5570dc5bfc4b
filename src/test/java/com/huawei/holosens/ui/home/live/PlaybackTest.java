package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dratelor.jvplay.Jni;
import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.widget.SliderView;
import com.huawei.holosens.ui.home.widget.TimeLineView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Playback from the live view that the Home tab's camera row opens: the day it opens on (today),
 * or a day picked in the calendar, brings that day's cloud records onto the timeline, and a time picked on the timeline is where
 * the player plays back from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlaybackTest {
    private String day;

    @After
    public void leaveScreens() {
        Jni.CARD_RECORDS.clear();
        LiveViewTest.closeOpened();
    }

    /**
     * The live view of Garage Cam from the Home tab, its calendar's day picked (yesterday, or
     * today on the first): that day's record, 08:00 to 08:05, on the timeline.
     */
    private LiveBroadActivity playbackOfPickedDay() throws Exception {
        return playbackOfPickedDay(null);
    }

    /** As above; a given chain keeps the live view's controller, so that the test can turn it. */
    private LiveBroadActivity playbackOfPickedDay(List<ActivityController<? extends Activity>> chain) throws Exception {
        CalendarDay picked = recordOfPickedDay();
        CloudServer server = AppDriver.server();
        CalendarDay today = CalendarDay.today();
        LiveBroadActivity live = chain == null ? LiveViewTest.openLive("Garage Cam")
                : (LiveBroadActivity) LiveViewTest.open(LiveViewTest.tapCameraOnHome("Garage Cam"), chain);
        // The timeline first shows the day it opens on (today, with no record here).
        AppDriver.waitFor(() -> live.playBackView.records != null, 10_000);

        AppDriver.tapText(live, live.getString(R.string.calendar));
        DialogFragment calendar = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog");
        // The month arrows are labelled controls above the days: back a month and forward again.
        TextView month = calendar.getView().findViewById(R.id.tv_date);
        String shown = month.getText().toString();
        AppDriver.tapText(calendar.getView(), live.getString(R.string.last_month));
        assertTrue(month.getText().toString(), !shown.contentEquals(month.getText()));
        AppDriver.tapText(calendar.getView(), live.getString(R.string.next_month));
        assertEquals(shown, month.getText().toString());
        // The month's record dates, loaded as it shows again, put a dot under the day with records.
        TextView cell = (TextView) findDay(calendar.getView(), picked);
        // Only the chosen day is marked: another day of the month shows no fill behind its number.
        View other = findDay(calendar.getView(), CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() == 1 ? 2 : 1));
        Drawable fill = other.getBackground().getCurrent();
        assertTrue(String.valueOf(fill), fill instanceof ColorDrawable && ((ColorDrawable) fill).getAlpha() == 0);
        AppDriver.waitFor(() -> dotted(cell), 10_000);
        assertTrue(dotted(cell));
        AppDriver.tap(cell);
        AppDriver.waitFor(() -> live.playBackView.records != null && !live.playBackView.records.isEmpty()
                && live.playBackView.timeLineView.isShown() && live.playBackView.getFinalTimeInSeconds() == 8 * 3600 + 5 * 60, 10_000);

        assertTrue(server.requests().toString(),
                server.requests().contains("GET /v1/user-1/devices/DEVG/channels/0/cloud-records"));
        assertTrue(live.playBackView.timeLineView.isShown() && live.playBackView.timeLineView.getHeight() > 0);
        assertEquals(8 * 3600 + 5 * 60, live.playBackView.getFinalTimeInSeconds());
        AppDriver.waitFor(() -> "08:05:00".contentEquals(live.playBackView.timeText.getText()), 10_000);
        return live;
    }

    /** Garage Cam's cloud record, 08:00 to 08:05, on a day of this month's page before today (today on the first). */
    private CalendarDay recordOfPickedDay() throws Exception {
        CloudServer server = LiveViewTest.homeWithCameras("DEVF", "DEVG");
        CalendarDay today = CalendarDay.today();
        CalendarDay picked = CalendarDay.from(today.getYear(), today.getMonth(), Math.max(1, today.getDay() - 1));
        day = String.format(Locale.ROOT, "%04d-%02d-%02d", picked.getYear(), picked.getMonth() + 1,
                picked.getDay());
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records", "{\"device_id\":\"DEVG\","
                + "\"channel_id\":\"0\",\"total\":1,\"records\":[{\"record_id\":\"r1\",\"record_type\":1,"
                + "\"file_size\":1024,\"start_time\":\"" + day + " 08:00:00\",\"end_time\":\"" + day
                + " 08:05:00\"}]}");
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records/playback-url",
                "{\"playback_url\":\"https://127.0.0.1/record/r1\"}");
        server.publish("/v1/external/user-1/cloud-storage/record-dates", "{\"record_dates\":[\"" + day + "\"]}");
        return picked;
    }

    /**
     * The live view opened from the Home tab shows today's cloud records, 08:00 and 08:30, on its
     * timeline without a day picked, and its calendar marks today.
     */
    @Test
    public void openingTheLiveViewShowsTodaysRecordsOnTheTimeline() throws Exception {
        CloudServer server = LiveViewTest.homeWithCameras("DEVF", "DEVG");
        CalendarDay today = CalendarDay.today();
        String date = String.format(Locale.ROOT, "%04d-%02d-%02d", today.getYear(), today.getMonth() + 1, today.getDay());
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records", "{\"device_id\":\"DEVG\","
                + "\"channel_id\":\"0\",\"total\":2,\"records\":[{\"record_id\":\"r1\",\"record_type\":1,"
                + "\"file_size\":1024,\"start_time\":\"" + date + " 08:00:00\",\"end_time\":\"" + date
                + " 08:05:00\"},{\"record_id\":\"r2\",\"record_type\":1,\"file_size\":1024,\"start_time\":\""
                + date + " 08:30:00\",\"end_time\":\"" + date + " 08:35:00\"}]}");
        server.publish("/v1/external/user-1/cloud-storage/record-dates", "{\"record_dates\":[\"" + date + "\"]}");

        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");
        AppDriver.waitFor(() -> live.playBackView.records != null && live.playBackView.records.size() == 2
                && "08:35:00".contentEquals(live.playBackView.timeText.getText()), 10_000);

        assertTrue(live.playBackView.timeLineView.isShown() && live.playBackView.timeLineView.getHeight() > 0);
        assertEquals(8 * 3600 + 35 * 60, live.playBackView.getFinalTimeInSeconds());
        assertEquals("08:35:00", live.playBackView.timeText.getText().toString());
        // The calendar, opened for the first time, marks today's records with a dot (the month's
        // dates, asked for with the records, are in once the screen has them; an open calendar
        // takes them only once it shows).
        AppDriver.waitFor(() -> Boolean.TRUE.equals(live.playViewModel.recordDateCacheLiveData.getValue()), 10_000);
        AppDriver.tapText(live, live.getString(R.string.calendar));
        View calendar = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog")).getView();
        TextView cell = (TextView) findDay(calendar, today);
        AppDriver.waitFor(() -> dotted(cell), 10_000);
        assertTrue(dotted(cell));
    }

    @Test
    public void storageCardChosenShowsTheCamerasOwnRecordsOnTheTimeline() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        CloudServer server = AppDriver.server();
        server.publish("/v1/user-1/devices/channels/p2p-connect/playback",
                "{\"p2p_connections\":[{\"device_id\":\"DEVG\",\"device_state\":\"ONLINE\"}]}");
        Jni.CARD_RECORDS.add(new JSONObject("{\"begin_time\":\"" + day + " 09:00:00\",\"end_time\":\"" + day
                + " 09:10:00\",\"file_name\":\"a.mp4\",\"type\":\"normal\",\"file_size\":1024}"));

        // The cloud's record (to 08:05) gives way to the one on the camera's card (to 09:10).
        AppDriver.tapText(live, live.getString(R.string.local_storage));
        AppDriver.waitFor(() -> live.playBackView.getFinalTimeInSeconds() == 9 * 3600 + 10 * 60, 10_000);

        assertTrue(server.requests().toString(),
                server.requests().contains("DELETE /v1/user-1/devices/channels/p2p-connect/playback"));
        assertTrue(live.findViewById(R.id.tv_play_back_local).isSelected());
        assertTrue(live.playBackView.timeLineView.isShown());
        assertEquals(9 * 3600 + 10 * 60, live.playBackView.getFinalTimeInSeconds());
    }

    @Test
    public void timePickedOnThePickedDaysTimelinePlaysBackFromThere() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();

        // The timeline's time opens the picker at 08:05:00; the minute wheel turns back to 08:02.
        AppDriver.tap(live.playBackView.timeText);
        DialogFragment picker = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TimePickDialog");
        View minutes = picker.getView().findViewById(R.id.wv_min);
        // It is a panel at the screen's bottom, its buttons a finger's height.
        assertAtBottom(picker.getView().findViewById(R.id.tv_complete));
        drag(minutes, 3);
        AppDriver.tapText(picker.getView(), live.getString(R.string.confirm));
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).getPlayerId() > 0, 10_000);

        assertTrue(item(live).getBeginTime(), item(live).getBeginTime().startsWith(day + "T08:02:00"));
        assertEquals("https://127.0.0.1/record/r1", item(live).getConnectInfo());
        assertTrue(live.isPlaybackMode());
        assertEquals("08:02:00", live.playBackView.timeText.getText().toString());

        // The speed picker plays the record at 2x, and opens again with 2x checked.
        AppDriver.tapText(live, live.getString(R.string.speed));
        AppDriver.tapText(speedPicker(live), "2x");
        assertEquals(1, item(live).getSpeed());
        AppDriver.tapText(live, live.getString(R.string.speed));
        assertTrue(speedPicker(live).findViewById(R.id.tv_speed_2).isSelected());
        // The speeds are rows of a finger's height at the screen's bottom, the one playing in its own colour.
        TextView checked = speedPicker(live).findViewById(R.id.tv_speed_2);
        assertAtBottom(checked);
        assertNotEquals(checked.getCurrentTextColor(), ((TextView) speedPicker(live).findViewById(R.id.tv_speed_1)).getCurrentTextColor());
    }

    @Test
    public void timePickerShowsAColonBetweenItsWheels() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        AppDriver.tap(live.playBackView.timeText);
        View picker = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TimePickDialog")).getView();

        for (int id : new int[]{R.id.wv_comma, R.id.wv_comma_min}) {
            WheelView colon = picker.findViewById(id);
            assertTrue(colon.isShown());
            assertEquals(":", colon.getAdapter().getItem(colon.getCurrentItem()));
        }
    }

    /** The control is shown, a finger's height, in a panel whose bottom is the screen's. */
    private static void assertAtBottom(View control) {
        View panel = (View) control.getParent();
        while (panel.getBackground() == null) {
            panel = (View) panel.getParent();
        }
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        assertTrue(control.isShown() && control.getHeight() >= 48 * control.getResources().getDisplayMetrics().density);
        assertEquals(panel.getRootView().getHeight(), at[1] + panel.getHeight());
        assertEquals(control.getResources().getDisplayMetrics().heightPixels, panel.getRootView().getHeight());
    }

    @Test
    public void qualityPickedInPlaybackPlaysTheRecordOnFromThePlayingTimeOnTheNewStream() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        AppDriver.tap(live.playBackView.timeText);
        View picker = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TimePickDialog")).getView();
        drag(picker.findViewById(R.id.wv_min), 3);
        AppDriver.tapText(picker, live.getString(R.string.confirm));
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).isIFrameReceive(), 10_000);
        int player = item(live).getPlayerId();
        CloudServer server = AppDriver.server();
        long asked = server.requests().stream().filter(r -> r.contains("playback-url")).count();

        // The quality control under the picture switches the record to the sub stream: a new
        // player plays it on from 08:02:00, the time it was playing.
        TextView quality = live.findViewById(R.id.tv_definition);
        AppDriver.tap(quality);
        AppDriver.waitFor(() -> item(live).getPlayerId() > player && item(live).isIFrameReceive(), 10_000);

        assertEquals(live.getString(R.string.sd_d1), quality.getText().toString());
        assertEquals(1, item(live).getStream());
        assertTrue(item(live).getBeginTime(), item(live).getBeginTime().startsWith(day + "T08:02:00"));
        assertEquals(asked + 1, server.requests().stream().filter(r -> r.contains("playback-url")).count());
        assertEquals("08:02:00", live.playBackView.timeText.getText().toString());
    }

    @Test
    public void pausedPlaybackGoesOnWhereItPausedOnResume() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        CloudServer server = AppDriver.server();
        AppDriver.tap(live.playBackView.timeText);
        DialogFragment picker = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TimePickDialog");
        drag(picker.getView().findViewById(R.id.wv_min), 3);
        AppDriver.tapText(picker.getView(), live.getString(R.string.confirm));
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).getPlayerId() > 0 && item(live).isIFrameReceive(), 10_000);
        PlayItem playing = item(live);
        int player = playing.getPlayerId();
        int asked = server.requests().size();

        AppDriver.tapText(live, live.getString(R.string.pause));
        assertTrue(playing.isPause() && live.findViewById(R.id.tv_pause).isSelected());
        AppDriver.tapText(live, live.getString(R.string.pause));
        AppDriver.waitFor(() -> !live.findViewById(R.id.tv_pause).isSelected() && playing.getConnectStatus() == 35, 10_000);

        // The paused player plays on: no new player, no new record asked from its begin time.
        assertFalse(playing.isPause());
        assertSame(playing, item(live));
        assertEquals(player, playing.getPlayerId());
        assertTrue(playing.getBeginTime(), playing.getBeginTime().startsWith(day + "T08:02:00"));
        assertEquals(server.requests().subList(asked, server.requests().size()).toString(), asked, server.requests().size());
    }

    private static View speedPicker(LiveBroadActivity live) {
        return ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("PlaybackSpeedSelectDialog")).getView();
    }

    @Test
    public void timeDraggedToOnTheTimelinePlaysBackFromThere() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        TimeLineView line = live.playBackView.timeLineView;
        float dp = live.getResources().getDisplayMetrics().density;

        // A tap on the timeline shows its zoom slider, whose thumb, dragged half way down, zooms
        // in. The timeline, then dragged up by three minutes (less the touch slop), picks a time in
        // the record before its end, which the player plays back from.
        swipe(line, line.getHeight() / 2f, line.getHeight() / 2f);
        SliderView slider = live.playBackView.scalerView.slider;
        assertTrue(slider.isShown() && slider.getHeight() > 0);
        double hour = line.valueToY(0) - line.valueToY(3600);
        swipe(slider, 49 * dp, 100 * dp);
        assertTrue(line.valueToY(0) - line.valueToY(3600) > 4 * hour);
        double threeMinutes = line.valueToY(8 * 3600 + 2 * 60) - line.valueToY(8 * 3600 + 5 * 60);
        swipe(line, line.getHeight() / 2f, (float) (line.getHeight() / 2f - threeMinutes));
        String shown = live.playBackView.timeText.getText().toString();
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return item(live).getBeginTime() != null && item(live).getBeginTime().startsWith(day + "T" + shown)
                    && item(live).getPlayerId() > 0;
        }, 10_000);

        assertTrue(shown, shown.compareTo("08:01:30") > 0 && shown.compareTo("08:04:30") < 0);
        assertTrue(item(live).getBeginTime(), item(live).getBeginTime().startsWith(day + "T" + shown));
        assertEquals("https://127.0.0.1/record/r1", item(live).getConnectInfo());
        assertEquals(shown, live.playBackView.timeText.getText().toString());
    }

    /** On a day without records the zoom slider still zooms the empty timeline. */
    @Test
    public void theZoomSliderZoomsADayWithoutRecords() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG").publish("/v1/user-1/devices/DEVG/channels/0/cloud-records",
                "{\"device_id\":\"DEVG\",\"channel_id\":\"0\",\"total\":0,\"records\":[]}");
        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");
        AppDriver.waitFor(() -> live.playBackView.timeLineView != null && live.playBackView.timeLineView.isShown(), 10_000);
        TimeLineView line = live.playBackView.timeLineView;
        swipe(line, line.getHeight() / 2f, line.getHeight() / 2f);
        SliderView slider = live.playBackView.scalerView.slider;
        assertTrue(slider.isShown() && slider.getHeight() > 0);
        swipe(slider, 1 - slider.getScrollY(), slider.getHeight());
        assertEquals(8, line.zoomIndex);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the timeline places the pictures where it draws them
    public void recordsPictureTappedOnTheTimelinePlaysItFromItsStart() throws Exception {
        LiveBroadActivity live = playbackOfPickedDay();
        TimeLineView line = live.playBackView.timeLineView;
        float dp = live.getResources().getDisplayMetrics().density;

        // The record's picture beside its bar, with its length, takes a finger's tap.
        AppDriver.drawn(line);
        android.graphics.Point picture = line.thumbPositions.keySet().iterator().next();
        AppDriver.tapAt(line, picture.x + 24 * dp, picture.y - line.getScrollY() + 24 * dp);
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).getPlayerId() > 0, 10_000);

        assertTrue(item(live).getBeginTime(), item(live).getBeginTime().startsWith(day + "T08:00:00"));
    }

    @Test
    public void turnedSidewaysTheWholeCalendarAndTheTimelineShow() throws Exception {
        CalendarDay picked = recordOfPickedDay();
        List<ActivityController<? extends Activity>> chain = new ArrayList<>();
        LiveViewTest.open(LiveViewTest.tapCameraOnHome("Garage Cam"), chain);
        LiveBroadActivity live = LiveViewTest.turnSideways(chain.get(0));
        View screen = live.getWindow().getDecorView();
        AppDriver.waitFor(() -> live.playBackView.records != null, 10_000);

        // The calendar opens beside the picture with the whole month on the screen, to its last day.
        AppDriver.tapText(live, live.getString(R.string.calendar));
        View calendar = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog")).getView();
        java.util.Calendar month = java.util.Calendar.getInstance();
        View last = findDay(calendar, CalendarDay.from(picked.getYear(), picked.getMonth(),
                month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        int[] at = new int[2];
        last.getLocationOnScreen(at);
        assertTrue(at[0] + "," + at[1], last.isShown() && at[0] + last.getWidth() <= screen.getWidth()
                && at[1] + last.getHeight() <= screen.getHeight());
        // The day picked shows its record on a timeline tall enough to scroll by a finger.
        AppDriver.tap(findDay(calendar, picked));
        AppDriver.waitFor(() -> live.playBackView.timeLineView != null && live.playBackView.timeLineView.isShown()
                && live.playBackView.getFinalTimeInSeconds() == 8 * 3600 + 5 * 60, 10_000);

        float dp = live.getResources().getDisplayMetrics().density;
        assertTrue(String.valueOf(live.playBackView.timeLineView.getHeight()), live.playBackView.timeLineView.getHeight() >= 120 * dp);
        assertEquals(8 * 3600 + 5 * 60, live.playBackView.getFinalTimeInSeconds());
        // The zoom slider's thumb, dragged to the end of the slider the timeline shows, zooms to
        // the finest level, as upright.
        TimeLineView line = live.playBackView.timeLineView;
        swipe(line, line.getHeight() / 2f, line.getHeight() / 2f);
        SliderView slider = live.playBackView.scalerView.slider;
        assertTrue(slider.isShown() && slider.getHeight() > 0);
        assertEquals(-(slider.getHeight() - slider.thumbHeight) / 8, slider.getScrollY());
        swipe(slider, 1 - slider.getScrollY(), slider.getHeight());
        assertEquals(8, line.zoomIndex);

        // The speeds open as a 150dp panel at the right edge, rows of a finger's height.
        AppDriver.tapText(live, live.getString(R.string.speed));
        View row = speedPicker(live).findViewById(R.id.tv_speed_2);
        View panel = (View) row.getParent();
        panel.getLocationOnScreen(at);
        assertTrue(row.isShown() && row.getHeight() >= 48 * dp);
        assertEquals(150 * dp, panel.getWidth(), 1);
        assertEquals(screen.getWidth(), at[0] + panel.getWidth());
    }

    @Test
    @Config(shadows = com.huawei.holosens.ui.home.call.OneTouchCallTest.SizedSurfaceView.class) // the resized cell zooms its surface anew
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the controls take their texts' widths
    public void playbackTurnedSidewaysAndBackPlaysOnItsDayTimeAndSpeed() throws Exception {
        List<ActivityController<? extends Activity>> chain = new ArrayList<>();
        LiveBroadActivity live = playbackOfPickedDay(chain);
        AppDriver.tap(live.playBackView.timeText);
        View picker = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TimePickDialog")).getView();
        drag(picker.findViewById(R.id.wv_min), 3);
        AppDriver.tapText(picker, live.getString(R.string.confirm));
        AppDriver.waitFor(() -> item(live).isPlayback() && item(live).isIFrameReceive(), 10_000);
        AppDriver.tapText(live, live.getString(R.string.speed));
        AppDriver.tapText(speedPicker(live), "2x");
        PlayItem playing = item(live);
        int player = playing.getPlayerId();

        // Sideways the record plays on from the picked day's 08:02 at 2x, its picture on the whole
        // screen and the playback controls over it. The calendar open upright opens again at the
        // right with its whole month on the screen; a touch beside it closes it.
        AppDriver.tapText(live, live.getString(R.string.calendar));
        LiveBroadActivity turned = LiveViewTest.turnSideways(chain.get(0));
        assertSame(live, turned);
        DialogFragment calendar = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog");
        java.util.Calendar month = java.util.Calendar.getInstance();
        CalendarDay today = CalendarDay.today();
        LiveViewTest.assertOnScreen(findDay(calendar.getView(), CalendarDay.from(today.getYear(), today.getMonth(),
                month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))));
        AppDriver.screenshot(turned, new java.io.File("target/screens/playback-sideways-calendar.png"));
        View window = calendar.getDialog().getWindow().getDecorView();
        AppDriver.tapAt(window, 10, window.getHeight() / 2f);
        AppDriver.waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog") == null, 10_000);
        assertPlaysOn(turned, playing, player);
        View cell = ((RecyclerView) turned.fragments.get(turned.viewPager.getCurrentItem()).getView()
                .findViewById(R.id.play_recycler_view)).getChildAt(0);
        LiveViewTest.assertOnScreen(cell);
        assertEquals(cell.getRootView().getWidth(), cell.getWidth());
        assertEquals(cell.getRootView().getHeight(), cell.getHeight());
        for (int id : new int[] {R.id.tv_play_back_calendar, R.id.tv_play_back_cloud, R.id.tv_play_back_local, R.id.tv_play_back_speed}) {
            LiveViewTest.assertOnScreen(turned.findViewById(id));
        }
        LiveViewTest.assertOnScreen(turned.playBackView.timeText);
        LiveViewTest.assertOnScreen(turned.playBackView.timeLineView);
        AppDriver.screenshot(turned, new java.io.File("target/screens/playback-sideways.png"));

        // Back upright it still plays on, the timeline under the picture again.
        LiveBroadActivity upright = LiveViewTest.turnUpright(chain.get(0));
        assertSame(live, upright);
        assertPlaysOn(upright, playing, player);
        int[] at = new int[2];
        upright.findViewById(R.id.tv_play_back_speed).getLocationOnScreen(at);
        assertTrue(at[1] >= upright.viewPager.getBottom());
        assertTrue(upright.findViewById(R.id.tv_land_title).isShown());
        LiveViewTest.assertOnScreen(upright.playBackView.timeLineView);
        AppDriver.screenshot(upright, new java.io.File("target/screens/playback-upright-again.png"));
    }

    private void assertPlaysOn(LiveBroadActivity live, PlayItem playing, int player) {
        assertSame(playing, item(live));
        assertTrue(live.isPlaybackMode() && playing.isPlayback());
        assertEquals(player, playing.getPlayerId());
        assertTrue(playing.getBeginTime(), playing.getBeginTime().startsWith(day + "T08:02:00"));
        assertEquals(1, playing.getSpeed());
        assertEquals(8 * 3600 + 5 * 60, live.playBackView.getFinalTimeInSeconds());
        assertEquals("08:02:00", live.playBackView.timeText.getText().toString());
    }

    @Test
    public void touchAboveTheCalendarClosesIt() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");
        AppDriver.tapText(live, live.getString(R.string.calendar));
        DialogFragment calendar = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog");
        View window = calendar.getDialog().getWindow().getDecorView();

        // Upright the calendar sits at the bottom; a touch over the picture above it closes it.
        AppDriver.tapAt(window, window.getWidth() / 2f, window.getHeight() / 4f);
        AppDriver.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog") == null, 10_000);

        assertNull(live.getSupportFragmentManager().findFragmentByTag("CalendarPickDialog"));
    }

    /** A finger drags the view from one height to another, slowly, and rests before lifting. */
    static void swipe(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 2100, MotionEvent.ACTION_UP, x, toY, 0));
        AppDriver.idle();
    }

    private static PlayItem item(LiveBroadActivity live) {
        return live.playViewModel.getCurrentPlayItem();
    }

    /** A finger drags the wheel down by the given number of rows, turning it to earlier values. */
    public static void drag(View wheel, int rows) {
        float row = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + rows * row, 0));
        AppDriver.idle();
    }

    private static boolean dotted(TextView cell) {
        CharSequence text = cell.getText();
        return text instanceof android.text.Spanned && ((android.text.Spanned) text).getSpans(0, text.length(),
                com.huawei.holosens.ui.home.widget.EventDecorator.NewDotSpan.class).length > 0;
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
