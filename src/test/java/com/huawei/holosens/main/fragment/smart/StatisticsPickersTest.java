/*
 * Drives the pickers on the line statistics and heat map screens. Each picker is launched from the
 * intent its row asked for, an option is tapped by its text, and the picker's result is passed
 * back by hand. On the line screen a channel of device d7 is chosen first so that a count exists.
 * Picking the R.string.nishizhen_line option then counts the "out" series instead, and picking the
 * week chart shows its name and this week's label. The heat map test checks that the picked kind
 * becomes the shown title.
 */
package com.huawei.holosens.main.fragment.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics screens' pickers in the other version: the kind of crossing picked decides which
 * of the device's series is counted, and the chart or heat map kind picked is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPickersTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the string; it returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker the row starts, taps the option and hands its answer back. */
    private static void pick(Activity screen, int row, int option) throws Exception {
        AppDriver.tap(screen, row);
        // The row starts its picker for a result; the recorded intent is launched as the real
        // picker class so that its result can be read back.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.launch(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
        AppDriver.tap(withText(picker.getWindow().getDecorView(), picker.getString(option)));
        // Tapping an option must set the result and finish the picker; the result is then returned
        // against the same intent, and the looper is idled so the screen applies it.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void anticlockwiseCountsTheOtherSeriesAndAWeekChartIsShown() throws Exception {
        // The "out" series holds the single value 4 against three values in "in", so the two kinds
        // of crossing give different counts.
        server.publish("/v1/udms/send_cmd/d7/1", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},"
                + "\"result\":{\"in\":[2,3,5],\"out\":[4]}}}");
        LineStatisticsActivity screen = AppDriver.launch(LineStatisticsActivity.class, null);
        AppDriver.tap(screen, R.id.dev_layout);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        ViewChannelBean channel = new Gson().fromJson(
                "{\"device_id\":\"d7\",\"channel_id\":1,\"channel_name\":\"Gate\"}", ViewChannelBean.class);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("dev_bean", channel));
        TextView count = screen.findViewById(R.id.tv_people_num);
        // The first count, with the default kind, must arrive before the kind is switched.
        AppDriver.waitFor(() -> !"0".equals(count.getText().toString()), 10_000);

        pick(screen, R.id.statistics_type_layout, R.string.nishizhen_line);
        // After the pick, the single "out" value 4 stands for all 24 hours, which gives 96.
        AppDriver.waitFor(() -> !"0".equals(count.getText().toString()), 10_000);
        // One value an hour: the last value the server gave stands for the hours it left out.
        assertEquals(String.valueOf(4 * 24), count.getText().toString());
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.nishizhen_line)));

        // Picking the week chart shows both the option's name and the this-week label.
        pick(screen, R.id.chart_type_layout, R.string.week_table);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.week_table)));
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.this_week)));
    }

    @Test
    public void theHeatMapKindPickedIsShown() throws Exception {
        // The heat map needs no device or server answer here; only the picked title is checked.
        HeatMapActivity screen = AppDriver.launch(HeatMapActivity.class, null);
        pick(screen, R.id.heat_type_layout, R.string.activity_time_heat);

        assertEquals(screen.getString(R.string.activity_time_heat),
                ((TextView) screen.findViewById(R.id.heat_type_title)).getText().toString());
    }
}
