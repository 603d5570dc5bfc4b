/*
 * Checks the people count on the line statistics screen. A channel of device d1 is handed back as
 * if from the device chooser, and the screen sends a command to that device and channel path. It
 * then sums the hourly "in" values of the answer. The server gives only three values, so the sum
 * covers 24 hours by repeating the last one.
 */
package com.huawei.holosens.main.fragment.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's line statistics: the channel picked in the device chooser is asked for the
 * day's crossings of the line, whose sum is the people count shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LineStatisticsTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
    }

    @Test
    public void thePickedChannelsCountsAreSummed() throws Exception {
        // The "in" series has three values and "out" has one; the count here is expected from
        // "in".
        server.publish("/v1/udms/send_cmd/d1/1", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},"
                + "\"result\":{\"in\":[2,3,5],\"out\":[1]}}}");
        LineStatisticsActivity screen = AppDriver.launch(LineStatisticsActivity.class, null);
        AppDriver.tap(screen, R.id.dev_layout);
        // The chooser intent is taken rather than started, and its result is supplied by hand as a
        // channel parsed from JSON.
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceChooseActivity.class.getName(), chooser.getComponent().getClassName());

        ViewChannelBean channel = new Gson().fromJson(
                "{\"device_id\":\"d1\",\"channel_id\":1,\"channel_name\":\"Gate\"}", ViewChannelBean.class);
        Shadows.shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("dev_bean", channel));
        TextView count = screen.findViewById(R.id.tv_people_num);
        // The count starts at "0", so waiting for any other text waits for the server's answer to
        // be shown.
        AppDriver.waitFor(() -> !"0".equals(count.getText().toString()), 10_000);
        // One value an hour: the last value the server gave stands for the hours it left out.
        assertEquals(String.valueOf(2 + 3 + 5 * 22), count.getText().toString());
        assertTrue(AppDriver.texts(screen).contains("Gate"));
        assertTrue(server.requests().contains("POST /v1/udms/send_cmd/d1/1"));
    }
}
