/*
 * Checks device and channel renaming reached from My devices rows, against replies published on
 * CloudServer before each screen opens. rename opens My devices with one device, swipes a row open
 * and follows Rename. device builds the tree JSON, and input and name work on the R.id.dev_name
 * field. saved advances the main looper in 100 ms steps until the screen has finished with the
 * success toast. An NVR rename is checked in the name field of the send_cmd param, and a channel
 * rename in the param's attr list. Two more cases check that a blank name or an offline channel
 * stops the save.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.HoloEditTextLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Renaming a device or one of its channels in the other version, opened from My devices by a
 * row's swiped Rename: the new name is sent to the device, and the tree is told to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class NameEditTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        // Written before any screen launches, so the token is already in LocalStore when a screen
        // is created.
        LocalStore.INSTANCE.putString("token", "token-u1");
    }

    /**
     * Opens My devices with the device (a JSON object of the tree), swipes the row at the position
     * open and taps its Rename: the rename screen opens.
     */
    private Activity rename(String device, int rows, int position) throws Exception {
        // open waits until the list has exactly rows rows, so a wrong count times out here.
        MyDevicesActivity devices = MyDeviceRows.open(server, device, rows);
        MyDeviceRows.swipeOpen(MyDeviceRows.row(devices, position).findViewById(R.id.swipeMenu));
        AppDriver.tap(MyDeviceRows.row(devices, position).findViewById(R.id.rename));
        // Returns whichever activity was started; each caller casts it to the rename screen it
        // expects.
        return AppDriver.follow(devices);
    }

    private static String device(String id, String type, String channels) {
        // device("n1", "NVR", "") gives an NVR named "Dev n1" with an empty channel_list; each
        // channel object passed in adds one more row under it.
        return "{\"device_id\":\"" + id + "\",\"device_name\":\"Dev " + id + "\",\"device_type\":\"" + type
                + "\",\"online_state\":1,\"channel_list\":[" + channels + "]}";
    }

    private static void input(Activity screen, String text) {
        AppDriver.type(((HoloEditTextLayout) screen.findViewById(R.id.dev_name)).getEditText(), text);
    }

    private static String name(Activity screen) {
        // Read through HoloEditTextLayout.getText; the tests use it to wait until the screen shows
        // the name the server returned.
        return ((HoloEditTextLayout) screen.findViewById(R.id.dev_name)).getText();
    }

    /** Waits out the second the screen gives the device before it reports the save. */
    private static void saved(Activity screen) throws InterruptedException {
        AppDriver.waitFor(() -> {
            // idleFor moves the paused main looper's clock 100 ms on each poll, so about ten polls
            // cover the one-second delay; without moving the clock, delayed messages stay queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing() && screen.getString(R.string.save_success).equals(AppDriver.lastToast());
        }, 10_000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nvrIsRenamedOnTheDevice() throws Exception {
        server.publish("/v1/udms/get_device_info", "{\"code\":1000,\"data\":{\"device_id\":\"n1\","
                + "\"device_name\":\"Back door\",\"device_type\":\"NVR\"}}");
        server.publish("/v1/udms/send_cmd/n1/0", "{\"code\":1000,\"data\":{\"result\":{\"name\":\"Back door\"}}}");
        // The 2 rows are the group Shop and the NVR, so the NVR is row 1.
        MyDevicesActivity devices = MyDeviceRows.open(server, device("n1", "NVR", ""), 2);
        MyDeviceRows.swipeOpen(MyDeviceRows.row(devices, 1).findViewById(R.id.swipeMenu));
        AppDriver.tap(MyDeviceRows.row(devices, 1).findViewById(R.id.rename));
        DevNameEditActivity screen = (DevNameEditActivity) AppDriver.follow(devices);
        // Save is tapped only once the fetched name "Back door" is shown and the screen's
        // cmdDeviceInfo field is set.
        AppDriver.waitFor(() -> "Back door".equals(name(screen)) && screen.cmdDeviceInfo != null, 10_000);

        input(screen, "Front door");
        AppDriver.tap(screen, R.id.btn_save);
        saved(screen);

        JsonObject sent = JsonParser.parseString(server.lastBody("POST /v1/udms/send_cmd/n1/0")).getAsJsonObject();
        // The new name travels inside the command's param object.
        assertEquals("Front door", sent.getAsJsonObject("param").get("name").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The tree read again names the recorder anew.
        shadowOf(devices).receiveResult(shadowOf(devices).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Waits up to 10,000 ms for the list, once it has been handed the result, to show the new
        // name.
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Front door"), 10_000);
        // Both halves are needed: the new name must be shown and the tree's old name "Dev n1" must
        // be gone.
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("Front door")
                && !AppDriver.texts(devices).contains("Dev n1"));
    }

    @Test
    public void aNameOfSpacesIsRefused() throws Exception {
        server.publish("/v1/udms/get_device_info", "{\"code\":1000,\"data\":{\"device_id\":\"n2\","
                + "\"device_name\":\"Hall\",\"device_type\":\"NVR\"}}");
        server.publish("/v1/udms/send_cmd/n2/0", "{\"code\":1000,\"data\":{\"result\":{\"name\":\"Hall\"}}}");
        // Row 1 of 2 is the NVR.
        DevNameEditActivity screen = (DevNameEditActivity) rename(device("n2", "NVR", ""), 2, 1);
        AppDriver.waitFor(() -> "Hall".equals(name(screen)) && screen.cmdDeviceInfo != null, 10_000);

        input(screen, "   ");
        AppDriver.tap(screen, R.id.btn_save);

        assertEquals(screen.getString(R.string.input_space_tip), AppDriver.lastToast());
        // The last command body sent to n2 must not contain dev_set_info, so the blank name never
        // reached the device.
        assertFalse(server.lastBody("POST /v1/udms/send_cmd/n2/0").contains("dev_set_info"));
    }

    @Test
    public void channelIsRenamedInItsOverlay() throws Exception {
        server.publish("/v1/udms/get_channel_info", "{\"code\":1000,\"data\":{\"device_id\":\"d1\","
                + "\"channel_id\":2,\"channel_name\":\"Till\",\"channel_state\":1}}");
        server.publish("/v1/udms/send_cmd/d1/2", "{\"code\":1000,\"data\":{\"result\":{\"attr\":[{\"channel_id\":2,"
                + "\"name\":\"Till\",\"name_enable\":true}]}}}");
        // The 3 rows are the group, device d1 and its channel 2, so the channel is row 2.
        ChannelNameEditActivity screen = (ChannelNameEditActivity) rename(device("d1", "NVR",
                "{\"channel_id\":2,\"channel_name\":\"Till\",\"channel_state\":1}"), 3, 2);
        // Waits until the fetched channel name is shown and osdBean is filled from the command
        // reply.
        AppDriver.waitFor(() -> "Till".equals(name(screen)) && screen.osdBean != null, 10_000);

        input(screen, "Till 2");
        AppDriver.tap(screen, R.id.btn_save);
        saved(screen);

        // The name is sent inside param.attr[0], the first overlay entry of the command.
        JsonObject osd = JsonParser.parseString(server.lastBody("POST /v1/udms/send_cmd/d1/2")).getAsJsonObject()
                .getAsJsonObject("param").getAsJsonArray("attr").get(0).getAsJsonObject();
        assertEquals("Till 2", osd.get("name").getAsString());
        // name_enable is sent as true, the value the camera reported.
        assertTrue(osd.get("name_enable").getAsBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void anOfflineChannelCannotBeRenamed() throws Exception {
        server.publish("/v1/udms/get_channel_info", "{\"code\":1000,\"data\":{\"device_id\":\"d3\","
                + "\"channel_id\":1,\"channel_name\":\"Yard\",\"channel_state\":0}}");
        // The overlay reply is published only so the screen can load; this test never saves.
        server.publish("/v1/udms/send_cmd/d3/1", "{\"code\":1000,\"data\":{\"result\":{\"attr\":[{\"name\":\"Yard\"}]}}}");
        ChannelNameEditActivity screen = (ChannelNameEditActivity) rename(device("d3", "NVR",
                "{\"channel_id\":1,\"channel_name\":\"Yard\",\"channel_state\":0}"), 3, 2);
        // Typing happens only after loading, so the disabled state checked below is the state the
        // loaded screen settles in.
        AppDriver.waitFor(() -> "Yard".equals(name(screen)) && screen.osdBean != null, 10_000);

        input(screen, "Yard 2");

        // With channel_state 0, both save and the field stay disabled even after text is typed.
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());
        assertFalse(((HoloEditTextLayout) screen.findViewById(R.id.dev_name)).getEditText().isEnabled());
    }
}
