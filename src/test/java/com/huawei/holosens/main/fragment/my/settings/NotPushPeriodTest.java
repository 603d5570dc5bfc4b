package com.huawei.holosens.main.fragment.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push settings, opened from the My tab's settings: its rows keep off the screen's edges, the
 * alarm sound and vibration are switched off on the phone;
 * turning "do not push alarms" on tells the server and, with no period yet, opens the
 * do-not-disturb periods, where a period picked on the two clocks is saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotPushPeriodTest {
    private static final String CONFIG = "/v1/mns/disPush_time_config";

    private static void pick(int hour, int minute) {
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        AppDriver.tap(clock.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void pushIsMaskedAndADoNotDisturbPeriodSaved() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        Activity settings = MyTab.row(MyTab.open("u6"), "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.push_settings));
        PushSettingsActivity push = (PushSettingsActivity) AppDriver.follow(settings);
        // The screen's own read is answered (its loading goes) before the switch is tapped, so that
        // its answer can't redraw the switch after the tap.
        AppDriver.waitFor(() -> server.requests().contains("GET " + CONFIG) && !push.isLoadingShowing()
                && !push.maskSwitch.isSelected() && "open".equals(push.switchState), 20_000);

        // The shared layout's alarm-message row is the current version's: this screen hides it.
        assertFalse(AppDriver.texts(push).contains(push.getString(R.string.alarm_message)));
        OptionItemView shock = push.findViewById(R.id.oiv_shock);
        int[] title = new int[2];
        shock.title.getLocationOnScreen(title);
        int[] toggle = new int[2];
        shock.rightImage.getLocationOnScreen(toggle);
        assertTrue(title[0] + " " + toggle[0], title[0] > 0
                && toggle[0] + shock.rightImage.getWidth() < push.getWindow().getDecorView().getWidth());
        AppDriver.tapText(push, push.getString(R.string.alarm_sound));
        assertFalse(((OptionItemView) push.findViewById(R.id.oiv_sound)).isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("push_sound_switch", true));
        AppDriver.tapText(push, push.getString(R.string.vibration));
        assertFalse(shock.isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("push_shock_switch", true));

        AppDriver.tap(push, R.id.mask_switch);
        AppDriver.waitFor(() -> push.maskSwitch.isSelected()
                && org.robolectric.Shadows.shadowOf(push).peekNextStartedActivity() != null, 20_000);
        assertTrue(server.requests().toString(), push.maskSwitch.isSelected());
        assertEquals(View.VISIBLE, push.maskConfig.getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.oiv_sound).getVisibility());
        assertTrue(server.lastBody("POST " + CONFIG).contains("\"operation_type\":\"open\""));

        NotPushTimeSettingsActivity periods = (NotPushTimeSettingsActivity) AppDriver.follow(push);
        AppDriver.tapText(periods, periods.getString(R.string.add));
        pick(22, 30);
        pick(7, 0);
        assertTrue(AppDriver.texts(periods).toString(), AppDriver.texts(periods).contains("22:30:00 - 07:00:00"));
        AppDriver.tapText(periods, periods.getString(R.string.save));
        AppDriver.waitFor(periods::isFinishing, 20_000);

        String saved = server.lastBody("POST " + CONFIG);
        assertTrue(saved, saved.contains("22:30:00") && saved.contains("07:00:00") && saved.contains("all_alarm"));
        assertTrue(periods.isFinishing());
    }
}
