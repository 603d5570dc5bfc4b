/*
 * Tests an IPC's detail screen and the screens it leads to, each time logging in and publishing
 * per-path answers before DeviceRoutes.ipcDetail opens the detail. Device commands go to send_cmd
 * paths for the device, on channel -1 and on channel 0. Several tests wait on these, or assert on
 * their request bodies. Sub-screens started for a result are launched from the recorded intent,
 * and their result is handed back with receiveResult. The open helper taps a row, then finishes
 * what it opened, so the detail is ready for the next row.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceESetActivity;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetActivity;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An IPC's detail screen: its name and state from the server, its basic info (its SN, rename, firmware upgrade,
 * device password), and the rows that open its settings and smart screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

    @Test
    public void basicInfoRenamesTheDeviceAndOpensItsPassword() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The channel's security-key state is published so that the basic info screen's read of it
        // is answered.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/security-key",
                "{\"security_key_state\":\"MODIFY\"}");
        // The camera answers its info and its picture's name overlay (OSD), which a rename sets.
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/-1", "{\"result\":{\"name\":\"Porch Cam\"}}");
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0",
                "{\"result\":{\"attr\":[{\"channel_id\":0,\"name\":\"Porch Cam\",\"name_enable\":true}]}}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        // The name comes from the channel -1 answer; the online text is expected alongside it.
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).containsAll(
                java.util.List.of("Porch Cam", detail.getString(R.string.device_online))));

        // tapInto taps the row with that title and returns the activity the tap started, cast to
        // the type asked for.
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        // The start's reads are in once their loading dialog, which covers the screen, has gone.
        DeviceJobs.waitFor(() -> info.findViewById(R.id.rl_device_password_element).isShown()
                && (info.loadingDialog == null || !info.loadingDialog.isShowing()), 20_000);
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).containsAll(
                java.util.List.of(info.getString(R.string.sn), DeviceRoutes.IPC_ID)));
        // No update is offered, so the firmware row has no arrow: its version and state stay
        // clear of the row's label.
        AppDriver.idle();
        // labelEnd is the label's right edge. For example, a label at left 16 with width 80 ends
        // at 96, so the version and status must start at 96 or later.
        int labelEnd = DeviceRoutes.left(info.findViewById(R.id.tv_firmware_label))
                + info.findViewById(R.id.tv_firmware_label).getWidth();
        assertTrue(labelEnd <= DeviceRoutes.left(info.findViewById(R.id.tv_firmware))
                && labelEnd <= DeviceRoutes.left(info.findViewById(R.id.tv_firmware_status)));
        AppDriver.tap(info, R.id.rl_device_name);
        // The rename editor is launched from the recorded intent so that it gets the current name
        // and request exactly as sent.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditContentActivity rename = DeviceJobs.launch(EditContentActivity.class, edit);
        AppDriver.type(rename, R.id.et_content, "Back porch");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        // The editor's result code and intent are delivered to the info screen as its
        // onActivityResult.
        shadowOf(info).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // The new name shows only once the info screen has handled the result, so the test polls
        // for it.
        DeviceJobs.waitFor(() -> AppDriver.texts(info).contains("Back porch"), 20_000);
        assertTrue(server.requests().toString(), AppDriver.texts(info).contains("Back porch"));

        SetDevicePasswordActivity password = DeviceRoutes.tapInto(info, info.getString(R.string.device_password));
        // The password screen is keyed by the device id extra, which must be the IPC's id.
        assertEquals(DeviceRoutes.IPC_ID, password.getIntent().getStringExtra("device_id"));
        // open taps the guard plan row on the detail itself, not on the info screen, and checks
        // the screen it starts.
        assertEquals(GuardPlanActivity.class, open(detail, R.string.guard_plan).getClass());
        // Back on the detail, which reads the device again as it comes to the front: the new name shows.
        AppDriver.tap(info, R.id.event_track_fl_left);
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause and resume run together on the main thread. Pausing first makes the resume a real
        // return to the front for the already-resumed detail.
        system.runOnMainSync(() -> {
            system.callActivityOnPause(detail);
            system.callActivityOnResume(detail);
        });
        // The re-read is asynchronous, so the test waits for the new name.
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains("Back porch"), 20_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Back porch"));
    }

    /** A camera renamed through its picture's name overlay keeps the new name in the app's store, which other screens read. */
    @Test
    public void renameThroughTheOverlayIsStoredForOtherScreens() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/-1", "{\"result\":{\"name\":\"Porch Cam\"}}");
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0",
                "{\"result\":{\"attr\":[{\"channel_id\":0,\"name\":\"Porch Cam\",\"name_enable\":true}]}}");
        // The same rename as above is repeated, this time to check what the local database holds
        // afterwards.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        DeviceJobs.waitFor(() -> info.findViewById(R.id.rl_device_password_element).isShown()
                && (info.loadingDialog == null || !info.loadingDialog.isShowing()), 20_000);
        AppDriver.tap(info, R.id.rl_device_name);
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditContentActivity rename = DeviceJobs.launch(EditContentActivity.class, edit);
        AppDriver.type(rename, R.id.et_content, "Back porch");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        shadowOf(info).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        DeviceJobs.waitFor(() -> AppDriver.texts(info).contains("Back porch"), 20_000);

        // AppDatabase is the app's shared store instance, the one other screens read device and
        // channel names from.
        com.huawei.holosens.data.local.db.database.AppDatabase store = com.huawei.holosens.data.local.db.database.AppDatabase.getInstance();
        // Both the device row and the row for its channel 0 must carry the new name.
        assertEquals("Back porch", store.deviceDao().getDeviceById(DeviceRoutes.IPC_ID).getDeviceName());
        assertEquals("Back porch", store.channelDao().getByParentAndChannelId(DeviceRoutes.IPC_ID, "0").getChannelName());
    }

    @Test
    public void settingRowsOpenTheirScreens() throws Exception {
        CloudServer server = DeviceJobs.login();
        // Record mode NORMAL_RECORD is what the local storage row is expected to show as
        // sd_normal_storage.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/device-records/record-mode",
                "{\"record_mode\":\"NORMAL_RECORD\",\"storage_card_status\":0}");
        server.publish("/v1/udms/get_channel_info", "{\"channel_name\":\"Porch Cam\",\"channel_state\":1,\"storage_card_status\":0}");
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/voice_control", "{\"voice_list\":[]}");
        // This test passes a model and two comma lists. With these, the detail is expected to show
        // the storage, volume, fill light, recording plan and alarm voice rows tapped below.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "E20W", "devnormalrecord,alarmsound", "volumnset,supplement");
        // The rows are tapped only once the record mode has been read, so the local storage row is
        // filled before it is opened.
        DeviceJobs.waitFor(() -> detail.getString(R.string.sd_normal_storage).equals(detail.localStorageItem.getContent()), 20_000);

        // Each open() finishes the screen it opened, so every tap starts again from the detail.
        assertEquals(LocalStorageSettingActivity.class, open(detail, R.string.local_storage).getClass());
        assertEquals(VolumeSettingActivity.class, open(detail, R.string.dev_edit_volume_setting).getClass());
        assertEquals(FillLightModeActivity.class, open(detail, R.string.dev_edit_fill_light_mode).getClass());
        assertEquals(DeviceVideoSetActivity.class, open(detail, R.string.recording_plan).getClass());
        assertEquals(SmartTaskActivity.class, open(detail, R.string.smart_task).getClass());
        assertEquals(AlarmVoiceESetActivity.class, open(detail, R.string.alarm_voice).getClass());
    }

    @Test
    public void firmwareUpgradeShowsTheNewVersionsNotesAndStarts() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The camera answers its info and its update check on the same path: a firmware V2.0 is offered.
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/-1", "{\"error\":{\"errorcode\":0},\"result\":{\"name\":\"Porch Cam\","
                + "\"packages\":[{\"filetype\":0,\"need_update\":true,\"version\":\"V2.0\"}]}}");
        // The release notes for the offered version are published on the upgrade-detail path.
        server.publish("/v1/udms/firmware_get_upgrade_detail", "{\"upgrade_content\":\"Faster start\"}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        // canUpgrade turns true once the update check offers V2.0. Waiting for the loading dialog
        // to go keeps it from covering the firmware row.
        DeviceJobs.waitFor(() -> info.canUpgrade && (info.loadingDialog == null || !info.loadingDialog.isShowing()), 20_000);
        AppDriver.tap(info, R.id.rl_firmware);
        // The update dialog is built after the tap, so the test waits for it to exist and show.
        DeviceJobs.waitFor(() -> info.updateDialog != null && info.updateDialog.isShowing(), 20_000);
        android.view.View notes = info.updateDialog.getWindow().getDecorView();
        assertTrue(AppDriver.texts(notes).toString(), AppDriver.texts(notes).containsAll(java.util.List.of("V2.0", "Faster start")));
        // The notes are those of the camera's model.
        assertTrue(server.lastBody("POST /v1/udms/firmware_get_upgrade_detail"),
                server.lastBody("POST /v1/udms/firmware_get_upgrade_detail").contains("\"device_model\":\"IPC-X\""));

        // The upgrade needs two confirmations: the update dialog's positive button, then the tip
        // dialog's.
        AppDriver.tap(info.updateDialog.findViewById(R.id.event_track_btn_positive));
        AppDriver.tap(info.tipDialog.findViewById(R.id.event_track_positive));
        String success = info.getString(R.string.opration_success);
        DeviceJobs.waitFor(() -> success.equals(AppDriver.lastToast()), 20_000);
        assertEquals(success, AppDriver.lastToast());
        // The start goes out as a dev_update_start command on the device's channel -1 path.
        assertTrue(server.bodies("POST /v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/-1").stream()
                .anyMatch(body -> body.contains("dev_update_start")));
        // The camera finishes the update: the row's next status check reads the new version.
        DeviceJobs.waitFor(() -> info.firmwareText.isShown() && !info.firmwareUpdatingText.isShown(), 30_000);
        // After the update the row shows the offered version and the newest-firmware status.
        assertEquals("V2.0", info.firmwareText.getText().toString());
        assertEquals(info.getString(R.string.device_firmware_newest), info.firmwareStatusText.getText().toString());
    }

    @Test
    public void rebootShowsItsSuccess() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The reboot reply on channel 0 has errorcode 0, which the screen is expected to report as
        // success.
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0", "{\"method\":\"dev_reboot\",\"error\":{\"errorcode\":0}}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        AppDriver.tapText(detail, detail.getString(R.string.dev_edit_reboot));
        // The reboot asks for confirmation first, so the test waits for the tip dialog before
        // tapping its positive button.
        DeviceJobs.waitFor(() -> detail.newTipDialog != null && detail.newTipDialog.isShowing(), 7_000);
        AppDriver.tap(detail.newTipDialog.findViewById(R.id.event_track_positive));
        String success = detail.getString(R.string.dev_reboot_success);
        // The success toast follows the command's reply, so the test polls the last toast.
        DeviceJobs.waitFor(() -> success.equals(AppDriver.lastToast()), 20_000);

        assertEquals(success, AppDriver.lastToast());
    }

    @Test
    public void deleteListsWhatGoesAndTakesTheCameraOffHome() throws Exception {
        CloudServer server = DeviceJobs.login();
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        AppDriver.tap(detail, R.id.btn_delete);
        // Delete also asks for confirmation in the tip dialog.
        DeviceJobs.waitFor(() -> detail.newTipDialog != null && detail.newTipDialog.isShowing(), 7_000);
        // The dialog lists each thing deleted with the camera on its own line.
        String message = detail.getDeleteMessage();
        // Splitting on newlines must give four lines, one for each item listed in the delete
        // message.
        assertEquals(message, 4, message.split("\n").length);
        AppDriver.tap(detail.newTipDialog.findViewById(R.id.event_track_positive));
        // The detail finishes once the deletion has gone through.
        DeviceJobs.waitFor(detail::isFinishing, 20_000);

        // A fresh MainActivity reads the device list again, so the deleted camera must no longer
        // appear in it.
        com.huawei.holosens.ui.main.MainActivity home = DeviceJobs.launch(com.huawei.holosens.ui.main.MainActivity.class, null);
        // The Home list, read anew, counts the devices left.
        DeviceJobs.waitFor(() -> AppDriver.texts(home).contains("/0"), 20_000);
        // Porch Cam is the name published for the camera in other tests; here it must be absent
        // from Home.
        assertTrue(AppDriver.texts(home).toString(), !AppDriver.texts(home).contains("Porch Cam"));
    }

    private static Activity open(DeviceDetailActivity detail, int title) throws Exception {
        // tapInto returns the activity the row started, so its class shows which screen the row
        // leads to.
        Activity screen = DeviceRoutes.tapInto(detail, detail.getString(title));
        // Finishing the opened screen keeps the detail on top for the next row.
        screen.finish();
        return screen;
    }
}
