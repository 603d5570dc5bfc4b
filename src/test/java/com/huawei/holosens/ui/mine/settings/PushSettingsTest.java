/*
 * Exercises the push settings screen against the alarm push-notice record published on the server.
 * Each test first writes the token and user id u1 into LocalStore and publishes the record, and
 * only then launches the screen. One test starts from a closed switch and taps it on; it checks
 * the switch, the period row and the full-period text, and ends only once a second GET of the
 * record has been seen. The other test shows that two periods which together span a day read as
 * the full period.
 */
package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notification settings: the alarm-message switch shows what the server keeps; turning it on
 * writes "open" with the whole week and day, and the do-not-disturb period row appears.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @Test
    public void alarmMessagesAreSwitchedOn() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        // A closed switch, with no week or time list, is the starting state the screen has to
        // reflect.
        server.publish("/v1/u1/alarms/push-notice", "{\"switch\":\"close\"}");

        PushSettingsActivity screen = AppDriver.launch(PushSettingsActivity.class, null);
        OptionItemView alarms = screen.findViewById(R.id.oiv_alarm_message);
        View period = screen.findViewById(R.id.rl_not_disturb_period_mine);
        TextView periodText = screen.findViewById(R.id.period_text);
        // The switch read has shown when the period's text is set.
        AppDriver.waitFor(() -> periodText.getText().length() > 0, 20_000);
        // Checked only after the period text has been filled in, so these reflect the record that
        // was read rather than the layout's defaults.
        assertFalse(alarms.isChecked());
        // While alarms are off, the do-not-disturb period row stays GONE.
        assertEquals(View.GONE, period.getVisibility());

        // One tap turns alarms on. The waits that follow cover both the write and the read that
        // comes after it.
        AppDriver.tap(screen, R.id.oiv_alarm_message);
        AppDriver.waitFor(() -> alarms.isChecked() && period.getVisibility() == View.VISIBLE, 20_000);
        // Once stored, the switch is read again; the test ends after that read is asked, not before.
        AppDriver.waitFor(() -> server.requests().stream()
                .filter(r -> r.startsWith("GET ") && r.contains("/alarms/push-notice")).count() >= 2, 20_000);

        // These are asserted after the second read, so they hold for the state stored on the
        // server, not just for the local toggle.
        assertTrue(alarms.isChecked());
        assertEquals(View.VISIBLE, period.getVisibility());
        // Turning alarms on writes the whole week and day, so the period text is the full-period
        // string.
        assertEquals(screen.getString(R.string.full_period),
                periodText.getText().toString());
    }

    @Test
    public void aDayCoveredByTwoPeriodsIsTheFullPeriod() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        // The week string "1234567" covers all seven days, and the two periods run 00:00:00 to
        // 12:00:00 and 12:00:00 to 23:59:59. They meet at noon, so together they cover the day.
        server.publish("/v1/u1/alarms/push-notice", "{\"switch\":\"open\",\"week\":\"1234567\",\"time_list\":["
                + "{\"begin_time\":\"00:00:00\",\"end_time\":\"12:00:00\"},"
                + "{\"begin_time\":\"12:00:00\",\"end_time\":\"23:59:59\"}]}");

        PushSettingsActivity screen = AppDriver.launch(PushSettingsActivity.class, null);
        TextView periodText = screen.findViewById(R.id.period_text);
        AppDriver.waitFor(() -> periodText.getText().length() > 0, 20_000);
        // The two periods are shown as one full period rather than as two separate ranges.
        assertEquals(screen.getString(R.string.full_period), periodText.getText().toString());
    }
}
