/*
 * Robolectric tests that use the message tab of MainActivity as a user would, by tapping labels
 * and rows, then check both the views and the requests the CloudServer recorded (lastBody, bodies,
 * requests). Before each test, signInWithAlarms stores a session for user am1 and publishes a
 * history of two unread alarms, a-7 on channel Door and a-8 on Garden. Tests publish other answers
 * as they need them. openMessages, page/find and row/findRow locate the resumed alarm page and its
 * laid-out rows, and every asynchronous step is polled with AppDriver.waitFor. Tests that hand a
 * filter result back to MainActivity build it through an ActivityController, so they can pause it,
 * deliver the result and resume it in that order.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelor.jvplay.Jni;
import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.PlayType;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterActivity;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterPersonalActivity;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.haibin.calendarview.BaseMonthView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

/**
 * The alarm pages of the main screen's message tab, used as a user does from the tab's label:
 * an alarm opens its detail, the filters, the more menu's read-all, multi-select and message
 * settings, and the long-press bubble.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AlarmMessagesTest {
    /**
     * Set again before each test and shared by the helpers and tests, which publish answers per
     * path on it and read back the requests it received.
     */
    private CloudServer server;

    /**
     * Runs before every test, so each test starts signed in as am1 with the two-alarm history; a
     * test can publish the same path again to replace that answer.
     */
    @Before
    public void signInWithAlarms() throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-am1");
        LocalStore.INSTANCE.putString("user_id", "am1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        // Both alarms carry read_status 0, so they start unread. Their ids, 7 and 8, and channel
        // names are what rows are found by and what request bodies are checked for.
        server.publish("/v2/am1/alarms/history", "{\"total\":2,\"alarms\":["
                + alarm(7, "a-7", "Door") + "," + alarm(8, "a-8", "Garden") + "]}");
    }

    /**
     * Jni.CARD_RECORDS is a static list that some playback tests fill; clearing it after each test
     * keeps one test's card records out of the next.
     */
    @After
    public void emptyTheCard() {
        Jni.CARD_RECORDS.clear();
    }

    /**
     * Every alarm built here has the same type, time, device D1 and channel 0, and is unread. Only
     * the id, the uuid and the channel name differ, and the channel name is the text a row is
     * found by.
     */
    static String alarm(int id, String uuid, String channel) {
        return "{\"id\":" + id + ",\"alarm_uuid\":\"" + uuid + "\",\"alarm_type\":\"motion_detection\","
                + "\"alarm_time\":\"2026-12-14T08:00:00+08:00\",\"device_name\":\"Cam\",\"device_id\":\"D1\","
                + "\"channel_id\":\"0\",\"channel_name\":\"" + channel + "\",\"read_status\":0}";
    }

    /**
     * Opens the main screen, through the given controller when the test moves the screen through
     * its life cycle itself, and taps its Message tab.
     */
    private static MainActivity openMessages(ActivityController<MainActivity> controller) throws Exception {
        // Restores the connected network before the screen starts; the offline-delete test takes
        // it away and calls this again at its end.
        AppDriver.online();
        // With a controller, setup() takes the activity through create, start and resume, and the
        // caller keeps the controller to pause, hand back results and resume later; without one,
        // AppDriver.launch starts the screen.
        MainActivity main = controller == null ? AppDriver.launch(MainActivity.class, null) : controller.setup().get();
        // The label is matched as the literal English text "Message", not read from a string
        // resource.
        AppDriver.tapText(main, "Message");
        // Waiting for the second alarm's row means the list has finished loading, so callers start
        // with both rows on the screen.
        row(main, "Garden");
        return main;
    }

    private static MainActivity openMessages() throws Exception {
        return openMessages(null);
    }

    /**
     * The alarm page on screen.
     */
    static EventAlarmFragmentBase page(MainActivity main) {
        return find(main.getSupportFragmentManager());
    }

    /**
     * Searches fragments depth first, through each fragment's child manager, and returns the first
     * resumed alarm page. Added but unresumed pages of the other tabs are passed over, so the
     * result is the page in front of the user.
     */
    private static EventAlarmFragmentBase find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof EventAlarmFragmentBase && fragment.isResumed()) {
                return (EventAlarmFragmentBase) fragment;
            }
            // Only an added fragment is attached to a host, and getChildFragmentManager throws on
            // a fragment that is not attached, so the search descends only into added fragments.
            EventAlarmFragmentBase child = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The row of the alarm page on screen that shows the text, once the list shows it.
     */
    static View row(MainActivity main, String text) throws InterruptedException {
        // The lookup is repeated after the wait so that a timeout fails here, with every text on
        // the screen in the message, and not later with a null row.
        AppDriver.waitFor(() -> findRow(main, text) != null, 10_000);
        View row = findRow(main, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text + ": " + AppDriver.texts(main));
        }
        return row;
    }

    private static View findRow(MainActivity main, String text) {
        EventAlarmFragmentBase page = page(main);
        // While the adapter is loading, the rows on screen may belong to the list being replaced,
        // so the lookup reports nothing until the load ends.
        if (page == null || page.recyclerView == null || page.adapter == null || page.adapter.loading) {
            return null;
        }
        RecyclerView list = page.recyclerView;
        // Only views attached to the RecyclerView are searched, that is, rows laid out on the
        // screen; an item that is scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the button of the confirm dialog on screen that shows the text.
     */
    private static void confirm(String button) {
        // The newest dialog is the confirm dialog opened by the tap just before, such as the
        // delete action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.tapText(dialog.getWindow().getDecorView(), button);
    }

    /**
     * Opens the more menu of the message tab and taps its item.
     */
    private static void menu(MainActivity main, String item) {
        AppDriver.tap(main, R.id.iv_more);
        // The cast assumes the personal variant of the alarm page, whose more button opens
        // popupWindow; the item is tapped by its text inside that window.
        AppDriver.tapText(((EventAlarmFragmentPersonal) page(main)).popupWindow.getContentView(), item);
    }

    @Test
    public void anAlarmOpensItsDetailWithItsCameraPositionAndIsMarkedRead() throws Exception {
        // The service names the app's scene a group and the app's group a scene.
        server.publish("/v1/am1/devices/channels", "{\"total\":1,\"channels\":[{\"channel_id\":\"0\","
                + "\"channel_name\":\"Door\",\"parent_device_id\":\"D1\",\"channel_state\":\"ONLINE\",\"group_id\":\"s1\",\"scene_id\":\"g1\"}]}");
        Scene scene = new Scene();
        scene.setSceneId("s1");
        scene.setSceneName("Home");
        AppDatabase.getInstance().sceneDao().insertScenes(Collections.singletonList(scene));
        Group group = new Group();
        group.setSceneId("s1");
        group.setGroupId("g1");
        group.setGroupName("Porch");
        AppDatabase.getInstance().groupDao().insertGroups(Collections.singletonList(group));
        MainActivity main = openMessages();

        AppDriver.tap(row(main, "Door"));
        Activity detail = AppDriver.follow(main);
        assertTrue(String.valueOf(detail), detail instanceof AlarmDetailActivity);
        // The expected line is the position label, a space, then the scene name and the group name
        // joined by ">", which gives "Home>Porch" for scene s1 and its group g1.
        String position = detail.getString(R.string.position_of_device) + " Home>Porch";
        // The position text and the read-status request both arrive asynchronously after the
        // detail opens, so the wait needs both before the assertions run.
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains(position)
                && server.lastBody("PUT /v2/am1/alarms/history/read-status") != null, 10_000);

        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains(position));
        // The detail asks for the channel's data with a POST that names the alarm's device, D1.
        assertTrue(server.lastBody("POST /v1/am1/devices/channels").contains("\"device_id\":\"D1\""));
        assertTrue(AppDriver.texts(detail).contains(AlarmTypeSource.INSTANCE.chineseAlarmName("motion_detection")));
        // Opening the Door alarm marks it read, so the read-status request names its uuid, a-7.
        assertTrue(server.lastBody("PUT /v2/am1/alarms/history/read-status").contains("a-7"));
    }

    @Test
    public void anAlarmsPlaybackOpensTheLiveViewAtTheAlarmOnItsDay() throws Exception {
        // Two cloud records: r1 from 07:58:00 to 08:03:00 holds the 08:00 alarm, and r2 from
        // 09:00:00 to 09:20:00 comes later that day.
        server.publish("/v1/am1/devices/D1/channels/0/cloud-records", "{\"device_id\":\"D1\",\"channel_id\":\"0\","
                + "\"total\":2,\"records\":[{\"record_id\":\"r1\",\"record_type\":1,\"file_size\":1024,"
                + "\"start_time\":\"2026-12-14 07:58:00\",\"end_time\":\"2026-12-14 08:03:00\"},{\"record_id\":\"r2\","
                + "\"record_type\":0,\"file_size\":1024,\"start_time\":\"2026-12-14 09:00:00\",\"end_time\":\"2026-12-14 09:20:00\"}]}");
        server.publish("/v1/am1/devices/D1/channels/0/cloud-records/playback-url", "{\"playback_url\":\"https://127.0.0.1/record/r1\"}");
        // The alarm's camera is the account's own, listed on Home.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[" + camera("D1", "Cam", "default") + "]}");
        server.publish("/v1/am1/devices/channels", "{\"total\":1,\"channels\":[" + channel("D1", "Cam", "default") + "]}");
        MainActivity main = openMessages();
        AppDriver.tap(row(main, "Door"));
        Activity detail = AppDriver.follow(main);

        AppDriver.tapText(detail, detail.getString(R.string.playback));
        AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);

        assertTrue(server.requests().toString(), server.requests().contains("GET /v1/am1/devices/D1/channels/0/cloud-records"));
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertNotNull(live);
        assertEquals(LiveBroadActivity.class.getName(), live.getComponent().getClassName());
        // The live view gets the device id and the channel id joined by "/", here D1 and 0.
        assertEquals("D1/0", live.getStringExtra("device_channel_id"));
        // Worked value: 08:00:00 minus five seconds gives 07:59:55; isFromCloud is true because
        // the cloud answered with records for that day.
        AlarmDetail played = live.getParcelableExtra("alarm_playback_detail");
        // The record plays from five seconds before the alarm.
        assertEquals("2026-12-14 07:59:55 true", played.getDate() + " " + played.getStartTime() + " " + played.isFromCloud());
        // The live view opens on the alarm's day, its records on the timeline, which lands on the
        // alarm's time; a player plays the record from there.
        AppDriver.waitFor(() -> AppDatabase.getInstance().channelDao().getByParentAndChannelId("D1", "0") != null, 10_000);
        // Robolectric only records the intent that startActivity was given, so the live view is
        // launched from that intent here, after its channel is stored in the database.
        LiveBroadActivity opened = AppDriver.launch(LiveBroadActivity.class, live);
        AppDriver.waitFor(() -> "07:59:55".contentEquals(opened.playBackView.timeText.getText())
                && opened.playViewModel.getCurrentPlayItem().isPlayback() && opened.playViewModel.getCurrentPlayItem().getPlayerId() > 0, 10_000);
        assertEquals("07:59:55", opened.playBackView.timeText.getText().toString());
        // 9 * 3600 + 20 * 60 = 33600 seconds, which is 09:20:00, the end of r2, the later of the
        // two records, so the timeline's end follows the day's records and not the alarm.
        assertEquals(9 * 3600 + 20 * 60, opened.playBackView.getFinalTimeInSeconds());
        PlayItem playing = opened.playViewModel.getCurrentPlayItem();
        assertEquals(PlayType.PLAY_TYPE_PLAYBACK, playing.getType());
        assertTrue(playing.getBeginTime(), playing.getBeginTime().startsWith("2026-12-14T07:59:55"));
        // A player started for the record only if the playback address was asked for, on a request
        // path ending with the channel's playback-url.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.endsWith("/D1/channels/0/cloud-records/playback-url")));
    }

    @Test
    public void withoutACloudRecordTheAlarmsPlaybackOpensTheCameraCardsRecordHoldingIt() throws Exception {
        // The camera is online; the cloud has no record that day.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[" + camera("D1", "Cam", "default") + "]}");
        server.publish("/v1/am1/devices/channels", "{\"total\":1,\"channels\":[" + channel("D1", "Cam", "default") + "]}");
        MainActivity main = openMessages();
        AppDriver.tap(row(main, "Door"));
        Activity detail = AppDriver.follow(main);

        // No card record holds the alarm (08:00).
        Jni.CARD_RECORDS.add(new JSONObject("{\"begin_time\":\"2026-12-14 06:00:00\",\"end_time\":\"2026-12-14 06:10:00\","
                + "\"file_name\":\"a.mp4\",\"type\":\"normal\",\"file_size\":1024}"));
        // The only card record, 06:00 to 06:10, does not hold 08:00, so this tap must end with the
        // not-found toast and start no activity.
        AppDriver.tapText(detail, detail.getString(R.string.playback));
        String notFound = detail.getString(R.string.alarm_playback_not_found);
        AppDriver.waitFor(() -> notFound.equals(AppDriver.lastToast()), 10_000);
        assertEquals(notFound, AppDriver.lastToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());

        // A card record holds it: the live view opens on the card's records, at the alarm.
        Jni.CARD_RECORDS.add(new JSONObject("{\"begin_time\":\"2026-12-14 07:58:00\",\"end_time\":\"2026-12-14 08:03:00\","
                + "\"file_name\":\"b.mp4\",\"type\":\"normal\",\"file_size\":1024}"));
        // With the second card record, 07:58 to 08:03, in the list, the same tap now finds the
        // alarm and opens the live view.
        AppDriver.tapText(detail, detail.getString(R.string.playback));
        AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveBroadActivity.class.getName(), live.getComponent().getClassName());
        AlarmDetail played = live.getParcelableExtra("alarm_playback_detail");
        // The start is again 07:59:55, five seconds before 08:00, but isFromCloud is false because
        // the record comes from the camera's card.
        assertEquals("2026-12-14 07:59:55 false", played.getDate() + " " + played.getStartTime() + " " + played.isFromCloud());
        AppDriver.waitFor(() -> AppDatabase.getInstance().channelDao().getByParentAndChannelId("D1", "0") != null, 10_000);
        LiveBroadActivity opened = AppDriver.launch(LiveBroadActivity.class, live);
        // 8 * 3600 + 3 * 60 = 28980 seconds, which is 08:03:00, the end of the later card record,
        // so the timeline is built from the card's records.
        AppDriver.waitFor(() -> opened.playBackView.getFinalTimeInSeconds() == 8 * 3600 + 3 * 60
                && opened.playViewModel.getCurrentPlayItem().isPlayback() && opened.playViewModel.getCurrentPlayItem().getPlayerId() > 0, 10_000);
        // The selected local-playback switch shows that the live view chose the card as its
        // source.
        assertTrue(opened.findViewById(R.id.tv_play_back_local).isSelected());
        // A player plays the card's record from the alarm.
        PlayItem playing = opened.playViewModel.getCurrentPlayItem();
        assertTrue(String.valueOf(playing.getPlayerId()), playing.getPlayerId() > 0);
        assertTrue(playing.getBeginTime(), playing.getBeginTime().startsWith("2026-12-14T07:59:55"));
    }

    /**
     * The camera's text is changed from online_state 1 to 0, so the camera helper must keep
     * writing exactly "online_state":1 for this replace to apply.
     */
    @Test
    public void anOfflineCamerasAlarmPlaybackTellsTheDeviceIsOffline() throws Exception {
        // The camera is offline in the device list; the cloud has no record that day.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":["
                + camera("D1", "Cam", "default").replace("\"online_state\":1", "\"online_state\":0") + "]}");
        server.publish("/v1/am1/devices/channels", "{\"total\":1,\"channels\":[" + channel("D1", "Cam", "default") + "]}");
        MainActivity main = openMessages();
        AppDriver.tap(row(main, "Door"));
        Activity detail = AppDriver.follow(main);

        AppDriver.tapText(detail, detail.getString(R.string.playback));
        // The expected toast is the message that ErrorUtil gives for that error code; the test
        // does not depend on its wording.
        String offline = ErrorUtil.INSTANCE.getIvmErrorMessage("IVM.20000036");
        AppDriver.waitFor(() -> offline.equals(AppDriver.lastToast()), 10_000);

        assertEquals(offline, AppDriver.lastToast());
        // The playback attempt closes the camera connection it asked for, which shows up as this
        // DELETE request.
        assertTrue(server.requests().toString(), server.requests().contains("DELETE /v1/am1/devices/channels/p2p-connect/playback"));
        assertNull(shadowOf(detail).peekNextStartedActivity());
        // The detail screen stays open after the failure, so the user can try again.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theChosenAlarmTypeIsKeptAndAskedFor() throws Exception {
        // Built through a controller so the test can pause MainActivity while the filter screen is
        // in front, deliver the filter's result, and resume it, in that order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMessages(controller);
        AppDriver.tapText(main, main.getString(R.string.filter));
        // getNextStartedActivity removes the recorded intent, so it is both the filter's launch
        // intent and the request the result is matched to later.
        Intent request = shadowOf(main).getNextStartedActivity();
        controller.pause();
        AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class, request);
        AlarmTypeBean type = filter.alarmTypeAdapter.getItem(0);
        // The day picked in the date strip shows picked.
        RecyclerView days = filter.findViewById(R.id.rv_date);
        AppDriver.tap(days.getChildAt(0));
        View day = days.getChildAt(0);
        // getCurrent gives the drawable the background shows for the view's present state, so an
        // opaque current drawable means the picked day is drawn as picked and not only flagged.
        assertTrue(day.isSelected() && day.getBackground() != null
                && day.getBackground().getCurrent().getOpacity() != PixelFormat.TRANSPARENT);

        AppDriver.tapText(filter, type.getAlarmTypeChinese());
        AppDriver.tapText(filter, filter.getString(R.string.confirm));
        assertTrue(filter.isFinishing());
        // receiveResult hands the filter's result code and intent to MainActivity as the result of
        // that request, as the system does when the filter closes.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        // String.valueOf turns a missing body into "null", so the wait polls without a
        // NullPointerException until a history request carries the chosen type.
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history"))
                .contains(type.getAlarmType()) && findRow(main, "Door") != null, 10_000);

        // The chosen type is stored under the event_alarm tag, the condition that filter_prev
        // reads back in a later test.
        assertEquals(type.getAlarmType(),
                AppDatabase.getInstance().filterConditionDao().getByTag("event_alarm").getAlarmTypes());
        assertTrue(server.lastBody("POST /v2/am1/alarms/history"),
                server.lastBody("POST /v2/am1/alarms/history").contains(type.getAlarmType()));
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.filtered)));
    }

    /**
     * A camera of the Home scene ("default") with its one channel in the group.
     */
    private static String camera(String id, String name, String group) {
        // The scene_id field carries the group parameter while group_id is always "default",
        // matching the swapped naming that the tests note. The offline test edits the
        // "online_state":1 text.
        return "{\"device_id\":\"" + id + "\",\"device_name\":\"" + name + "\",\"device_type\":\"IPC\",\"online_state\":1,"
                + "\"channel_total\":1,\"singleChannelInfos\":[{\"channel_id\":\"0\",\"channel_name\":\"" + name
                + "\",\"channel_state\":1,\"group_id\":\"default\",\"scene_id\":\"" + group + "\"}]}";
    }

    /**
     * The camera's channel as the account's channel list gives it.
     */
    private static String channel(String device, String name, String group) {
        // Like the camera, the channel puts the group parameter into scene_id and "default" into
        // group_id.
        return "{\"parent_device_id\":\"" + device + "\",\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\""
                + name + "\",\"channel_state\":\"ONLINE\",\"group_id\":\"default\",\"scene_id\":\"" + group + "\"}";
    }

    @Test
    public void eachPagesFilterListsTheHomesGroupsAndFiltersByTheDevicePicked() throws Exception {
        // The service names the app's scene a group and the app's group a scene.
        LocalStore.INSTANCE.putString("current_scene", "");
        // D1 "Cam" sits in g-porch and D2 "Shed Cam" in g-shed; the groups answer below names them
        // Porch and Shed, which gives the filter a two-group device tree.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"device_list\":[" + camera("D1", "Cam", "g-porch") + ","
                + camera("D2", "Shed Cam", "g-shed") + "]}");
        server.publish("/v1/am1/devices/channels", "{\"total\":2,\"channels\":[" + channel("D1", "Cam", "g-porch") + ","
                + channel("D2", "Shed Cam", "g-shed") + "]}");
        server.publish("/v1/am1/groups/default/scenes", "{\"total_num\":2,\"scenes\":["
                + "{\"group_id\":\"default\",\"scene_id\":\"g-porch\",\"scene_name\":\"Porch\",\"scene_type\":1},"
                + "{\"group_id\":\"default\",\"scene_id\":\"g-shed\",\"scene_name\":\"Shed\",\"scene_type\":1}]}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        AppDriver.online();
        MainActivity main = controller.setup().get();
        // Home's loading closes once its devices and groups are in, the current scene's first.
        View loading = main.findViewById(R.id.loading_progress_view);
        // The filter reads its tree from the groups and devices Home stores, which may land after the list shows.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Shed Cam") && !loading.isShown()
                && AppDatabase.getInstance().groupDao().getGroups(AppUtils.getCurrentScene()).size() == 2
                && AppDatabase.getInstance().deviceDao().getDevicesInScene(AppUtils.getCurrentScene(), "g-shed").size() == 1, 10_000);
        AppDriver.tapText(main, "Message");

        // The three arrays are read by the same index: the page's tag, its tab label, and the
        // classification its history request must carry.
        String[] tags = {"event_alarm", "device_alarm", "system_alarm"};
        int[] pages = {R.string.event_alarm, R.string.device_alarm, R.string.system_alarm};
        String[] classifications = {"TARGET", "DEVICE", "SYS_MSG"};
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            String classification = classifications[i];
            AppDriver.tapText(main, main.getString(pages[i]));
            // The wait confirms the tap switched pages before the filter is tapped, so the filter
            // belongs to the page whose tag is checked.
            AppDriver.waitFor(() -> page(main) != null && tag.equals(page(main).alarmTag), 10_000);
            // A tap within a second of the last is taken for a double tap and dropped: the user taps again.
            AppDriver.waitFor(() -> {
                // peekNextStartedActivity does not remove the intent, so the filter is tapped
                // again only while no start is recorded, and the loop stops once a tap gets past
                // the guard.
                if (shadowOf(main).peekNextStartedActivity() == null) {
                    AppDriver.tapText(main, main.getString(R.string.filter));
                }
                return shadowOf(main).peekNextStartedActivity() != null;
            }, 10_000);
            Intent request = shadowOf(main).getNextStartedActivity();
            controller.pause();
            AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class, request);
            // The device tree is the list's end: the first group comes open.
            AppDriver.waitFor(() -> filter.selectDeviceAdapter.getItemCount() == 3 && scrolledToEnd(filter, "Shed"), 10_000);
            AppDriver.tapText(filter, "Shed");
            AppDriver.waitFor(() -> scrolledToEnd(filter, "Shed Cam"), 10_000);
            assertTrue(tag + AppDriver.texts(filter), AppDriver.texts(filter).containsAll(Arrays.asList("Porch", "Cam", "Shed", "Shed Cam")));
            beside(filter, "Porch", R.id.iv_expand);
            beside(filter, "Cam", R.id.iv_device_icon);

            AppDriver.tapText(filter, "Cam");
            AppDriver.tapText(filter, filter.getString(R.string.confirm));
            // The result code tells MainActivity that a filter was chosen, as opposed to
            // RESULT_CLEARED, which another test checks.
            assertEquals(AlarmFilterActivity.RESULT_FILTERED, shadowOf(filter).getResultCode());
            shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            controller.resume();
            // Cam is device D1 on channel 0, so the history request must carry this device and
            // channel pair.
            String picked = "{\"device_id\":\"D1\",\"channel_id\":\"0\"}";
            // The wait also needs the page to finish loading, so the filtered label is checked on
            // the reloaded page.
            AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains(classification)
                    && server.lastBody("POST /v2/am1/alarms/history").contains(picked) && !page(main).adapter.loading, 10_000);

            String asked = server.lastBody("POST /v2/am1/alarms/history");
            assertTrue(tag + asked, asked.contains(classification) && asked.contains(picked));
            assertTrue(AppDriver.texts(main).contains(main.getString(R.string.filtered)));
        }
    }

    /**
     * Scrolls the filter to its end (the device tree) and tells whether the name is shown there.
     */
    private static boolean scrolledToEnd(AlarmFilterPersonalActivity filter, String name) {
        // The filter list joins several adapters through concatAdapter, so its last position is
        // the end of the device tree; idle lets layout bind the rows that have scrolled in before
        // their texts are read.
        filter.recyclerView.scrollToPosition(filter.concatAdapter.getItemCount() - 1);
        AppDriver.idle();
        return AppDriver.texts(filter).contains(name);
    }

    /**
     * The device tree's row that shows the name shows the icon on its line, before the name.
     */
    private static void beside(Activity screen, String name, int icon) {
        View text = AppDriver.viewWithText(screen.getWindow().getDecorView(), name);
        // The icon is looked up within the name's parent, so it belongs to the same row and not to
        // another row of the tree.
        View image = ((View) text.getParent()).findViewById(icon);
        // The icon's right edge must not pass the text's left edge, and the two vertical spans
        // must overlap, so the icon is on the same line and in front of the name.
        assertTrue(name, image.isShown() && image.getRight() <= text.getLeft() && image.getTop() < text.getBottom()
                && text.getTop() < image.getBottom());
    }

    @Test
    public void theFiltersCollapseEntryShowsEightTypesAndMoreShowsAllAgain() throws Exception {
        MainActivity main = openMessages();
        AppDriver.tapText(main, main.getString(R.string.filter));
        AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class,
                shadowOf(main).getNextStartedActivity());
        // The full number of types, read before folding, is what "more" must restore.
        int all = filter.alarmTypeAdapter.getItemCount();
        // The date row comes first; the types' last entry folds the list.
        filter.recyclerView.scrollToPosition(all);
        AppDriver.idle();

        AppDriver.tapText(filter, filter.getString(R.string.collapse));
        // The folded list has 9 items: eight types plus the entry that unfolds it. With the date
        // row at position 0, that entry is at position 9, where the test scrolls next.
        assertEquals(9, filter.alarmTypeAdapter.getItemCount());
        // Folding and unfolding must not choose any type, which also leaves the confirm button
        // disabled, as the last assertion checks.
        assertTrue(filter.selectedAlarmTypes.isEmpty());
        filter.recyclerView.scrollToPosition(9);
        AppDriver.idle();
        AppDriver.tapText(filter, filter.getString(R.string.more));

        assertEquals(all, filter.alarmTypeAdapter.getItemCount());
        assertTrue(filter.selectedAlarmTypes.isEmpty());
        assertFalse(filter.getTopBarLayout().getRightText().isEnabled());
    }

    @Test
    public void aTypeCardFiltersTheDeviceAlarmsAndIsKept() throws Exception {
        MainActivity main = openMessages();
        // Published after the tab has opened, so the first load lists the two motion alarms and
        // only later requests get the single disk_failure alarm a-9.
        server.publish("/v2/am1/alarms/history", "{\"total\":1,\"alarms\":["
                + alarm(9, "a-9", "Door").replace("motion_detection", "disk_failure") + "]}");
        AppDriver.tapText(main, main.getString(R.string.device_alarm));
        AppDriver.waitFor(() -> page(main) != null && "device_alarm".equals(page(main).alarmTag), 10_000);
        row(main, "Door");

        // The disk failure card is tapped by its label; the request it triggers must carry that
        // type.
        AppDriver.tapText(main, main.getString(R.string.disk_failure));
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains("disk_failure")
                && findRow(main, "Door") != null, 10_000);

        assertTrue(server.lastBody("POST /v2/am1/alarms/history"),
                server.lastBody("POST /v2/am1/alarms/history").contains("disk_failure"));
        // The type is stored under the device_alarm tag, apart from the event page's stored
        // filter.
        assertEquals("disk_failure", AppDatabase.getInstance().filterConditionDao().getByTag("device_alarm").getAlarmTypes());
        assertTrue(page(main).filterView.diskFailureCard.isSelected());
        assertFalse(page(main).filterView.deviceOfflineCard.isSelected());
    }

    @Test
    public void aDayPickedInTheCalendarFiltersTheEventAlarms() throws Exception {
        // The calendar's first day of this month is marked as having unread alarms, and it is the
        // day the test picks.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        server.publish("/v1/am1/alarms/calendar", "{\"dates\":[{\"date\":\"" + first + "\",\"has_alarm\":true,"
                + "\"has_unread\":true}]}");
        MainActivity main = openMessages();

        AppDriver.tapText(main, main.getString(R.string.calendar));
        // The calendar opens as a dialog fragment that is found by its tag.
        CalendarPickDialogForMsg picker = (CalendarPickDialogForMsg) main.getSupportFragmentManager().findFragmentByTag("CalendarDialog");
        assertNotNull(picker);
        // The month's grid starts on the Sunday before its first day, six rows of seven days.
        int column = first.getDayOfWeek().getValue() % 7;
        // A day opens only once the month shows it with alarms, after the calendar's answer came.
        AppDriver.waitFor(() -> monthOnScreen(picker.getView()) != null
                && dayCell(monthOnScreen(picker.getView()), column).k() != null, 10_000);
        BaseMonthView month = monthOnScreen(picker.getView());
        // x is the middle of the column, and y = height / 12 is the middle of the first of six
        // rows, each height / 6 tall.
        AppDriver.tapAt(month, (column + 0.5f) * month.getWidth() / 7, month.getHeight() / 12f);
        // Idling 200 ms lets the tap's handling and the calendar's closing run before the request
        // is polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The picked day must reach the history request as a start_time at midnight of that day.
        String start = "\"start_time\":\"" + first + "T00:00:00";
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains(start)
                && findRow(main, "Door") != null, 10_000);

        assertTrue(server.lastBody("POST /v2/am1/alarms/history"), server.lastBody("POST /v2/am1/alarms/history").contains(start));
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains(first.toString()));
    }

    /**
     * The day that the month draws at the grid's index, with the marks it draws it with.
     */
    private static com.haibin.calendarview.Calendar dayCell(BaseMonthView month, int index) {
        try {
            // The month view keeps its drawn days in a private field named cells, so it is read by
            // reflection; the list is in grid order, so index 0 is the top-left cell.
            java.lang.reflect.Field cells = BaseMonthView.class.getDeclaredField("cells");
            cells.setAccessible(true);
            return ((java.util.List<com.haibin.calendarview.Calendar>) cells.get(month)).get(index);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The month page of the calendar that is shown.
     */
    private static BaseMonthView monthOnScreen(View root) {
        if (root == null || !root.isShown()) {
            return null;
        }
        // The calendar's pager keeps neighbouring month pages laid out beside the shown one, so
        // only a page whose left edge lies within the root view's width counts as on the screen.
        if (root instanceof BaseMonthView && root.getWidth() > 0) {
            int[] place = new int[2];
            root.getLocationOnScreen(place);
            if (place[0] >= 0 && place[0] < root.getRootView().getWidth()) {
                return (BaseMonthView) root;
            }
        }
        // Searches children depth first and returns the first month page found on the screen.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BaseMonthView found = monthOnScreen(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void readAllMarksEveryAlarmOfThePageRead() throws Exception {
        // The per-page read status that the tab dots are drawn from; with this answer only the
        // event page's dot is expected to show.
        server.publish("/v2/am1/alarms/history/tag-read-status", "{\"event_alarm\":0,\"device_alarm\":1,\"sys_alarm\":1}");
        MainActivity main = openMessages();
        TabLayout pages = main.findViewById(R.id.tab_layout);
        // Tab 0 is the event alarm page, and its dot sits in the tab's custom view.
        View eventDot = pages.getTabAt(0).getCustomView().findViewById(R.id.message_tab_red_dot);
        AppDriver.waitFor(eventDot::isShown, 10_000);
        assertTrue(eventDot.isShown());

        menu(main, main.getString(R.string.read_all));
        AppDriver.waitFor(() -> main.getString(R.string.tip_msg_read_all).equals(AppDriver.lastToast()), 10_000);

        // Read-all sends the page's tag, event_alarm, and not a list of alarm ids.
        assertTrue(server.lastBody("PUT /v2/am1/alarms/history/read-status").contains("event_alarm"));
        assertEquals(main.getString(R.string.tip_msg_read_all), AppDriver.lastToast());
        // GONE, not INVISIBLE, is what the tab dot is expected to take once everything is read.
        assertEquals(View.GONE, eventDot.getVisibility());
        assertFalse(main.getTabConfigStrategy().messageUnreadLayout.isShown());
        for (String channel : new String[] {"Door", "Garden"}) {
            // A read row hides its dot as INVISIBLE, unlike the tab dot.
            assertEquals(channel, View.INVISIBLE, row(main, channel).findViewById(R.id.unread_dot).getVisibility());
        }
        // Read again, the alarms stay read.
        reopenEventAlarms(main);
        for (String channel : new String[] {"Door", "Garden"}) {
            assertEquals(channel, View.INVISIBLE, row(main, channel).findViewById(R.id.unread_dot).getVisibility());
        }
    }

    @Test
    public void onlyEventAlarmsLeaveTheDevicePageEmptyAndNoDotAfterReadAll() throws Exception {
        MainActivity main = openMessages();
        TabLayout pages = main.findViewById(R.id.tab_layout);
        View[] dots = new View[3];
        for (int i = 0; i < 3; i++) {
            // One dot per message page, in the order of the tabs: event, device, system.
            dots[i] = pages.getTabAt(i).getCustomView().findViewById(R.id.message_tab_red_dot);
        }
        AppDriver.waitFor(dots[0]::isShown, 10_000);
        assertFalse(dots[1].isShown() || dots[2].isShown());

        menu(main, main.getString(R.string.read_all));
        AppDriver.waitFor(() -> main.getString(R.string.tip_msg_read_all).equals(AppDriver.lastToast()), 10_000);
        assertFalse(dots[0].isShown() || dots[1].isShown() || dots[2].isShown());
        assertFalse(main.getTabConfigStrategy().messageUnreadLayout.isShown());

        // The current list value is kept so that the wait can tell, by identity, when the device
        // page has delivered a new answer.
        Object shown = page(main).messageViewModel.getAlarmListLiveData().getValue();
        AppDriver.tapText(main, main.getString(R.string.device_alarm));
        AppDriver.waitFor(() -> page(main) != null && "device_alarm".equals(page(main).alarmTag)
                && page(main).messageViewModel.getAlarmListLiveData().getValue() != shown && !page(main).adapter.loading, 10_000);
        // Neither event alarm may show on the device page after read-all.
        assertFalse(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Door") || AppDriver.texts(main).contains("Garden"));
    }

    @Test
    public void alarmsReadAllLeaveNoUnreadDotWhenTheMainScreenComesBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMessages(controller);
        // This is the unread mark on the main screen's bottom Message tab, not the dots on the
        // message pages.
        View tabDot = main.getTabConfigStrategy().messageUnreadLayout;
        AppDriver.waitFor(tabDot::isShown, 10_000);
        assertTrue(tabDot.isShown());
        menu(main, main.getString(R.string.read_all));
        AppDriver.waitFor(() -> main.getString(R.string.tip_msg_read_all).equals(AppDriver.lastToast()), 10_000);

        // Back on the main screen, it asks which pages hold unread alarms: none does.
        androidx.lifecycle.LiveData<?> unread = new androidx.lifecycle.ViewModelProvider(main)
                .get(com.huawei.holosens.ui.message.data.MessageViewModel.class).getUnreadStatusLiveData();
        Object before = unread.getValue();
        // pause then resume runs the screen's return to the front, which is when it asks again
        // which pages hold unread alarms.
        controller.pause().resume();
        AppDriver.waitFor(() -> unread.getValue() != before, 10_000);
        assertFalse(tabDot.isShown());
    }

    @Test
    public void chosenAlarmsAreMarkedReadThenDeleted() throws Exception {
        MainActivity main = openMessages();
        EventAlarmFragmentPersonal page = (EventAlarmFragmentPersonal) page(main);
        // Multi-select mode swaps row taps from opening the detail to choosing the row, and shows
        // the read and delete buttons.
        menu(main, main.getString(R.string.multi_select));
        View door = row(main, "Door");
        // The read button stays disabled until at least one row is chosen.
        assertFalse(page.readButton.isEnabled());

        AppDriver.tap(door);
        // The selection count is shown as text, here "1 selected" after one tap.
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("1 selected"));
        // Each row shows a tick box (no OFF/ON button), ticked once chosen.
        View tick = row(main, "Door").findViewById(R.id.alarm_check_btn);
        assertTrue(tick.isShown() && tick.getWidth() > 0 && tick instanceof CompoundButton
                && !(tick instanceof ToggleButton) && ((CompoundButton) tick).isChecked());
        // Only the chosen row is marked read, so the request names a-7 and the Garden row keeps
        // its unread dot.
        AppDriver.tap(page.readButton);
        AppDriver.waitFor(() -> main.getString(R.string.tip_msg_read).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.lastBody("PUT /v2/am1/alarms/history/read-status").contains("a-7"));
        assertEquals(View.INVISIBLE, row(main, "Door").findViewById(R.id.unread_dot).getVisibility());
        assertEquals(View.VISIBLE, row(main, "Garden").findViewById(R.id.unread_dot).getVisibility());

        // A second tap on the same row within a second is taken for a double tap and dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.tap(row(main, "Door"));
        AppDriver.tap(page.deleteButton);
        // The deletion is sent only after the confirm dialog's delete button is tapped.
        confirm(main.getString(R.string.delete));
        AppDriver.waitFor(() -> findRow(main, "Door") == null && AppDriver.lastToast() != null
                && AppDriver.lastToast().equals(main.getString(R.string.delete_success)), 10_000);

        // Only the chosen alarm is deleted, so the request names a-7 and not a-8.
        assertTrue(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-7"));
        assertFalse(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-8"));
        assertFalse(AppDriver.texts(main).contains("Door"));
        assertTrue(AppDriver.texts(main).contains("Garden"));

        // The page read again lists the alarm kept, without the one deleted.
        AppDriver.tapText(main.findViewById(R.id.top_bar), main.getString(R.string.cancel));
        reopenEventAlarms(main);
        row(main, "Garden");
        assertFalse(AppDriver.texts(main).contains("Door"));
    }

    @Test
    public void aLongPressedAlarmIsDeletedFromItsBubble() throws Exception {
        MainActivity main = openMessages();
        EventAlarmFragmentBase page = page(main);

        // A long press opens the adapter's popup bubble over the row, which offers delete.
        AppDriver.longPress(row(main, "Garden"));
        assertTrue(page.adapter.popupWindow.isShowing());
        AppDriver.tapText(page.adapter.popupWindow.getContentView(), main.getString(R.string.delete));
        confirm(main.getString(R.string.delete));
        AppDriver.waitFor(() -> findRow(main, "Garden") == null, 10_000);

        // The bubble deletes only the pressed row's alarm, a-8, and leaves a-7 listed.
        assertTrue(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-8"));
        assertFalse(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-7"));
        assertTrue(AppDriver.texts(main).contains("Door"));
        assertFalse(AppDriver.texts(main).contains("Garden"));
    }

    /**
     * Leaves the event alarms for the device alarms and comes back, which reads the page again.
     */
    private static void reopenEventAlarms(MainActivity main) throws InterruptedException {
        // Switching to the device page and back makes the event page load again; each step waits
        // for a new list value and the end of loading.
        for (int label : new int[] {R.string.device_alarm, R.string.event_alarm}) {
            Object shown = page(main).messageViewModel.getAlarmListLiveData().getValue();
            AppDriver.tapText(main, main.getString(label));
            // The page shows its rows again once the new answer is in.
            AppDriver.waitFor(() -> page(main).messageViewModel.getAlarmListLiveData().getValue() != shown
                    && !page(main).adapter.loading, 10_000);
        }
    }

    @Test
    public void upgradeMessagesOnTheSystemPageOpenTheirResults() throws Exception {
        // Three entries: the motion alarm and two upgrade messages whose msg_subject holds escaped
        // JSON naming the device. The system page must list the messages and not the alarm.
        server.publish("/v2/am1/alarms/history", "{\"total\":3,\"alarms\":[" + alarm(7, "a-7", "Door") + ","
                + "{\"id\":9,\"msg_id\":\"D1_0\",\"msg_type\":\"upgrade_succeed\",\"msg_content\":\"IPC\","
                + "\"msg_subject\":\"{\\\"device_name\\\":\\\"Hall cam\\\"}\",\"msg_time\":\"2026-12-14T08:00:00+08:00\",\"read_status\":0},"
                + "{\"id\":10,\"msg_id\":\"D2_0\",\"msg_type\":\"upgrade_failed\",\"msg_content\":\"NVR\","
                + "\"msg_subject\":\"{\\\"device_name\\\":\\\"Yard cam\\\"}\",\"msg_time\":\"2026-12-14T07:00:00+08:00\",\"read_status\":0}]}");
        String upgraded = AlarmTypeSource.INSTANCE.chineseAlarmName("upgrade_succeed");
        String failed = AlarmTypeSource.INSTANCE.chineseAlarmName("upgrade_failed");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Message");
        AppDriver.tapText(main, main.getString(R.string.system_alarm));
        // The upgrade rows are found by the localized names AlarmTypeSource gives their types.
        View upgrade = row(main, upgraded);

        assertEquals("system_alarm", page(main).alarmTag);
        assertFalse(AppDriver.texts(main).contains("Door"));
        AppDriver.tap(upgrade);
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        Activity result = AppDriver.follow(main);
        assertNotNull(server.requests().toString(), result);
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).contains("Hall cam"));
        // The result screen shows the message time in the system zone; in a zone at +08:00 it
        // reads 08:00:00 after the day.
        String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(OffsetDateTime.parse("2026-12-14T08:00:00+08:00"));
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).contains(time));
        // Each value must sit to the right of its title on the same line.
        titled(result, R.string.device_name, "Hall cam");
        titled(result, R.string.time, time);
        titled(result, R.string.device_type, "IPC");
        assertTrue(AppDriver.texts(result).contains(upgraded) && !AppDriver.texts(result).contains(failed));

        // A tap within a second of the last is taken for a double tap and dropped: the user taps again.
        View failedRow = row(main, failed);
        AppDriver.waitFor(() -> {
            // While no device-info request has named D2, the failed row's device, the earlier tap
            // was dropped by the guard and the row is tapped again.
            if (!server.bodies("POST /v1/udms/get_device_info").toString().contains("D2")) {
                AppDriver.tap(failedRow);
            }
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 10_000);
        Activity failure = AppDriver.follow(main);
        assertTrue(AppDriver.texts(failure).toString(), AppDriver.texts(failure).contains(failed)
                && !AppDriver.texts(failure).contains(upgraded) && AppDriver.texts(failure).contains("Yard cam"));
    }

    @Test
    public void aCloudStorageMessageOnTheSystemPageShowsEachValueBesideItsTitle() throws Exception {
        // The channel list names D1's channel 0 Door, which the message shows as its channel.
        server.publish("/v1/am1/devices/channels", "{\"total\":1,\"channels\":[{\"channel_id\":\"0\","
                + "\"channel_name\":\"Door\",\"parent_device_id\":\"D1\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = openMessages();
        // Published after the tab opens, so only the system page's load gets this single message,
        // whose msg_content is escaped JSON carrying the package name and the order id.
        server.publish("/v2/am1/alarms/history", "{\"total\":1,\"alarms\":[{\"id\":9,\"msg_id\":\"D1_0\",\"sender\":\"D1-0\","
                + "\"msg_type\":\"cloud_storage_package_opening\",\"msg_time\":\"2026-12-14T08:00:00+08:00\","
                + "\"msg_content\":\"{\\\"package_name\\\":\\\"7-day loop\\\",\\\"order_id\\\":\\\"ORD-42\\\"}\"}]}");
        AppDriver.tapText(main, main.getString(R.string.system_alarm));
        AppDriver.tap(row(main, AlarmTypeSource.INSTANCE.chineseAlarmName("cloud_storage_package_opening")));
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        Activity message = AppDriver.follow(main);

        titled(message, R.string.channel, "Door");
        titled(message, R.string.cloud_storage_package, "7-day loop");
        titled(message, R.string.order_id, "ORD-42");
    }

    /**
     * The screen shows the value on one line with its title, after it.
     */
    static void titled(Activity screen, int title, String value) {
        View name = AppDriver.viewWithText(screen.getWindow().getDecorView(), screen.getString(title));
        View shown = AppDriver.viewWithText(screen.getWindow().getDecorView(), value);
        // Both texts must be found and shown before their places are compared.
        assertTrue(title + " " + value + ": " + AppDriver.texts(screen), name != null && shown != null
                && name.isShown() && shown.isShown());
        int[] at = new int[2];
        int[] valueAt = new int[2];
        name.getLocationOnScreen(at);
        shown.getLocationOnScreen(valueAt);
        // The value's left edge must be at or past the title's right edge, and the vertical spans
        // must overlap, so the value is after the title on its line.
        assertTrue(value, valueAt[0] >= at[0] + name.getWidth() && valueAt[1] < at[1] + name.getHeight()
                && valueAt[1] + shown.getHeight() > at[1]);
    }

    @Test
    public void messageSettingsSwitchAlarmMessagesOn() throws Exception {
        // The stored switch starts closed, so the test begins with alarm messages off.
        server.publish("/v1/am1/devices/0/channels/0/alarms/notice", "{\"switch\":\"close\"}");
        MainActivity main = openMessages();
        menu(main, main.getString(R.string.message_settings));
        Activity settings = AppDriver.follow(main);
        assertTrue(String.valueOf(settings), settings instanceof MsgSettingsActivity);
        OptionItemView alarms = settings.findViewById(R.id.new_alarm_message);
        View period = settings.findViewById(R.id.rl_not_disturb_period_mine);
        // The switch shows only once the server's settings have arrived, so the checks below see
        // the stored state and not a default.
        AppDriver.waitFor(() -> alarms.getVisibility() == View.VISIBLE, 10_000);
        assertFalse(alarms.isChecked());
        assertEquals(View.GONE, period.getVisibility());
        // The link to the reminder devices goes with their row, hidden while messages are off.
        assertFalse(settings.findViewById(R.id.tv_go_set).isShown());

        // Tapping the row's label turns the switch; the save request carries the new state.
        AppDriver.tapText(settings, settings.getString(R.string.new_alarm_message));
        // The switch shows on at once; the save it sends reaches the service after.
        AppDriver.waitFor(() -> alarms.isChecked() && period.isShown()
                && server.lastBody("POST /v1/am1/devices/0/channels/0/alarms/notice") != null, 10_000);

        // The saved switch value is "open", the opposite of the published "close".
        assertTrue(server.requests().toString(), server.lastBody("POST /v1/am1/devices/0/channels/0/alarms/notice").contains("\"open\""));
        assertTrue(alarms.isChecked());
        assertEquals(View.VISIBLE, period.getVisibility());
    }

    @Test
    public void theCancelAlarmTimePickedShowsItsTick() throws Exception {
        MainActivity main = openMessages();
        menu(main, main.getString(R.string.message_settings));
        Activity settings = AppDriver.follow(main);
        AppDriver.tapText(settings, settings.getString(R.string.cancel_alarm_time));
        Activity times = AppDriver.follow(settings);
        // The row text is "5" followed by a space and the trimmed minute string.
        String five = "5 " + times.getString(R.string.minute).trim();
        AppDriver.tapText(times, five);
        AppDriver.waitFor(() -> AppDriver.viewWithText(times.getWindow().getDecorView(), five) != null, 10_000);

        // The tick is looked up in the same row as the text, so it belongs to the 5-minute choice.
        View tick = ((View) AppDriver.viewWithText(times.getWindow().getDecorView(), five).getParent()).findViewById(R.id.iv_selected);
        assertTrue(tick.isShown() && tick.getWidth() >= 24 && tick.getHeight() >= 24);
        // The row's time and tick sit inside the side margins.
        int[] at = new int[2];
        AppDriver.viewWithText(times.getWindow().getDecorView(), five).getLocationInWindow(at);
        // at[0] above 0 means the text does not touch the window's left edge.
        assertTrue(at[0] > 0);
        tick.getLocationInWindow(at);
        assertTrue(at[0] + tick.getWidth() < times.getWindow().getDecorView().getWidth());
        // The choice is stored at once; 3 is only the default returned when the key is unset.
        assertEquals(5, LocalStore.INSTANCE.getInt("cancel_alarm_time", 3));
    }

    @Test
    public void alarmSubscriptionRowsShowTheirTypeAndButton() throws Exception {
        // Two subscription types, both published with state NONE.
        server.publish("/v1/am1/alarms/subscription", "{\"alarms\":[{\"type\":\"device_offline\",\"state\":\"NONE\"},"
                + "{\"type\":\"channel_offline\",\"state\":\"NONE\"}]}");
        MainActivity main = openMessages();
        menu(main, main.getString(R.string.message_settings));
        Activity settings = AppDriver.follow(main);
        AppDriver.waitFor(() -> settings.findViewById(R.id.rl_alarm_subscription).isShown(), 10_000);
        AppDriver.tap(settings, R.id.rl_alarm_subscription);
        Activity subscription = AppDriver.follow(settings);
        androidx.recyclerview.widget.RecyclerView types = subscription.findViewById(R.id.subscription_recycler);
        AppDriver.waitFor(() -> types.getChildCount() >= 2, 10_000);
        for (int i = 0; i < 2; i++) {
            View button = types.getChildAt(i).findViewById(R.id.subscription_sel_btn);
            // Each button must be visible and at least 24 px wide but narrower than half the list,
            // and each row shorter than half the list's height.
            assertTrue(button.isShown() && button.getWidth() >= 24 && button.getWidth() < types.getWidth() / 2);
            assertTrue(types.getChildAt(i).getHeight() < types.getHeight() / 2);
        }

        // The first type subscribed and saved shows subscribed when the screen opens again.
        AppDriver.tap(types.getChildAt(0).findViewById(R.id.subscription_sel_btn));
        // Finishing the screen saves the subscription; the wait for finishing makes the reopen see
        // the saved state.
        AppDriver.tap(subscription, R.id.subscription_finish_btn);
        AppDriver.waitFor(subscription::isFinishing, 10_000);
        AppDriver.tap(settings, R.id.rl_alarm_subscription);
        androidx.recyclerview.widget.RecyclerView again = AppDriver.follow(settings).findViewById(R.id.subscription_recycler);
        AppDriver.waitFor(() -> again.getChildCount() > 1, 10_000);
        View first = again.getChildAt(0).findViewById(R.id.subscription_sel_btn);
        // ShadowDrawable records the resource a drawable came from, so the first button must show
        // the checked checkbox drawable.
        assertEquals(R.drawable.ic_icon_24px_common_icon_checkbox_quanxuan,
                org.robolectric.Shadows.shadowOf(first.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRefusedSaveOfTheReminderDevicesShowsTheReason() throws Exception {
        // The switch is open so the reminder device row is shown, with ALL as the current choice.
        server.publish("/v1/am1/devices/0/channels/0/alarms/notice", "{\"switch\":\"open\",\"reminder_device\":\"ALL\"}");
        MainActivity main = openMessages();
        menu(main, main.getString(R.string.message_settings));
        Activity settings = AppDriver.follow(main);
        // The message switch shows once the server's settings are in; the reminder row with them.
        AppDriver.waitFor(() -> settings.findViewById(R.id.new_alarm_message).getVisibility() == View.VISIBLE
                && settings.findViewById(R.id.rl_reminder_device).getVisibility() == View.VISIBLE, 10_000);
        // From here on, requests to this path are answered with the given error code; the refuse
        // with null at the end lifts it.
        server.refuse("/v1/am1/devices/0/channels/0/alarms/notice", "IVM.10000008");

        AppDriver.tapText(settings, settings.getString(R.string.reminder_device));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.all_device));
        AppDriver.waitFor(() -> AppDriver.lastToast() != null, 10_000);

        // The toast is the message ErrorUtil gives for the refused code.
        assertEquals(ErrorUtil.INSTANCE.getIvmErrorMessage("IVM.10000008"), AppDriver.lastToast());
        server.refuse("/v1/am1/devices/0/channels/0/alarms/notice", null);
    }

    @Test
    public void theLastFilterIsAppliedAgainThenCleared() throws Exception {
        // A stored filter for event_alarm with motion_detection; opening the tab must not apply it
        // by itself.
        AppDatabase.getInstance().filterConditionDao().insert(
                new FilterCondition("motion_detection", "", "event_alarm", ""));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMessages(controller);
        assertFalse(String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains("motion_detection"));

        // Tapping the previous-filter label applies the stored condition to the next request.
        AppDriver.tapText(main, main.getString(R.string.filter_prev));
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains("motion_detection")
                && findRow(main, "Door") != null, 10_000);
        assertTrue(server.lastBody("POST /v2/am1/alarms/history").contains("motion_detection"));
        AppDriver.tapText(main, main.getString(R.string.filtered));
        Intent request = shadowOf(main).getNextStartedActivity();
        controller.pause();
        AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class, request);

        // Reset followed by confirm returns RESULT_CLEARED, which makes MainActivity drop the
        // filter and reload without the type.
        AppDriver.tap(filter, R.id.tv_reset_filter);
        AppDriver.tapText(filter, filter.getString(R.string.confirm));
        assertEquals(AlarmFilterActivity.RESULT_CLEARED, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        AppDriver.waitFor(() -> !String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains("motion_detection")
                && findRow(main, "Door") != null, 10_000);

        assertFalse(page(main).filterView.isFiltered());
        assertFalse(server.lastBody("POST /v2/am1/alarms/history").contains("motion_detection"));
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.filter)));
    }

    @Test
    public void anAlarmDeletedOfflineStaysListed() throws Exception {
        MainActivity main = openMessages();
        EventAlarmFragmentPersonal page = (EventAlarmFragmentPersonal) page(main);
        menu(main, main.getString(R.string.multi_select));
        AppDriver.tap(row(main, "Door"));
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty NetworkCapabilities on the active network leaves it without internet
        // capability, so the app sees no connection.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());

        AppDriver.tap(page.deleteButton);
        confirm(main.getString(R.string.delete));

        // The delete is refused before any request: the row stays, the no-network toast shows, and
        // the server records no DELETE.
        assertTrue(AppDriver.texts(main).contains("Door"));
        assertEquals(main.getString(R.string.error_no_net), AppDriver.lastToast());
        assertEquals(null, server.lastBody("DELETE /v2/am1/alarms/history"));
        // Restores the network for the tests that run after this one.
        AppDriver.online();
    }

    @Test
    public void moreAlarmsThanAPageShowEachOnceAndTheRestLoadWhenScrolledToTheEnd() throws Exception {
        // 60 alarms: a-1 on Garden, then a-2 to a-60 on Cam2 to Cam60, so every channel name is
        // distinct and a repeat shows up as a duplicate.
        StringBuilder alarms = new StringBuilder(alarm(1, "a-1", "Garden"));
        for (int i = 2; i <= 60; i++) {
            alarms.append(",").append(alarm(i, "a-" + i, "Cam" + i));
        }
        server.publish("/v2/am1/alarms/history", "{\"total\":60,\"alarms\":[" + alarms + "]}");
        MainActivity main = openMessages();
        EventAlarmFragmentBase page = page(main);
        // After the first load, 50 entries with a channel name are expected; entries without one
        // are left out of the count.
        assertEquals(50, page.adapter.getMessages().stream().filter(m -> m.getChannelName() != null).count());

        // Swipes up to 30 times while fewer than 60 alarms are listed, waiting each time until the
        // refresh layout leaves its footer state.
        for (int i = 0; i < 30 && page.adapter.getMessages().stream().filter(m -> m.getChannelName() != null).count() < 60; i++) {
            swipeUp(page.refreshLayout);
            AppDriver.waitFor(() -> !page.refreshLayout.getState().isFooter, 10_000);
        }
        // One more swipe after all are listed; the wait needs a history request naming id 60, the
        // last alarm, and the load to end.
        swipeUp(page.refreshLayout);
        AppDriver.waitFor(() -> server.bodies("POST /v2/am1/alarms/history").stream().anyMatch(b -> b.contains("\"id\":\"60\""))
                && !page.refreshLayout.getState().isFooter, 10_000);

        java.util.Set<String> shown = new java.util.HashSet<>();
        for (com.huawei.holosens.data.local.db.dao.Message message : page.adapter.getMessages()) {
            // shown.add returns false for a name already seen, so any alarm listed twice fails
            // here with its channel name.
            assertTrue(message.getChannelName(), message.getChannelName() == null || shown.add(message.getChannelName()));
        }
        // The message carries the number of history requests, which shows how many loads it took
        // to reach 60 distinct alarms.
        assertEquals(server.bodies("POST /v2/am1/alarms/history").size() + " asks", 60, shown.size());
        assertTrue(shown.contains("Cam60"));
    }

    /**
     * Swipes the view upward with a finger, quickly, as a user flings a list to its end.
     */
    private static void swipeUp(View view) {
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger goes down 10 px above the bottom edge, in the middle of the width.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, view.getHeight() - 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each raise the finger by (height - 20) / 10; with a height
            // of 600 each step is 58 px, ending at y = 10.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10, android.view.MotionEvent.ACTION_MOVE, x,
                    view.getHeight() - 10 - i * (view.getHeight() - 20) / 10f, 0));
        }
        // The finger lifts 110 ms after going down, at the top of the path, so the gesture is a
        // quick fling.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 110, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        // Lets the refresh layout act on the gesture before the caller checks its state.
        AppDriver.idle();
    }
}
