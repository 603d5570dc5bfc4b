package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterPersonalActivity;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The alarm pages of the main screen's message tab: an alarm opens its detail and is marked read
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {
    private CloudServer server;

    @Before
    public void signInWithAlarms() throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-am1");
        LocalStore.INSTANCE.putString("user_id", "am1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        server.publish("/v2/am1/alarms/history", "{\"total\":2,\"alarms\":["
                + alarm(7, "a-7", "Door") + "," + alarm(8, "a-8", "Garden") + "]}");
    }

    private static String alarm(int id, String uuid, String channel) {
        return "{\"id\":" + id + ",\"alarm_uuid\":\"" + uuid + "\",\"alarm_type\":\"motion_detection\","
                + "\"alarm_time\":\"2026-12-14T08:00:00+08:00\",\"device_name\":\"Cam\",\"device_id\":\"D1\","
                + "\"channel_id\":\"0\",\"channel_name\":\"" + channel + "\",\"read_status\":0}";
    }

    private static MainActivity openMessages() throws Exception {
        return openMessages(null);
    }

    /**
     * Opens the main screen at its message tab, through the given controller when the test moves
     * the screen through its life cycle itself.
     */
    private static MainActivity openMessages(ActivityController<MainActivity> controller) throws Exception {
        AppDriver.online();
        MainActivity main = controller == null ? AppDriver.launch(MainActivity.class, null) : controller.setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Garden"), 10_000);
        return main;
    }

    /**
     * The alarm page on screen.
     */
    static EventAlarmFragmentBase page(MainActivity main) {
        return find(main.getSupportFragmentManager());
    }

    private static EventAlarmFragmentBase find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof EventAlarmFragmentBase && fragment.isResumed()) {
                return (EventAlarmFragmentBase) fragment;
            }
            EventAlarmFragmentBase child = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The row of the alarm page that shows the text.
     */
    static View row(MainActivity main, String text) {
        RecyclerView list = page(main).recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anAlarmOpensItsDetailAndIsMarkedRead() throws Exception {
        MainActivity main = openMessages();

        row(main, "Door").performClick();
        Activity detail = AppDriver.follow(main);

        assertTrue(String.valueOf(detail), detail instanceof AlarmDetailActivity);
        AppDriver.waitFor(() -> server.requests().contains("PUT /v2/am1/alarms/history/read-status"), 10_000);
        assertEquals("a-7", ((AlarmDetailActivity) detail).message.getMessageId());
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains(
                AlarmTypeSource.INSTANCE.chineseAlarmName("motion_detection")));
        assertTrue(server.lastBody("PUT /v2/am1/alarms/history/read-status") + server.requests(), server.lastBody("PUT /v2/am1/alarms/history/read-status").contains("a-7"));
    }

    @Test
    public void theChosenAlarmTypeIsKeptAndAskedFor() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMessages(controller);
        page(main).getView().findViewById(R.id.filter_ll).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        controller.pause();
        AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class, request);
        AlarmTypeBean type = filter.alarmTypeAdapter.getItem(0);

        RecyclerView list = filter.findViewById(R.id.rv_alarm_filter);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), type.getAlarmTypeChinese())) {
                list.getChildAt(i).performClick();
            }
        }
        AppDriver.tap(filter, R.id.event_track_fl_right);
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v2/am1/alarms/history"))
                .contains(type.getAlarmType()), 10_000);

        assertEquals(type.getAlarmType(),
                AppDatabase.getInstance().filterConditionDao().getByTag("event_alarm").getAlarmTypes());
        assertTrue(server.lastBody("POST /v2/am1/alarms/history"),
                server.lastBody("POST /v2/am1/alarms/history").contains(type.getAlarmType()));
    }

    @Test
    public void chosenAlarmsAreMarkedReadThenDeleted() throws Exception {
        MainActivity main = openMessages();
        EventAlarmFragmentPersonal page = (EventAlarmFragmentPersonal) page(main);
        main.findViewById(R.id.iv_more).performClick();
        page.popupWindow.getContentView().findViewById(R.id.ll_multi_select).performClick();
        AppDriver.idle();
        row(main, "Door").performClick();
        AppDriver.idle();

        page.readButton.performClick();
        AppDriver.waitFor(() -> page.adapter.getMessages().stream()
                .anyMatch(m -> "a-7".equals(m.getMessageId()) && m.getReadStatus() == 1), 10_000);
        assertTrue(server.lastBody("PUT /v2/am1/alarms/history/read-status").contains("a-7"));
        assertEquals(main.getString(R.string.tip_msg_read), AppDriver.lastToast());

        // A second tap on a row within a second is taken for a double tap and dropped.
        AppDriver.waitFor(() -> false, 1_100);
        row(main, "Door").performClick();
        page.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AppDriver.waitFor(() -> !AppDriver.texts(main).contains("Door"), 10_000);

        assertTrue(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-7"));
        assertFalse(server.lastBody("DELETE /v2/am1/alarms/history").contains("a-8"));
        assertFalse(AppDriver.texts(main).contains("Door"));
        assertTrue(AppDriver.texts(main).contains("Garden"));
        assertEquals(main.getString(R.string.delete_success), AppDriver.lastToast());
    }

    @Test
    public void theSystemPageListsOnlySystemMessages() throws Exception {
        server.publish("/v2/am1/alarms/history", "{\"total\":2,\"alarms\":[" + alarm(7, "a-7", "Door") + ","
                + "{\"id\":9,\"msg_id\":\"D1_0\",\"msg_type\":\"upgrade_succeed\",\"msg_content\":\"IPC\","
                + "\"alarm_time\":\"2026-12-14T08:00:00+08:00\",\"device_name\":\"Hall cam\",\"read_status\":0}]}");
        String upgraded = AlarmTypeSource.INSTANCE.chineseAlarmName("upgrade_succeed");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.idle();
        ((MessageFragmentBase) page(main).getParentFragment()).getViewPager().setCurrentItem(2, false);
        AppDriver.waitFor(() -> page(main) != null && "system_alarm".equals(page(main).alarmTag)
                && AppDriver.texts(main).contains(upgraded), 10_000);

        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains(upgraded));
        assertFalse(AppDriver.texts(main).contains("Door"));
    }

    @Test
    public void messageSettingsSwitchAlarmMessagesOn() throws Exception {
        server.publish("/v1/am1/devices/0/channels/0/alarms/notice", "{\"switch\":\"close\"}");
        MainActivity main = openMessages();
        main.findViewById(R.id.iv_more).performClick();
        ((EventAlarmFragmentPersonal) page(main)).popupWindow.getContentView().findViewById(R.id.ll_msg_setting).performClick();
        Activity settings = AppDriver.follow(main);
        assertTrue(String.valueOf(settings), settings instanceof MsgSettingsActivity);
        OptionItemView alarms = settings.findViewById(R.id.new_alarm_message);
        View period = settings.findViewById(R.id.rl_not_disturb_period_mine);
        AppDriver.waitFor(() -> alarms.getVisibility() == View.VISIBLE, 10_000);
        assertFalse(alarms.isChecked());
        assertEquals(View.GONE, period.getVisibility());

        AppDriver.tap(settings, R.id.new_alarm_message);
        AppDriver.waitFor(() -> server.lastBody("POST /v1/am1/devices/0/channels/0/alarms/notice") != null, 10_000);

        assertTrue(server.requests().toString(), server.lastBody("POST /v1/am1/devices/0/channels/0/alarms/notice").contains("\"open\""));
        assertTrue(alarms.isChecked());
        assertEquals(View.VISIBLE, period.getVisibility());
    }

    @Test
    public void aClearedFilterListsEveryAlarmAgain() throws Exception {
        AppDatabase.getInstance().filterConditionDao().insert(
                new FilterCondition("device_offline", "", "device_alarm", ""));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMessages(controller);
        ((MessageFragmentBase) page(main).getParentFragment()).getViewPager().setCurrentItem(1, false);
        AppDriver.waitFor(() -> "device_alarm".equals(page(main).alarmTag) && page(main).filterView.isFiltered(), 10_000);
        page(main).getView().findViewById(R.id.filter_ll).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        controller.pause();
        AlarmFilterPersonalActivity filter = AppDriver.launch(AlarmFilterPersonalActivity.class, request);

        AppDriver.tap(filter, R.id.tv_reset_filter);
        AppDriver.tap(filter, R.id.event_track_fl_right);
        assertEquals(AlarmFilterActivity.RESULT_CLEARED, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        AppDriver.waitFor(() -> !String.valueOf(server.lastBody("POST /v2/am1/alarms/history")).contains("device_offline"), 10_000);

        assertFalse(page(main).filterView.isFiltered());
        assertFalse(server.lastBody("POST /v2/am1/alarms/history").contains("device_offline"));
    }

    @Test
    public void anAlarmDeletedOfflineStaysListed() throws Exception {
        MainActivity main = openMessages();
        EventAlarmFragmentPersonal page = (EventAlarmFragmentPersonal) page(main);
        main.findViewById(R.id.iv_more).performClick();
        page.popupWindow.getContentView().findViewById(R.id.ll_multi_select).performClick();
        row(main, "Door").performClick();
        AppDriver.idle();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());

        page.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();

        assertTrue(AppDriver.texts(main).contains("Door"));
        assertEquals(main.getString(R.string.error_no_net), AppDriver.lastToast());
        AppDriver.online();
    }
}
