/*
 * Opens the speed dialog in a bare FragmentActivity with the initial speed list and records each
 * callback value in order. It clicks the second speed row, then cancel. The first callback's list
 * must have only the speed whose getSpeed() is 1 checked, and the cancel callback must deliver
 * null.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlaySpeed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Picking a playback speed: one speed checked after a pick, cancel hands back nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaybackSpeedSelectDialogTest {
    @Test
    public void pickChecksOnlyThatSpeedAndCancelReportsNull() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putParcelableArrayList("speed", PlaySpeed.getInitSpeeds());
        args.putBoolean("is_land", false);
        PlaybackSpeedSelectDialog dialog = PlaybackSpeedSelectDialog.newInstance(args);
        List<List<PlaySpeed>> results = new ArrayList<>();
        dialog.setCallback(results::add);
        dialog.show(activity.getSupportFragmentManager(), "speed");
        // Runs the pending fragment transaction so getDialog() returns a dialog whose views exist.
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(R.id.tv_speed_2).performClick();
        // Index 0 holds the pick and index 1 the cancel, so the order of the two clicks matters.
        List<PlaySpeed> picked = results.get(0);
        for (PlaySpeed speed : picked) {
            // Comparing booleans checks both ways: the speed-1 entry is checked and every other
            // entry is not.
            assertEquals(speed.getSpeed() == 1, speed.isChecked());
        }

        dialog.getDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(results.get(1));
    }
}
