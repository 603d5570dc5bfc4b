/*
 * Checks the TaskStatus lookups and ClearMessageDialog's button callbacks. The first test checks
 * which other states getOtherStatus lists, and in what order. It checks that getStatus finds a
 * state again both from its description and from its int value, and that names or values no state
 * has give UNKNOWN. The second test builds the dialog on a plain activity and records each
 * callback in a list. It clicks both buttons, then checks the callbacks and the positive button's
 * text. The plain Application in @Config means the tests run without the app's own Application
 * class.
 */
package com.huawei.holosens.ui.home.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ClearMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The task states that the task screen moves alarms between (its bubbles name the two other states
 * and a picked name leads back to its state), and the confirm dialog that the chat and task screens
 * act on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskStatusTest {
    @Test
    public void bubblesOfferTheOtherStatesAndNamesLeadBack() {
        assertArrayEquals(new TaskStatus[]{TaskStatus.HANDLING, TaskStatus.HANDLED},
            TaskStatus.UNHANDLED.getOtherStatus());
        assertArrayEquals(new TaskStatus[]{TaskStatus.UNHANDLED, TaskStatus.HANDLED},
            TaskStatus.HANDLING.getOtherStatus());
        // Round trips are checked only for the states listed by HANDLED.getOtherStatus(), each by
        // its description and by its value.
        for (TaskStatus status : TaskStatus.HANDLED.getOtherStatus()) {
            assertEquals(status, TaskStatus.getStatus(status.getDescription()));
            assertEquals(status, TaskStatus.getStatus(status.getValue()));
        }
        assertEquals(TaskStatus.UNKNOWN, TaskStatus.getStatus("no such state"));
        // 7 stands for a value that no state has, so the int lookup falls back to UNKNOWN in the
        // same way as the unknown name above.
        assertEquals(TaskStatus.UNKNOWN, TaskStatus.getStatus(7));
        assertNull(TaskStatus.getImg(Robolectric.setupActivity(Activity.class), TaskStatus.UNKNOWN));
    }

    @Test
    public void dialogButtonsReachTheScreensHandlers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ClearMessageDialog dialog = new ClearMessageDialog(activity);
        List<String> clicks = new ArrayList<>();
        dialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onPositiveClick() {
                clicks.add("positive");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("negative");
            }
        });
        dialog.show();
        // The text is set after show(), and the check below confirms that the click did not reset
        // it.
        dialog.setPositiveText("delete");
        ((Button) dialog.findViewById(R.id.btn_positive)).performClick();
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals("delete", ((Button) dialog.findViewById(R.id.btn_positive)).getText().toString());
        // Comparing the lists checks both count and order, so each button must call only its own
        // handler, exactly once.
        assertTrue(clicks.equals(java.util.Arrays.asList("positive", "negative")));
    }
}
