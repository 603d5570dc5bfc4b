/*
 * A Robolectric test of DateAdapter under a plain Application, with no app startup. The adapter
 * sits in a RecyclerView inside a bare activity; its single row holds a nested date strip of three
 * days. The test listens on the "calendar_click" LiveEventBus channel for the days sent. The main
 * looper is idled after each click so the adapter's posted work and the bus delivery run before
 * the checks.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The alarm filter's date row: a tapped day is the only one picked and is sent as the filter day;
 * tapping it again unpicks it; a date picked in the calendar unpicks the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateAdapterTest {
    @Test
    public void oneDayAtATimeIsPickedAndSent() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A 1000x2000 px size gives the lists room, so all three day cells are laid out and
        // reachable as children.
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 2000));
        DateAdapter adapter = new DateAdapter(R.layout.item_filter_date);
        list.setAdapter(adapter);
        List<CalendarDayWithStatus> days = new ArrayList<>();
        // All three entries share today's date and differ only in the second argument, so picking
        // is checked by position, not by date.
        for (int i = -2; i <= 0; i++) {
            days.add(new CalendarDayWithStatus(CalendarDay.today().getCalendar(), i));
        }
        // One outer list holding the three days: the adapter shows one row with one strip.
        adapter.setList(Collections.singletonList(days));
        List<CalendarDayWithStatus> sent = new ArrayList<>();
        // Every day sent on the channel is collected, so the last one is what the filter last
        // received.
        LiveEventBus.get("calendar_click", CalendarDayWithStatus.class).observeForever(sent::add);
        // Idled first so the row and its strip are laid out before children are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView strip = list.getChildAt(0).findViewById(R.id.rv_date);

        strip.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping a second day unpicks the first: only the third stays picked and is sent.
        strip.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(days.get(0).isSelected());
        assertTrue(days.get(2).isSelected());
        assertEquals(days.get(2), sent.get(sent.size() - 1));

        // Tapping the picked day again unpicks it, and the day sent last reports as unpicked.
        strip.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sent.get(sent.size() - 1).isSelected());

        // Setting a pick by hand and then clearing stands for a date chosen in the calendar, which
        // unpicks the strip.
        days.get(1).setSelected(true);
        adapter.getSubAdapter().clearSelection();
        assertFalse(days.get(1).isSelected());
    }
}
