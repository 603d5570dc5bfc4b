/*
 * Opens the per-type alarm settings for face_alarm through CloudServer. signIn publishes an empty
 * period list, and open waits until timeList is filled. A tap on the switch posts an open
 * operation and starts NotPushTimeSettingsActivity, where periods are added with time pickers and
 * saved by another POST. A published open period starts the switch on and is passed to the editor.
 * Pinning is checked through AlarmDataHelper, and a refused save keeps the editor open and toasts
 * an error.
 */
package com.huawei.holosens.main.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.settings.NotPushTimeSettingsActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.utils.ErrorUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other version's settings of one alarm type, opened from the alarm list's menu: the
 * do-not-disturb switch and its periods kept by the server, and pinning the type to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListSettingsTest {
    /**
     * Reading the periods, switching the mask on and saving periods all go through this path.
     */
    private static final String CONFIG = "/v1/mns/disPush_time_config";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u9");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u9\"}");
        // With no periods the switch starts off and mask_config is hidden. Tests that need a
        // period publish their own reply.
        server.publish(CONFIG, "{\"code\":1000,\"data\":{\"time_list\":[]}}");
    }

    @After
    public void liftRefusal() {
        // This runs after every test. refuse gets null here, while the refused-save test gives it
        // an error code.
        server.refuse(CONFIG, null);
    }

    private AlarmListSettingsActivity open() throws Exception {
        AlarmListSettingsActivity settings = AppDriver.launch(AlarmListSettingsActivity.class,
                new Intent().putExtra("alarm_type", "face_alarm"));
        // timeList is set only once the config reply is read, so it marks the screen as ready.
        AppDriver.waitFor(() -> settings.timeList != null, 10_000);
        return settings;
    }

    /**
     * This is called once for the start of a period and again for its end. Each call sets and
     * confirms whichever picker dialog was shown last, then idles so the next step can run.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.idle();
    }

    @Test
    public void turningTheMaskOnWithNoPeriodAsksForOneAndSavesIt() throws Exception {
        AlarmListSettingsActivity settings = open();
        View mask = settings.findViewById(R.id.mask_switch);
        assertEquals(View.GONE, settings.findViewById(R.id.mask_config).getVisibility());

        AppDriver.tap(settings, R.id.mask_switch);
        AppDriver.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10_000);
        String sent = server.lastBody("POST " + CONFIG);
        // With no period saved, the switch tap first posts an open operation carrying the alarm
        // type and the user from account_info. Only then is the editor started.
        assertTrue(sent, sent.contains("\"operation_type\":\"open\"") && sent.contains("\"alarm_type\":\"face_alarm\"")
                && sent.contains("\"user_id\":\"u9\""));
        assertTrue(mask.isSelected());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mask_config).getVisibility());

        Activity editor = AppDriver.follow(settings);
        assertEquals(NotPushTimeSettingsActivity.class, editor.getClass());
        AppDriver.tap(editor, R.id.btn_add);
        pickTime(22, 30);
        // The period from 22:30 to 06:00 crosses midnight and must still be listed as one period.
        pickTime(6, 0);
        assertTrue(AppDriver.texts(editor).contains("22:30:00 - 06:00:00"));
        AppDriver.tap(editor, R.id.btn_save);
        AppDriver.waitFor(editor::isFinishing, 10_000);

        assertTrue(editor.isFinishing());
        String saved = server.lastBody("POST " + CONFIG);
        // The save sends both times with seconds appended, as begin_time and end_time.
        assertTrue(saved, saved.contains("\"begin_time\":\"22:30:00\"") && saved.contains("\"end_time\":\"06:00:00\""));
    }

    @Test
    public void anOpenPeriodShowsTheMaskOnAndTheEditorGetsThePeriods() throws Exception {
        // The one open period, t1, is enough to start the switch selected.
        server.publish(CONFIG, "{\"code\":1000,\"data\":{\"time_list\":[{\"begin_time\":\"12:00:00\","
                + "\"end_time\":\"13:00:00\",\"status\":\"open\",\"time_id\":\"t1\"}]}}");
        AlarmListSettingsActivity settings = open();
        assertTrue(settings.findViewById(R.id.mask_switch).isSelected());

        AppDriver.tap(settings, R.id.mask_config);
        Activity editor = AppDriver.follow(settings);
        ViewGroup periods = editor.findViewById(R.id.ll_time);
        assertEquals("12:00:00 - 13:00:00", ((TextView) periods.getChildAt(0)).getText().toString());
        // Tapping a listed period removes it, so the count goes from 1 to 0.
        AppDriver.tap(periods.getChildAt(0));
        assertEquals(0, periods.getChildCount());
    }

    @Test
    public void pinningToTheTopIsKeptForTheType() throws Exception {
        AlarmListSettingsActivity settings = open();
        AppDriver.tap(settings, R.id.oiv_top);

        // The pin is kept per type: face_alarm becomes top and vip_alarm does not.
        assertTrue(AlarmDataHelper.getAlarmItem(settings, "face_alarm").isTop());
        assertEquals(false, AlarmDataHelper.getAlarmItem(settings, "vip_alarm").isTop());
    }

    @Test
    public void aRefusedSaveKeepsTheEditorOpen() throws Exception {
        // The server refuses saves on this path with that code. The toast expected below is the
        // message ErrorUtil gives for 4000.
        server.refuse(CONFIG, "MNS.10000001");
        Bundle periods = new Bundle();
        // The editor gets camelCase keys in its bundle, while the body it posts uses begin_time.
        // The save maps one to the other.
        periods.putString("time_list", "[{\"beginTime\":\"12:00:00\",\"endTime\":\"13:00:00\",\"status\":\"open\"}]");
        periods.putString("alarm_type", "face_alarm");
        NotPushTimeSettingsActivity editor = AppDriver.launch(NotPushTimeSettingsActivity.class,
                NotPushTimeSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), periods));
        AppDriver.tap(editor, R.id.btn_save);
        AppDriver.waitFor(() -> AppDriver.lastToast() != null, 10_000);

        assertTrue(server.lastBody("POST " + CONFIG).contains("\"begin_time\":\"12:00:00\""));
        assertEquals(ErrorUtil.INSTANCE.getErrorMessage(4000), AppDriver.lastToast());
        assertFalse(editor.isFinishing());
    }
}
