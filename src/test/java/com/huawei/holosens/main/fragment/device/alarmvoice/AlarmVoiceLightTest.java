package com.huawei.holosens.main.fragment.device.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.DevEditActivity;
import com.huawei.holosens.main.fragment.device.MyDeviceRows;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's alarm light and alarm sound in the other version, reached from My devices through its settings
 * through the detection they answer: the device's setting is shown and saved back as changed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceLightTest {
    private static final String LIGHT = "/v1/udms/u1/link-alarms/twinkle";
    private static final String VOICE = "/v1/udms/u1/link-alarms/voice";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
    }

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    /**
     * From My devices to the settings of a camera that can sound and light an alarm, its alarm
     * sound and light row, then the given setting of a detection.
     */
    private AlarmVoiceLightActivity detection(int row) throws Exception {
        Activity set = soundAndLight();
        AppDriver.tap(set, row);
        Activity list = AppDriver.follow(set);
        assertTrue(list instanceof AlarmVoiceLightListActivity);
        assertTrue(MyDeviceRows.everyRowAnswers(list));
        AppDriver.tap(list, R.id.oiv_perimeter_quyuruqin);
        return (AlarmVoiceLightActivity) AppDriver.follow(list);
    }

    /** From My devices to the alarm sound and light settings of a camera that can sound and light an alarm. */
    private Activity soundAndLight() throws Exception {
        server.publish("/v1/udms/get_device_info", "{\"code\":1000,\"data\":{\"device_id\":\"d5\",\"device_name\":\"Gate cam\","
                + "\"device_type\":\"IPC\",\"ability\":[\"soundlightalarm\"]}}");
        server.publish(MyDeviceRows.CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{\"ability\":[\"perimeter\",\"face_attr\"]}}}");
        DevEditActivity settings = MyDeviceRows.camera(server);
        AppDriver.waitFor(() -> settings.findViewById(R.id.alarm_voice).isShown(), 10_000);
        Activity set = MyDeviceRows.withAbilities(settings, R.id.alarm_voice);
        assertTrue(set instanceof AlarmVoiceSetActivity);
        return set;
    }

    @Test
    public void aDeletedCustomVoiceLeavesTheList() throws Exception {
        server.publish("/v1/udms/u1/alarm-voice", "{\"code\":1000,\"data\":{\"alarm_voice\":["
                + "{\"file_name\":\"door.wav\",\"is_fixed\":true},{\"file_name\":\"gate.wav\",\"is_fixed\":true}]}}");
        Activity set = soundAndLight();
        AppDriver.tap(set, R.id.oiv_alarm_voice);
        AlarmVoiceListActivity voices = (AlarmVoiceListActivity) AppDriver.follow(set);
        AppDriver.waitFor(() -> voices.customVoices.size() == 2, 10_000);
        AppDriver.tap(voices, R.id.tv_custom);
        AppDriver.idle();
        android.view.View door = (android.view.View) AppDriver.viewWithText(voices.recyclerView, "door.wav").getParent();
        AppDriver.tap(door.findViewById(R.id.delete));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(() -> AppDriver.viewWithText(voices.recyclerView, "door.wav") == null, 10_000);

        assertTrue(server.requests().contains("DELETE /v1/udms/u1/single-alarm-voice/door.wav"));
        assertTrue(AppDriver.texts(voices.recyclerView).toString(), AppDriver.texts(voices.recyclerView).contains("gate.wav")
                && !AppDriver.texts(voices.recyclerView).contains("door.wav"));
        assertEquals("1", ((android.widget.TextView) voices.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void theLightSettingIsShownAndSavedAsChanged() throws Exception {
        server.publish(LIGHT, "{\"code\":1000,\"data\":{\"twinkle_switch\":\"OPEN\",\"twinkle_fre\":\"LOWFRE\",\"twinkle_time\":\"5\"}}");
        AlarmVoiceLightActivity screen = detection(R.id.oiv_alarm_light_set);
        AppDriver.waitFor(() -> screen.lightSwitchItem.isChecked(), 10_000);
        assertEquals("Low frequency", screen.flickerFrequencyItem.getTitle());
        // The steady light picked on the frequency screen is named there and sent as LIGHTFRE.
        AppDriver.tap(screen, R.id.oiv_flicker_frequency);
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity();
        Activity freq = AppDriver.follow(screen);
        AppDriver.tapText(freq, "Always on");
        AppDriver.tap(freq, R.id.left_btn);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(freq).getResultIntent());
        assertEquals("Always on", screen.flickerFrequencyItem.getTitle());
        assertEquals(5, screen.flickerTimeBar.getProgress());
        assertTrue(AppDriver.texts(screen).contains("5s"));

        screen.flickerTimeBar.setProgress(8);
        AppDriver.tap(screen, R.id.right_btn);
        AppDriver.waitFor(() -> screen.getString(R.string.save_success).equals(AppDriver.lastToast()), 10_000);

        JsonObject sent = JsonParser.parseString(server.lastBody("PUT " + LIGHT)).getAsJsonObject();
        assertEquals("d5", sent.get("device_id").getAsString());
        assertEquals(200, sent.get("alarm_type").getAsInt());
        assertEquals("OPEN", sent.get("twinkle_switch").getAsString());
        assertEquals("LIGHTFRE", sent.get("twinkle_fre").getAsString());
        assertEquals(8, sent.get("twinkle_time").getAsInt());
        assertEquals(screen.getString(R.string.save_success), AppDriver.lastToast());
        // Opened again, the light reads as saved.
        screen.finish();
        AlarmVoiceLightActivity again = detection(R.id.oiv_alarm_light_set);
        AppDriver.waitFor(() -> "Always on".equals(again.flickerFrequencyItem.getTitle()), 10_000);
        assertEquals("Always on", again.flickerFrequencyItem.getTitle());
        assertEquals(8, again.flickerTimeBar.getProgress());
    }

    @Test
    public void aSoundIsNotSavedUntilAFileIsChosen() throws Exception {
        server.publish(VOICE, "{\"code\":1000,\"data\":{\"audio_switch\":\"OPEN\",\"audio_count\":\"3\"}}");
        AlarmVoiceLightActivity screen = detection(R.id.oiv_alarm_voice_set);
        AppDriver.waitFor(() -> screen.voiceSwitchItem.isChecked(), 10_000);
        assertEquals(3, screen.playCountBar.getProgress());

        int saves = java.util.Collections.frequency(server.requests(), "PUT " + VOICE);
        AppDriver.tap(screen, R.id.right_btn);
        AppDriver.idle();

        assertEquals(saves, java.util.Collections.frequency(server.requests(), "PUT " + VOICE));
    }
}
