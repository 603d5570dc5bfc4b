/*
 * Reaches the do-not-disturb period screen from push settings and checks what saving writes. open
 * seeds the login keys for user dnd1 and publishes a period on all seven week days from 22:00:00
 * to 23:59:59. It then waits until settings shows the custom period label and follows the tap to
 * the period screen. Tapping a day clears it here, so the first test clears Saturday and Sunday
 * and expects week "12345" in the posted body. The second clears all seven and expects a toast and
 * no POST.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account's do-not-disturb period, opened from the notification settings: the days picked are
 * written to the server; with no day picked the app asks for a period and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest {

    /**
     * Push-notice path; dnd1 matches the user_id seeded in open.
     */
    private static final String NOTICE = "/v1/dnd1/alarms/push-notice";

    private static DoNotDisturbActivity open(CloudServer server) throws Exception {
        LocalStore.INSTANCE.putString("token", "token-dnd1");
        LocalStore.INSTANCE.putString("user_id", "dnd1");
        // week lists all seven days, so each tap in the tests unselects a day rather than
        // selecting it.
        server.publish(NOTICE, "{\"switch\":\"open\",\"week\":\"1234567\","
                + "\"time_list\":[{\"begin_time\":\"22:00:00\",\"end_time\":\"23:59:59\"}]}");
        PushSettingsActivity settings = AppDriver.launch(PushSettingsActivity.class, null);
        // The period that the server keeps is shown before the user goes on to change it.
        String custom = settings.getString(R.string.custom_period);
        android.widget.TextView period = settings.findViewById(R.id.period_text);
        // The label reads custom_period only once the server answer is shown, so the tap waits for
        // that text.
        AppDriver.waitFor(() -> custom.equals(String.valueOf(period.getText())), 10_000);
        AppDriver.tap(settings, R.id.rl_not_disturb_period_mine);
        return (DoNotDisturbActivity) AppDriver.follow(settings);
    }

    @Test
    public void theDaysPickedAreSaved() throws Exception {
        CloudServer server = AppDriver.server();
        DoNotDisturbActivity period = open(server);

        AppDriver.tap(period, R.id.tb_saturday);
        AppDriver.tap(period, R.id.tb_sunday);
        // Saving finishes the screen, which the wait uses as the sign the POST was sent.
        AppDriver.tap(period, R.id.btn_save);
        AppDriver.waitFor(period::isFinishing, 10_000);

        assertTrue(server.requests() + " " + AppDriver.lastToast(), server.requests().contains("POST " + NOTICE));
        // lastBody returns the body of the most recent request recorded under that key.
        String body = server.lastBody("POST " + NOTICE);
        // Clearing Saturday and Sunday from "1234567" leaves "12345". The time range from the
        // server must be posted along with it.
        assertTrue(body, body.contains("\"week\":\"12345\""));
        assertTrue(body, body.contains("22:00:00"));
        assertEquals(period.getString(R.string.save_success), AppDriver.lastToast());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // measures the labels as drawn
    public void noDayPickedAsksForAPeriod() throws Exception {
        CloudServer server = AppDriver.server();
        DoNotDisturbActivity period = open(server);
        // Each day's label reads on one line, and the custom period sits inside the side margins.
        for (int day : new int[] {R.id.tb_monday, R.id.tb_wednesday, R.id.tb_sunday}) {
            // Monday, Wednesday and Sunday are sampled; each label must fit on a single line.
            assertEquals(1, ((android.widget.TextView) period.findViewById(day)).getLineCount());
        }
        int[] at = new int[2];
        period.findViewById(R.id.tv_add_period).getLocationInWindow(at);
        // An x above zero means the add-period view does not start at the window's left edge.
        assertTrue(at[0] > 0);

        // Taps all seven days, clearing every day the server had set.
        for (int day : new int[] {R.id.tb_monday, R.id.tb_tuesday, R.id.tb_wednesday, R.id.tb_thursday,
            R.id.tb_friday, R.id.tb_saturday, R.id.tb_sunday}) {
            AppDriver.tap(period, day);
        }
        AppDriver.tap(period, R.id.btn_save);

        assertEquals(period.getString(R.string.period_please), AppDriver.lastToast());
        assertFalse(period.isFinishing());
        // With no day left, the save stops at the toast, keeps the screen open and sends nothing.
        assertFalse(server.requests().toString(), server.requests().contains("POST " + NOTICE));
    }
}
