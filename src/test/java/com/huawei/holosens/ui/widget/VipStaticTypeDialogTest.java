/*
 * Opens the statistic type dialog on a bare activity, drags its wheel up by one item's height and
 * taps finish, then checks that the listener received the label and the value found at index 1 of
 * the two parallel string arrays.
 */
package com.huawei.holosens.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.holosens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Picking a statistic type: dragging the wheel up by one item and tapping finish hands the
 * listener the label and the value of the next entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipStaticTypeDialogTest {

    @Test
    public void dragOneItemUpAndFinishPicksTheNextType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = new String[2];
        VipStaticTypeDialog dialog = new VipStaticTypeDialog(activity, (name, value) -> {
            picked[0] = name;
            picked[1] = value;
        });
        dialog.show();
        // The dialog is shown but not laid out until the main looper runs, and without this the
        // wheel's height read below would still be zero.
        shadowOf(Looper.getMainLooper()).idle();

        // The test takes one item as a fifth of the wheel's height, so moving the finger up from
        // y=200 by exactly that many pixels should advance the selection by one entry.
        float itemHeight = dialog.wheelView.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        dialog.wheelView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        dialog.wheelView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 - itemHeight, 0));
        dialog.wheelView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 - itemHeight, 0));
        dialog.findViewById(R.id.btn_finish).performClick();

        // Index 1 is the entry after the first, which is what a one-item drag up from the wheel's
        // starting position is expected to select.
        String[] labels = activity.getResources().getStringArray(R.array.array_vip_static_type);
        String[] values = activity.getResources().getStringArray(R.array.array_vip_static_type_value);
        assertEquals(labels[1], picked[0]);
        assertEquals(values[1], picked[1]);
    }
}
