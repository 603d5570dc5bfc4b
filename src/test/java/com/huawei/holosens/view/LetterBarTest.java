/*
 * Drives the contact index bar by hand with four letters, a fixed layout and three raw touch
 * events, while a listener logs every callback, then checks the exact order of change and release
 * reports.
 */
package com.huawei.holosens.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact page's index bar: the letter under the finger is reported, then released. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterBarTest {
    @Test
    public void letterUnderTheFingerIsReportedAndReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null attributes and a zero style leave the bar on its defaults, so only the letters and
        // layout set below shape it.
        LetterBar bar = new LetterBar(activity, null, 0);
        bar.setLetters(Arrays.asList("A", "B", "C", "D"));
        // A height of 100 px over four letters gives each a 25 px band: y=60 falls in band 2 (C)
        // and y=99 in band 3 (D).
        bar.layout(0, 0, 20, 100);
        List<String> events = new ArrayList<>();
        bar.setOnLetterChangeListener(new LetterBar.OnLetterChangeListener() {
            @Override
            public void onLetterReleased(String letter, int index) {
                events.add("released " + letter);
            }

            @Override
            public void onLetterChanged(String letter, int index) {
                events.add("changed " + letter + " " + index);
            }
        });

        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 60, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 99, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 99, 0));

        // Down reports C, the move into another band reports D, and lifting the finger reports
        // only a release of D, with no further change.
        assertEquals(Arrays.asList("changed C 2", "changed D 3", "released D"), events);
    }
}
