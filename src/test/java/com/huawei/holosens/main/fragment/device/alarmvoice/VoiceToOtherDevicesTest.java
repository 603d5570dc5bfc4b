/*
 * Runs the send-to-other-cameras flow from start to finish against the CloudServer. The server is
 * given a three-camera list and an alarm-voice endpoint that accepts uploads. DeviceOtherActivity
 * is opened for camera d6 with a sound's name and data, and the single row it offers is picked and
 * confirmed. The flow then moves on to AlarmVoiceUploadListActivity, whose completion text,
 * together with the last POST body, shows which camera got which sound. signIn fills LocalStore
 * before any screen opens, and noUploads resets AlarmCountManager's static instance after each
 * test.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sending one of a camera's fixed alarm sounds to the user's other cameras in the other version:
 * the online cameras but this one are offered, and the sound is uploaded to each one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToOtherDevicesTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        // The server is kept in a field so the test can publish responses to it and later read
        // back what the app sent.
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u1");
        // The user id u1 stored here is the same u1 that appears in the alarm-voice path published
        // below.
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u1\"}");
    }

    /** The upload list lives as long as the process; each test's process starts without one. */
    @After
    public void noUploads() throws Exception {
        // setAccessible lets the field be written whatever its access modifier, and set ignores
        // its null target because the field is static.
        Field instance = AlarmCountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theSoundIsUploadedToTheCameraPicked() throws Exception {
        // Three cameras are listed. d6 is the camera the sound comes from, c8 is online, and c9
        // has online_state 0 and channel_state 0, so only c8 should be offered.
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_list\":["
                + "{\"device_id\":\"d6\",\"device_type\":\"IPC\",\"online_state\":1,\"own_type\":1,\"singleChannelInfos\":"
                + "[{\"device_id\":\"d6\",\"channel_id\":0,\"channel_name\":\"Gate\",\"channel_state\":1}]},"
                + "{\"device_id\":\"c8\",\"device_type\":\"IPC\",\"online_state\":1,\"own_type\":1,\"singleChannelInfos\":"
                + "[{\"device_id\":\"c8\",\"channel_id\":0,\"channel_name\":\"Yard\",\"channel_state\":1}]},"
                + "{\"device_id\":\"c9\",\"device_type\":\"IPC\",\"online_state\":0,\"own_type\":1,\"singleChannelInfos\":"
                + "[{\"device_id\":\"c9\",\"channel_id\":0,\"channel_name\":\"Shed\",\"channel_state\":0}]}]}}");
        server.publish("/v1/udms/u1/alarm-voice", "{\"code\":1000}");
        // The extras name the source camera and channel, the sound's file name and its data as a
        // string; the same string is expected back unchanged in the request body.
        Activity others = AppDriver.launch(DeviceOtherActivity.class, new Intent().putExtra("device_id", "d6")
                .putExtra("channel_id", 0).putExtra("selected_filename", "bell.wav").putExtra("file_data", "UklGRg=="));
        RecyclerView list = others.findViewById(R.id.dev_list);
        // The list fills only after the device request returns, so the test polls for up to 10 000
        // ms instead of asserting at once.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10_000);
        // Three devices, minus d6 itself and minus the offline c9, leave exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list on a 1080 by 1920 area makes it bind its rows; without
        // this, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle();
        // After the pick, the add_count string formatted with 1 must be among the screen's texts.
        assertTrue(AppDriver.texts(others).contains(others.getString(R.string.add_count, 1)));
        AppDriver.tap(others, R.id.btn_add);
        assertTrue(others.isFinishing());

        Activity uploads = AppDriver.follow(others);
        assertTrue(uploads instanceof AlarmVoiceUploadListActivity);
        // The upload runs asynchronously. The expected text mixes a full-width opening parenthesis
        // with an ASCII closing one, and it must match the screen exactly.
        AppDriver.waitFor(() -> AppDriver.texts(uploads).contains("添加完成（1)"), 10_000);
        assertTrue(AppDriver.texts(uploads).contains("添加完成（1)"));
        JsonObject sent = JsonParser.parseString(server.lastBody("POST /v1/udms/u1/alarm-voice")).getAsJsonObject();
        // The request must name c8, the one camera picked, and not the source camera d6.
        assertEquals("c8", sent.get("device_id").getAsString());
        assertEquals("bell.wav", sent.get("file_name").getAsString());
        assertEquals("UklGRg==", sent.get("voice").getAsString());
    }
}
