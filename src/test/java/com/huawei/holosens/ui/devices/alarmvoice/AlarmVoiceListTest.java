/*
 * Robolectric tests of a camera's alarm voice screens, reached from the detail that
 * DeviceRoutes.ipcDetail opens. Answers under VOICES supply the voice list and each voice's
 * content, and other paths answer the template, the command, the voices read and the sharing
 * reads. The tests cover the tabs, adding, sharing, uploading and an event's voice setting, then
 * check what is on screen and the requests the server recorded. Screens and a service that
 * Robolectric only records are launched or built from their recorded intents, and results are
 * passed back with receiveResult.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.mine.cloudvoice.SendVoiceActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A camera's alarm voices, from its detail: the device's built-in voices and the user's own, on
 * two tabs; a voice added from text is sent to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceListTest {

    /**
     * This is the prefix of channel 0's voice paths for DeviceRoutes.IPC_ID. "list" or a file name
     * is appended to it.
     */
    private static final String VOICES = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/alarms/alarm-voices/";

    /**
     * The voice list as a user opens it: the camera's detail, its alarm voice row, then the voices
     * row of the alarm voice settings.
     */
    private static AlarmVoiceListActivity openVoices(CloudServer server) throws Exception {
        // The path runs from the detail, to the alarm voice row, to the settings' voices row, and
        // the list screen is then followed.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "alarmsound", "");
        AlarmVoiceSetActivity settings = DeviceRoutes.tapInto(detail, detail.getString(R.string.alarm_voice));
        AppDriver.tap(settings, R.id.oiv_alarm_voice);
        return (AlarmVoiceListActivity) AppDriver.follow(settings);
    }

    /**
     * The sound settings row carries the voice_set text, and the screen it opens must show that
     * same text.
     */
    @Test
    public void soundSettingsRowIsNamedAsTheScreenItOpens() throws Exception {
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(DeviceJobs.login(), "IPC-X", "alarmsound", "");
        AlarmVoiceSetActivity settings = DeviceRoutes.tapInto(detail, detail.getString(R.string.alarm_voice));
        AlarmVoiceLightListActivity voice = DeviceRoutes.tapInto(settings, settings.getString(R.string.voice_set));

        assertTrue(AppDriver.texts(voice).toString(), AppDriver.texts(voice).contains(voice.getString(R.string.voice_set)));
    }

    @Test
    public void listsSystemAndCustomVoicesOnTheirTabs() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(VOICES + "list",
                "{\"alarm_voice\":[{\"file_name\":\"siren.wav\",\"is_fixed\":true},"
                        + "{\"file_name\":\"welcome.wav\",\"is_fixed\":false}],\"avail_num\":3,\"max_num\":5}");
        AlarmVoiceListActivity screen = openVoices(server);
        // The system tab shows first, so siren appears without switching tabs.
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains("siren"), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("siren"));
        // No text on the first tab may start with welcome, so the custom voice stays off it.
        assertFalse(AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith("welcome")));

        AppDriver.tap(screen, R.id.tv_custom);
        // A custom row shows the name without .wav, two spaces, then a length in parentheses. It
        // is 0s here, and the answer carries no length field.
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains("welcome  (0s)"), 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("welcome  (0s)"));
        // tv_count reads 1, the single custom voice in the answer.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * Intrusion's voice, off until now, switched on with siren and confirmed: it plays once, as
     * the screen shows and the camera is told.
     */
    @Test
    public void aVoiceSwitchedOnForTheFirstTimePlaysOnce() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(VOICES + "list", "{\"alarm_voice\":[{\"file_name\":\"siren.wav\",\"is_fixed\":true}],\"avail_num\":3,\"max_num\":5}");
        String template = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template";
        // The template holds the intrusion event with an empty action list, and the command answer
        // lists the perimeter ability. With both in place the list shows the intrusion row.
        server.publish(template, "{\"alarmParam\":[{\"sourceParam\":{\"name\":\"action_intrusionDetection\"},\"action\":[]}]}");
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0", "{\"code\":1000,\"data\":{\"code\":0,\"result\":{\"ability\":[\"perimeter\"]}}}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "alarmsound", "");
        AlarmVoiceSetActivity settings = DeviceRoutes.tapInto(detail, detail.getString(R.string.alarm_voice));
        AlarmVoiceLightListActivity list = DeviceRoutes.tapInto(settings, settings.getString(R.string.voice_set));
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains(list.getString(R.string.alarm_setting_perimeter_quyuruqin)), 20_000);
        AlarmVoiceLightActivity voice = DeviceRoutes.tapInto(list, list.getString(R.string.alarm_setting_perimeter_quyuruqin));
        AppDriver.tap(voice, R.id.oiv_voice_set);
        AppDriver.tap(voice, R.id.oiv_alarm_voice);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it. The same
        // intent is later handed back with receiveResult.
        Intent pick = shadowOf(voice).peekNextStartedActivity();
        AlarmVoiceListActivity voices = (AlarmVoiceListActivity) AppDriver.follow(voice);
        DeviceJobs.waitFor(() -> AppDriver.texts(voices).contains("siren"), 20_000);
        AppDriver.tapText(voices, "siren");
        shadowOf(voice).receiveResult(pick, Activity.RESULT_OK, shadowOf(voices).getResultIntent());
        // After siren is picked, the voice screen shows the play count as 1次.
        assertTrue(AppDriver.texts(voice).toString(), AppDriver.texts(voice).contains("1次"));

        AppDriver.tap(voice, R.id.event_track_bt_sure);
        DeviceJobs.waitFor(voice::isFinishing, 20_000);
        // The count goes in Base64 ("1" is MQ==) inside a JSON text whose "=" are escaped.
        String sent = String.valueOf(server.lastBody("POST " + template));
        assertTrue(sent, sent.contains("audiocount\\\\u003dMQ\\\\u003d\\\\u003d"));
    }

    @Test
    public void addsAVoiceFromText() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(VOICES + "list",
                "{\"alarm_voice\":[{\"file_name\":\"bell.wav\",\"is_fixed\":true}],\"avail_num\":5,\"max_num\":5}");
        // The voices path answers with voice data and a sha256 field for the text input to use.
        server.publish("/v1/udms/user-1/voices", "{\"voice\":\"UklGRiQAAABXQVZF\",\"sha256\":\"5e1f\"}");
        AlarmVoiceListActivity list = openVoices(server);
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("bell"), 20_000);
        AppDriver.tap(list, R.id.tv_custom);
        // The add button is used on the custom tab, reached through tv_custom.
        AppDriver.tap(list, R.id.event_track_btn_add);
        AlarmVoiceAddActivity add = (AlarmVoiceAddActivity) AppDriver.follow(list);

        AppDriver.tap(add, R.id.tv_text_input);
        AppDriver.type(((HoloEditTextLayout) add.findViewById(R.id.alarm_voice_name)).getEditText(), "door");
        AppDriver.type(((HoloEditTextLayout) add.findViewById(R.id.text_input)).getEditText(), "close the door");
        // Confirm is enabled once both a name and the text are typed.
        assertTrue(add.findViewById(R.id.event_track_btn_confirm).isEnabled());
        AppDriver.tap(add, R.id.event_track_btn_confirm);
        DeviceJobs.waitFor(add::isFinishing, 20_000);

        assertTrue(server.requests().toString(), add.isFinishing());
        assertEquals(add.getString(R.string.add_success), AppDriver.lastToast());
        // The new voice is posted under VOICES with the typed name plus .wav, so door becomes
        // door.wav.
        assertTrue(server.requests().toString(), server.requests().contains(
                "POST " + VOICES + "door.wav"));
    }

    /**
     * A custom voice shared first (its content fetched for the share) and then uploaded to the
     * cloud: the upload fetches and saves the file and sends it.
     */
    @Test
    public void aSharedVoiceCanThenBeUploaded() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(VOICES + "list",
                "{\"alarm_voice\":[{\"file_name\":\"welcome.wav\",\"is_fixed\":false}],\"avail_num\":3,\"max_num\":5}");
        // This content answer is what the share and the upload both read for welcome.wav.
        server.publish(VOICES + "welcome.wav", "{\"file_name\":\"welcome.wav\",\"file_data\":\"UklGRiQAAABXQVZF\"}");
        AlarmVoiceListActivity voices = openVoices(server);
        AppDriver.tap(voices, R.id.tv_custom);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(voices.getWindow().getDecorView(), "welcome  (0s)") != null, 20_000);
        // The long press goes to the row, the text view's parent, and the popup it opens holds the
        // share and upload buttons.
        AppDriver.longPress((View) AppDriver.viewWithText(voices.getWindow().getDecorView(), "welcome  (0s)").getParent());
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bubble_share));
        // The share counts as done once SendVoiceActivity is the next screen. It is not followed,
        // and the row is pressed again for the upload.
        DeviceJobs.waitFor(() -> SendVoiceActivity.class.getName().equals(DeviceJobs.next(voices)), 10_000);

        AppDriver.longPress((View) AppDriver.viewWithText(voices.getWindow().getDecorView(), "welcome  (0s)").getParent());
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bubble_upload));
        // The upload posts to the user's alarm-voices path, not the device path under VOICES.
        DeviceJobs.waitFor(() -> server.requests().contains("POST /v1/user-1/alarms/alarm-voices/welcome.wav"), 20_000);
        assertTrue(server.requests().toString(),
                server.requests().contains("POST /v1/user-1/alarms/alarm-voices/welcome.wav"));
    }

    /**
     * A custom voice shared to two other cameras, one of which refuses it: the voice's transfer
     * mark opens the upload list, where each camera is a row of its content's height with its
     * thumbnail, name and serial number, and the refused one its reason.
     */
    @Test
    public void sharedVoiceListsEachCameraWithItsResult() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(VOICES + "list",
                "{\"alarm_voice\":[{\"file_name\":\"welcome.wav\",\"is_fixed\":false}],\"avail_num\":3,\"max_num\":5}");
        server.publish(VOICES + "welcome.wav", "{\"file_name\":\"welcome.wav\",\"file_data\":\"UklGRiQAAABXQVZF\"}");
        // The share list offers two cameras on channel 0: SNA named Gate and SNB named Yard.
        server.publish("/v1/user-1/alarms/alarms-voices/welcome.wav/devices", "{\"total\":2,\"channels\":["
                + "{\"device_id\":\"SNA\",\"channel_id\":\"0\",\"channel_name\":\"Gate\"},"
                + "{\"device_id\":\"SNB\",\"channel_id\":\"0\",\"channel_name\":\"Yard\"}]}");
        // Only SNB's upload is refused, with the given code.
        server.refuse("/v1/user-1/devices/SNB/channels/0/alarms/alarm-voices/welcome.wav", "IVM.10020054");
        AlarmVoiceListActivity voices = openVoices(server);
        AppDriver.tap(voices, R.id.tv_custom);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(voices.getWindow().getDecorView(), "welcome  (0s)") != null, 20_000);
        AppDriver.longPress((View) AppDriver.viewWithText(voices.getWindow().getDecorView(), "welcome  (0s)").getParent());
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bubble_share));
        DeviceJobs.waitFor(() -> SendVoiceActivity.class.getName().equals(DeviceJobs.next(voices)), 10_000);
        assertEquals(server.requests().toString(), SendVoiceActivity.class.getName(), DeviceJobs.next(voices));
        SendVoiceActivity send = (SendVoiceActivity) AppDriver.follow(voices);
        DeviceJobs.waitFor(() -> AppDriver.texts(send).contains("Yard"), 10_000);
        // A search that matches no camera says so; an empty search brings the cameras back.
        AppDriver.type(send, R.id.et_search_words, "Porch");
        TextView none = AppDriver.viewWithText(send.getWindow().getDecorView(), send.getString(R.string.search_no_result));
        assertTrue(none.isShown() && none.getHeight() > 0);
        AppDriver.type(send, R.id.et_search_words, "");
        // Select all then finish starts AlarmVoiceShareService. That start is only recorded, so
        // the service is built from the recorded intent and started with flags 0 and start id 1.
        AppDriver.tap(send, R.id.cb_select_all);
        AppDriver.tap(send, R.id.event_track_tv_finish);
        DeviceJobs.waitFor(() -> shadowOf(send).peekNextStartedService() != null, 10_000);
        Robolectric.buildService(AlarmVoiceShareService.class, shadowOf(send).getNextStartedService()).create().startCommand(0, 1);
        DeviceJobs.waitFor(send::isFinishing, 10_000);
        // The voices list must show a ! text before its transfer mark, distribute_layout, is
        // tapped.
        DeviceJobs.waitFor(() -> AppDriver.texts(voices).contains("!"), 10_000);

        AppDriver.tap(voices.findViewById(R.id.distribute_layout));
        AlarmVoiceUploadListActivity uploads = (AlarmVoiceUploadListActivity) AppDriver.follow(voices);
        AppDriver.idle();
        RecyclerView list = uploads.findViewById(R.id.uploaded_list);
        // Both cameras are laid out as rows.
        assertEquals(2, list.getChildCount());
        assertTrue(AppDriver.texts(uploads).toString(), AppDriver.texts(uploads).containsAll(java.util.Arrays.asList(
                uploads.getString(R.string.finish), "Gate", "Yard", "SN：SNB")));
        // In each row the cover is shown at under half the row's width. A visible, non-empty
        // reason is required on the Yard row and ruled out on the Gate row.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            View cover = row.findViewById(R.id.iv_cover);
            assertTrue(cover.isShown() && cover.getWidth() < row.getWidth() / 2);
            TextView name = row.findViewById(R.id.alarm_voice_name);
            TextView reason = row.findViewById(R.id.tv_reason);
            assertEquals(name.getText().toString(), "Yard".equals(name.getText().toString()),
                    reason.isShown() && reason.getHeight() > 0 && reason.getText().length() > 0);
        }
    }
}
