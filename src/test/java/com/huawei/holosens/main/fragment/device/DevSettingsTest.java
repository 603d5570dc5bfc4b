/*
 * Exercises a device's settings screen and the screens it opens: smart abilities, rename, reboot,
 * video encryption and firmware update. Each test publishes replies on CloudServer paths, reaches
 * DevEditActivity through MyDeviceRows, and asserts on shown texts, toasts and the bodies posted.
 * Where a row opens its next screen only once the camera's reads are in, the tap is repeated
 * inside waitFor until a started intent appears. Started screens are launched by hand from the
 * captured intent, and their results are fed back with receiveResult.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.HoloEditTextLayout;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A camera's settings in the other version, opened from My devices (a row's Setting): its
 * details come from the server, and its smart abilities, as the camera reports them, are listed;
 * a new firmware is offered with its notes, started and finished.
 */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {
    /**
     * A new server is made for every test in signIn.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
    }

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void theCamerasDetailsAndSmartAbilitiesAreShown() throws Exception {
        // The camera's details are those My devices lists it with.
        server.publish("/v1/udms/send_cmd/d5/0", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},"
                + "\"result\":{\"ability\":[\"perimeter\",\"crowd_heatmap\"]}}}");
        DevEditActivity screen = MyDeviceRows.camera(server);
        TextView name = screen.findViewById(R.id.dev_edit_name);
        // The name is filled in asynchronously, so it is waited for before the other texts are
        // checked.
        AppDriver.waitFor(() -> "Gate cam".equals(name.getText().toString()), 10_000);
        assertEquals("Gate cam", name.getText().toString());
        assertTrue(AppDriver.texts(screen).contains("SDC"));
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains(screen.getString(R.string.already_version)), 10_000);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.already_version)));

        // The row hands on the abilities the camera has reported by the time it is tapped.
        Intent[] opened = new Intent[1];
        // A tap made before the abilities arrive may start no screen or one without perimeter, so
        // the tap is repeated and each pass takes the next started intent.
        AppDriver.waitFor(() -> {
            AppDriver.tap(screen, R.id.smartLay);
            opened[0] = shadowOf(screen).getNextStartedActivity();
            String abilities = opened[0] == null ? null : opened[0].getStringExtra("dev_ability");
            return abilities != null && abilities.contains("perimeter");
        }, 10_000);
        // The captured intent is launched by hand, since Robolectric records a started activity
        // without starting it.
        Activity smart = AppDriver.launch(DevSmartInfoActivity.class, opened[0]);
        RecyclerView list = smart.findViewById(R.id.smartRv);
        // Measuring the list and laying it out at 1080 by 1920 makes it bind its rows, so their
        // texts can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(smart).containsAll(Arrays.asList(
                smart.getString(R.string.alarm_setting_perimeter), smart.getString(R.string.heat_map))));
    }

    @Test
    public void aChannelsSettingsShowItsNameAndItsNvr() throws Exception {
        // The device list holds the recorder's channels as the other version lists them.
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":[{"
                + "\"device_id\":\"d1\",\"device_name\":\"Back door NVR\",\"device_type\":\"NVR\",\"online_state\":1,"
                + "\"manufacture\":\"HUAWEI\",\"singleChannelInfos\":[{\"device_id\":\"d1\",\"channel_id\":1,"
                + "\"channel_name\":\"Till\",\"channel_state\":1,\"model\":\"IPC-X\",\"firmware\":\"V3.1\"}]}]}}");
        // The reply lists the NVR with one channel, and that channel's row is opened below.
        MyDevicesActivity devices = MyDeviceRows.open(server, "{\"device_id\":\"d1\",\"device_name\":\"Back door NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":1,\"channel_name\":\"Till\","
                + "\"channel_state\":1}]}", 3);
        DevEditActivity screen = (DevEditActivity) MyDeviceRows.settings(devices, 2);
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Till"), 10_000);
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains(screen.getString(R.string.already_version)), 10_000);
        // Besides the channel's name, the screen shows the NVR type and the firmware V3.1 from
        // singleChannelInfos.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(Arrays.asList("Till", "d1-2", "NVR",
                "V3.1", screen.getString(R.string.already_version))));
    }

    @Test
    public void aRebootConfirmedIsToldDone() throws Exception {
        DevEditActivity screen = MyDeviceRows.camera(server);
        AppDriver.tap(screen, R.id.rebootLay);
        // Taps the confirm button of the dialog the reboot row opens.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive));
        // The screen's own reads of the camera go the same path, before or after the reboot.
        AppDriver.waitFor(() -> screen.getString(R.string.opration_success).equals(AppDriver.lastToast()), 10_000);
        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        // The posted bodies must include a dev_reboot command.
        assertTrue(server.bodies("POST " + MyDeviceRows.CMD).stream().anyMatch(body -> body.contains("dev_reboot")));
    }

    @Test
    public void theNameRowRenamesTheCameraAndItsOverlay() throws Exception {
        // Both the device info and the camera's overlay name it Gate cam, which is the name the
        // rename screen must start from.
        server.publish("/v1/udms/get_device_info", "{\"code\":1000,\"data\":{\"device_id\":\"d5\","
                + "\"device_name\":\"Gate cam\",\"device_type\":\"IPC\"}}");
        server.publish(MyDeviceRows.CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{"
                + "\"name\":\"Gate cam\",\"attr\":[{\"channel_id\":0,\"name\":\"Gate cam\",\"name_enable\":true}]}}}");
        MyDevicesActivity devices = MyDeviceRows.open(server, MyDeviceRows.GATE_CAM, 2);
        DevEditActivity screen = (DevEditActivity) MyDeviceRows.settings(devices, 1);
        // Kept so that the settings' result can later be handed back to My devices as the answer
        // to this request.
        Intent settings = shadowOf(devices).getNextStartedActivityForResult().intent;
        // The row opens the rename once the camera's infos and overlay have been read.
        Intent[] opened = new Intent[1];
        AppDriver.waitFor(() -> {
            // Each pass consumes the next started activity, so a tap that opened nothing leaves
            // opened[0] null and the loop tries again.
            AppDriver.tap(screen, R.id.nameLay);
            opened[0] = shadowOf(screen).getNextStartedActivity();
            return opened[0] != null;
        }, 10_000);
        DevNameEditActivity rename = AppDriver.launch(DevNameEditActivity.class, opened[0]);
        HoloEditTextLayout name = rename.findViewById(R.id.dev_name);
        assertEquals("Gate cam", name.getText());

        AppDriver.type(name.getEditText(), "Side gate");
        AppDriver.tap(rename, R.id.btn_save);
        AppDriver.waitFor(() -> {
            // The screen closes a second after the camera took the name and its overlay.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rename.isFinishing();
        }, 10_000);
        assertEquals(rename.getString(R.string.save_success), AppDriver.lastToast());
        // The last command posted carries the new name.
        assertTrue(server.lastBody("POST " + MyDeviceRows.CMD).contains("Side gate"));

        // The settings read the camera again, and My devices its tree once the settings close:
        // both name it anew.
        shadowOf(screen).receiveResult(opened[0], Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        TextView shown = screen.findViewById(R.id.dev_edit_name);
        AppDriver.waitFor(() -> "Side gate".equals(shown.getText().toString()), 10_000);
        assertEquals("Side gate", shown.getText().toString());
        screen.onBackPressed();
        // The settings' result code and intent go back to My devices, which then reloads its tree.
        shadowOf(devices).receiveResult(settings, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Side gate"), 10_000);
        // The new name must show and the old one must be gone.
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("Side gate")
                && !AppDriver.texts(devices).contains("Gate cam"));
    }

    @Test
    public void videoEncryptionTurnedOnIsOnWhenTheSettingsOpenAgain() throws Exception {
        // The camera first reports encryption off.
        server.publish(MyDeviceRows.CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{"
                + "\"name\":\"Gate cam\",\"encrypt_enable\":false}}}");
        DevEditActivity screen = MyDeviceRows.camera(server);
        android.widget.ImageView encryption = screen.findViewById(R.id.img_dev_edit_encode_decode);
        // The switch turns the camera's encryption on once the camera's info has been read.
        AppDriver.waitFor(() -> {
            if (screen.getString(R.string.opration_success).equals(AppDriver.lastToast())) {
                return true;
            }
            AppDriver.tap(encryption);
            return false;
        }, 10_000);
        screen.finish();

        // A fresh settings screen for the same camera must show the switch on.
        DevEditActivity again = MyDeviceRows.camera(server);
        android.widget.ImageView shown = again.findViewById(R.id.img_dev_edit_encode_decode);
        // The switch state is read from the drawable's resource id, here ic_switch_on.
        AppDriver.waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == R.mipmap.ic_switch_on, 10_000);
        assertEquals(R.mipmap.ic_switch_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewFirmwareIsOfferedWithItsNotesAndStarted() throws Exception {
        // The camera, asked as a whole (channel -1), offers a firmware V2.0.
        server.publish("/v1/udms/check_update_necessity", "{\"code\":1000,\"data\":{\"need_check_update\":true}}");
        // The d5 path with channel -1 addresses the camera as a whole; its package V2.0 is marked
        // need_update.
        server.publish("/v1/udms/send_cmd/d5/-1", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{"
                + "\"packages\":[{\"filetype\":0,\"need_update\":true,\"version\":\"V2.0\"}]}}}");
        // The upgrade notes that the offer dialog must show.
        server.publish("/v1/udms/firmware_get_upgrade_detail", "{\"code\":1000,\"data\":{\"upgrade_content\":\"Faster start\"}}");
        MyDevicesActivity devices = MyDeviceRows.open(server, MyDeviceRows.GATE_CAM, 2);
        DevEditActivity screen = (DevEditActivity) MyDeviceRows.settings(devices, 1);
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains(screen.getString(R.string.new_version)), 10_000);
        AppDriver.tap(screen, R.id.versionLay);
        // Waits for the dialog to be showing with its positive button in place before reading it.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null, 10_000);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("Faster start"));
        // Its update button starts the update on the camera.
        AppDriver.tapText(offer.getWindow().getDecorView(), screen.getString(R.string.update_now));
        // The camera reports the update finished: the screen tells so and closes.
        AppDriver.waitFor(screen::isFinishing, 10_000);
        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        // The start of the update must have been posted on the whole-camera path.
        assertTrue(server.bodies("POST /v1/udms/send_cmd/d5/-1").stream().anyMatch(b -> b.contains("dev_update_start")));
        // Opened again, the camera reads the new version and offers none.
        DevEditActivity again = (DevEditActivity) MyDeviceRows.settings(devices, 1);
        AppDriver.waitFor(() -> AppDriver.texts(again).contains(again.getString(R.string.already_version)), 10_000);
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).containsAll(Arrays.asList("V2.0", again.getString(R.string.already_version))));
    }
}
