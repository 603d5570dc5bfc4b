/*
 * Builds the dialog from a Bundle of hour, minute and second, shows it through the activity's
 * fragment manager, and then drives its wheel and buttons directly, with a lambda callback
 * recording each outcome in order.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Picking the start or end of a time segment to download: the wheels give back HH:mm:ss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimePickDialogTest {
    @Test
    public void completeGivesPickedTimeAndCancelGivesNone() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("hour", 9);
        args.putInt("minute", 5);
        args.putInt("second", 30);
        TimePickDialog dialog = TimePickDialog.newInstance(args);
        List<String> results = new ArrayList<>();
        // Each call adds one entry, the complete click first and the cancel click second; a null
        // time concatenates as "null", so the cancel entry reads "false null".
        dialog.callback = (fragment, done, time) -> results.add(done + " " + time);
        dialog.show(activity.getSupportFragmentManager(), "time");
        // Runs the queued fragment transaction so that the dialog's view and wheels exist before
        // they are used.
        ShadowLooper.idleMainLooper();

        // Only the minute changes, so hour 9 and second 30 from the arguments give 09:45:30, with
        // the hour zero-padded.
        dialog.minuteWheel.setCurrentItem(45);
        dialog.getView().findViewById(R.id.tv_complete).performClick();
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        assertEquals("true 09:45:30", results.get(0));
        assertEquals("false null", results.get(1));
    }
}
