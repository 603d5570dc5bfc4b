package com.huawei.holosens.main.fragment.device.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's alarm light and alarm sound in the other version, reached from the device's settings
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
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u1\"}");
    }

    /** Opens the alarm sound and light settings as the device's settings do, then a detection. */
    private static AlarmVoiceLightActivity detection(int row) throws Exception {
        Activity set = AppDriver.launch(AlarmVoiceSetActivity.class, new Intent().putExtra("dev_ability", "perimeter")
                .putExtra("nick_name", "Gate cam").putExtra("device_id", "d4").putExtra("channel_id", 1));
        AppDriver.tap(set, row);
        Activity list = AppDriver.follow(set);
        assertTrue(list instanceof AlarmVoiceLightListActivity);
        AppDriver.tap(list, R.id.oiv_perimeter_quyuruqin);
        return (AlarmVoiceLightActivity) AppDriver.follow(list);
    }

    @Test
    public void theLightSettingIsShownAndSavedAsChanged() throws Exception {
        server.publish(LIGHT, "{\"code\":1000,\"data\":{\"twinkle_switch\":\"OPEN\",\"twinkle_fre\":\"LOWFRE\",\"twinkle_time\":\"5\"}}");
        AlarmVoiceLightActivity screen = detection(R.id.oiv_alarm_light_set);
        AppDriver.waitFor(() -> screen.lightSwitchItem.isChecked(), 10_000);
        assertEquals(screen.getResources().getStringArray(R.array.light_freq_array)[2], screen.flickerFrequencyItem.getTitle());
        assertEquals(5, screen.flickerTimeBar.getProgress());
        assertTrue(AppDriver.texts(screen).contains("5s"));

        screen.flickerTimeBar.setProgress(8);
        AppDriver.tap(screen, R.id.right_btn);
        AppDriver.waitFor(() -> screen.getString(R.string.save_success).equals(AppDriver.lastToast()), 10_000);

        JsonObject sent = JsonParser.parseString(server.lastBody("PUT " + LIGHT)).getAsJsonObject();
        assertEquals("d4", sent.get("device_id").getAsString());
        assertEquals(200, sent.get("alarm_type").getAsInt());
        assertEquals("OPEN", sent.get("twinkle_switch").getAsString());
        assertEquals("LOWFRE", sent.get("twinkle_fre").getAsString());
        assertEquals(8, sent.get("twinkle_time").getAsInt());
        assertEquals(screen.getString(R.string.save_success), AppDriver.lastToast());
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
