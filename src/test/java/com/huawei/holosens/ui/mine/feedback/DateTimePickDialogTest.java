/*
 * Builds a DateTimePickDialog in a bare FragmentActivity with today selected and both the default
 * and the current time at 09:15. The test then moves the day, hour and minute wheels directly and
 * presses complete. It checks the hour and minute list sizes, the text the callback receives, and
 * the start time stored under collect_device_log_start_time. The callback is registered in show
 * before the dialog is shown, so every completion writes into the shared picked reference.
 */
package com.huawei.holosens.ui.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.DateUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start time of a device-log collection: today offers hours and minutes up to now only, an
 * earlier day the whole day; "complete" hands back "day HH:mm" and keeps the full time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimePickDialogTest {
    /**
     * Holds the last result from the dialog's callback: the text when ok is true, and null
     * otherwise. An AtomicReference lets the lambda set it.
     */
    private final AtomicReference<String> picked = new AtomicReference<>();

    private DateTimePickDialog show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        Bundle args = new Bundle();
        // The default time equals the current time, so today's lists end at hour 9 and at minute
        // 15.
        args.putInt("defHour", 9);
        args.putInt("defMinute", 15);
        args.putString("currDay", activity.getString(R.string.today));
        args.putInt("currHour", 9);
        args.putInt("currMinute", 15);
        DateTimePickDialog dialog = DateTimePickDialog.newInstance(args);
        dialog.setOnResultCallback((d, ok, text) -> picked.set(ok ? text : null));
        dialog.show(activity.getSupportFragmentManager(), "pick");
        // Runs the pending fragment transaction so the dialog's view exists before requireView is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void complete(DateTimePickDialog dialog) {
        dialog.requireView().findViewById(R.id.tv_complete).performClick();
    }

    @Test
    public void todayStopsAtNowAndEarlierDaysOfferTheWholeDay() {
        DateTimePickDialog dialog = show();
        // Hours 0 through 9 give 10 entries, and minutes 0 through 15 give 16.
        assertEquals(10, dialog.hourList.size());
        assertEquals(16, dialog.minuteList.size());
        complete(dialog);
        String today = dialog.todayText;
        assertEquals(today + " 09:15", picked.get());
        // The stored value carries the full date from DateUtil and ":00" seconds, while the
        // callback text carries the today label.
        assertEquals(DateUtil.formatDaysAgo(0) + " 09:15:00",
            LocalStore.INSTANCE.getString("collect_device_log_start_time"));

        // Yesterday: every hour and minute can be chosen.
        dialog.dayWheel.setCurrentItem(5);
        // onItemSelected is called by hand after setCurrentItem; the next assertion checks the
        // hour list it rebuilds.
        dialog.dayWheel.onItemSelected();
        assertEquals(24, dialog.hourList.size());
        dialog.hourWheel.setCurrentItem(20);
        dialog.hourWheel.onItemSelected();
        assertEquals(60, dialog.minuteList.size());
        // No onItemSelected follows here, and the 60 entries run 0 to 59, so item 45 is minute 45.
        dialog.minuteWheel.setCurrentItem(45);
        complete(dialog);
        String yesterday = DateUtil.formatDaysAgo(1);
        // Reads month and day from the yyyy-MM-dd text at offsets 5 to 7 and 8 to 10. parseInt
        // drops leading zeros, so "03" and "05" become "3/5".
        String monthDay = Integer.parseInt(yesterday.substring(5, 7)) + "/" + Integer.parseInt(yesterday.substring(8, 10));
        assertEquals(monthDay + " 20:45", picked.get());
        assertEquals(yesterday + " 20:45:00", LocalStore.INSTANCE.getString("collect_device_log_start_time"));
    }
}
