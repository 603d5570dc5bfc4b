/*
 * Robolectric tests of an E-series camera's alarm voice and alarm light screens, each opened from
 * AlarmVoiceESetActivity with a bundle that names the device and channel 0. The server answers the
 * linkage reads and the voice list for the given device id. The tests tap rows, follow each
 * started screen with AppDriver.follow, and check titles, adapter content and recorded requests
 * against those answers.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An E-series camera's sound and light alarm: the voice set on the device, and the device's own voices.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceESetTest {

    /**
     * These are the launch extras: device_id as given and channel_id fixed at 0, which is why
     * every published path ends in channels/0.
     */
    private static Bundle channel(String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("channel_id", 0);
        return bundle;
    }

    @Test
    public void showsTheDeviceVoiceAndListsItsFixedVoices() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The linkage answer names siren.wav with a count given as the string "3". The list holds
        // one fixed voice and one user voice.
        server.publish("/v1/user-1/devices/SNE/channels/0/alarms/alarm-voices/linkage",
                "{\"file_name\":\"siren.wav\",\"audio_count\":\"3\",\"audio_switch\":\"on\"}");
        server.publish("/v1/user-1/devices/SNE/channels/0/alarms/alarm-voices/list",
                "{\"alarm_voice\":[{\"file_name\":\"horn.wav\",\"is_fixed\":true},"
                        + "{\"file_name\":\"mine.wav\",\"is_fixed\":false}],\"avail_num\":3,\"max_num\":5}");
        AlarmVoiceESetActivity set = DeviceJobs.open(host -> AlarmVoiceESetActivity.launch(host, channel("SNE")));
        AppDriver.tap(set, R.id.oiv_alarm_voice_set);
        AlarmVoiceEConfigActivity config = (AlarmVoiceEConfigActivity) AppDriver.follow(set);
        OptionItemView voice = config.findViewById(R.id.oiv_alarm_voice);
        // The voice row is read only after it shows the linkage file name.
        DeviceJobs.waitFor(() -> "siren.wav".equals(voice.getTitle()), 20_000);

        assertEquals("siren.wav", voice.getTitle());
        // The count row is visit_count_format filled with the integer 3, matching the answer's
        // "3".
        assertEquals(config.getString(R.string.visit_count_format, 3),
                ((OptionItemView) config.findViewById(R.id.oiv_alarm_voice_count)).getTitle());

        AppDriver.tap(config, R.id.oiv_alarm_voice);
        AlarmVoiceEListActivity list = (AlarmVoiceEListActivity) AppDriver.follow(config);
        DeviceJobs.waitFor(() -> list.adapter.getItemCount() > 0, 20_000);
        // Only the fixed horn.wav reaches the adapter; mine.wav, with is_fixed false, is left out.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("horn.wav", list.adapter.getItem(0).getFileName());
        // The row text is exactly horn, the file name without its .wav ending.
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("horn"), 10_000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("horn"));
        assertTrue(server.requests().toString(),
                server.requests().contains("GET /v1/user-1/devices/SNE/channels/0/alarms/alarm-voices/list"));
    }

    @Test
    public void theLightSettingsShowTheDeviceLightAndOpenItsFrequencies() throws Exception {
        CloudServer server = DeviceJobs.login();
        // This light linkage answer has light_type BLUE, and twinkle_time as the string "5".
        server.publish("/v1/user-1/devices/SNEL/channels/0/alarms/alarm-twinkles/linkage",
                "{\"light_type\":\"BLUE\",\"twinkle_time\":\"5\",\"twinkle_switch\":\"on\"}");
        AlarmVoiceESetActivity set = DeviceJobs.open(host -> AlarmVoiceESetActivity.launch(host, channel("SNEL")));
        AppDriver.tap(set, R.id.oiv_alarm_light_set);
        AlarmLightEConfigActivity light = (AlarmLightEConfigActivity) AppDriver.follow(set);
        OptionItemView time = light.findViewById(R.id.oiv_light_time);
        // The time row adds an s after the seconds, so "5" becomes "5s".
        DeviceJobs.waitFor(() -> "5s".equals(time.getTitle()), 20_000);
        assertEquals("5s", time.getTitle());

        // The light type BLUE is shown as the text Blue light flashing.
        assertEquals("Blue light flashing",
                ((OptionItemView) light.findViewById(R.id.oiv_flicker_frequency)).getTitle());
        assertTrue(server.requests().toString(), server.requests().contains(
                "GET /v1/user-1/devices/SNEL/channels/0/alarms/alarm-twinkles/linkage"));

        AppDriver.tap(light, R.id.oiv_flicker_frequency);
        // The frequency row must start LEDFreqEActivity before it is followed.
        assertEquals(LEDFreqEActivity.class.getName(), DeviceJobs.next(light));
        LEDFreqEActivity freq = (LEDFreqEActivity) AppDriver.follow(light);
        LottieAnimationView animation = freq.findViewById(R.id.la_aw);
        // The frequency screen counts as ready once its Lottie view has a composition loaded.
        DeviceJobs.waitFor(() -> animation.getComposition() != null, 20_000);
        assertNotNull(animation.getComposition());
    }
}
