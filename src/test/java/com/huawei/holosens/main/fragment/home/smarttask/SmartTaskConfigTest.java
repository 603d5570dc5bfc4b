/*
 * Covers three smart-task screens on device d6, channel 2, each opened with channel() plus any
 * extras its caller adds. The mask test reads the device reply, flips the condition and checks the
 * posted body and a second read. The refusal test shows that a device error leaves nothing to
 * save. The leave-station tests fill the fields from the smart_param extra and either PUT the
 * edited values or refuse an empty duration. The line tests read one drawn line, change its
 * direction and check the POST, or add a line without a direction and expect a refusal.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.home.smarttask.face.FaceMaskConfigActivity;
import com.huawei.holosens.main.fragment.home.smarttask.perimeter.PerimeterLineConfigActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's smart task settings: the mask alarm condition read from the device and sent
 * back with the alarm on, the leave-station duty count and duration saved after the region is
 * drawn, and a perimeter line's crossing direction, each opened with the extras its caller gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTaskConfigTest {
    /**
     * The mask read and save and the perimeter read and save all go to this one command path.
     */
    private static final String CMD = "/v1/udms/send_cmd/d6/2";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u6");
        // account_info supplies user_id u6, which appears in the leave-station path published and
        // checked below.
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u6\"}");
    }

    /**
     * This holds only the device and channel extras. leaveStation and openLine add their own on
     * top.
     */
    private static Intent channel() {
        return new Intent().putExtra("device_id", "d6").putExtra("channel_id", 2);
    }

    @Test
    public void maskConditionIsSentWithTheAlarmOn() throws Exception {
        // The reply has mask_alarm_condition true, mask_alarm_enable false and interval 30. The
        // yes button must therefore start checked, and the saved body must keep 30 while turning
        // the alarm on.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{\"channel_id\":2,"
                + "\"enable\":false,\"mask_alarm_condition\":true,\"mask_alarm_enable\":false,\"mask_alarm_interval\":30}}}");
        FaceMaskConfigActivity mask = AppDriver.launch(FaceMaskConfigActivity.class, channel());
        AppDriver.waitFor(() -> mask.maskAttrParam != null, 10_000);
        assertTrue(mask.yesButton.isChecked());
        // Pressing no must clear yes, so the two buttons act as one choice and the saved condition
        // becomes false.
        mask.noButton.performClick();
        assertFalse(mask.yesButton.isChecked());
        AppDriver.tap(mask, R.id.right_btn);
        AppDriver.waitFor(mask::isFinishing, 10_000);
        assertTrue(mask.isFinishing());
        String body = server.lastBody("POST " + CMD);
        // The body must carry the set command with the condition from the buttons, enable switched
        // to true and the interval unchanged.
        assertTrue(body, body.contains("face_attrs_param_set") && body.contains("\"mask_alarm_condition\":false")
                && body.contains("\"mask_alarm_enable\":true") && body.contains("\"mask_alarm_interval\":30"));
        // Opened again, the camera reads the condition saved.
        FaceMaskConfigActivity again = AppDriver.launch(FaceMaskConfigActivity.class, channel());
        AppDriver.waitFor(() -> again.maskAttrParam != null, 10_000);
        assertTrue(again.noButton.isChecked());
    }

    @Test
    public void deviceRefusalLeavesNothingToSave() throws Exception {
        // A nonzero errorcode inside an otherwise successful reply must surface as the fail toast,
        // and maskAttrParam is never filled.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":5}}}");
        FaceMaskConfigActivity mask = AppDriver.launch(FaceMaskConfigActivity.class, channel());
        // There is no field to poll on failure, so the wait is on the toast text itself.
        AppDriver.waitFor(() -> mask.getString(R.string.opration_fail).equals(AppDriver.lastToast()), 10_000);
        assertEquals(mask.getString(R.string.opration_fail), AppDriver.lastToast());
        int before = server.requests().size();
        AppDriver.tap(mask, R.id.right_btn);
        // There is no state to wait for here, so idle lets any posted work run before the request
        // count is compared.
        AppDriver.idle();
        // The save tap must send nothing when the read failed.
        assertEquals(before, server.requests().size());
        assertFalse(mask.isFinishing());
    }

    private static Intent leaveStation() {
        // The parameters come from this extra and not from a network read: enable is the string
        // "true", and the counts are numbers. The three-point region must come back in the saved
        // body, which the check on x 900 confirms.
        return channel().putExtra("smart_param", "{\"enable\":\"true\",\"on_duty_count\":1,\"leave_duration\":60,"
                + "\"region\":[{\"index\":1,\"points\":[{\"x\":10,\"y\":10},{\"x\":900,\"y\":10},{\"x\":900,\"y\":900}]}]}");
    }

    @Test
    public void dutyCountAndDurationAreSaved() throws Exception {
        // The reply is published on the path built from user u6, so the save needs account_info
        // from signIn.
        server.publish("/v1/udms/u6/alarms/leave-station", "{\"code\":1000,\"data\":{}}");
        LeaveStationParamActivity params = AppDriver.launch(LeaveStationParamActivity.class, leaveStation());
        // The fields show 1 and 60 straight from the extra, before any request.
        assertEquals("1", params.onDutyCountEdit.getText());
        assertEquals("60", params.leaveDurationEdit.getText());
        params.onDutyCountEdit.setText("2");
        params.leaveDurationEdit.setText("120");
        AppDriver.tap(params, R.id.right_btn);
        AppDriver.waitFor(params::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(params).getResultCode());
        String body = server.lastBody("PUT /v1/udms/u6/alarms/leave-station");
        // The body must carry the edited 2 and 120, the device from the intent and the region
        // points from the extra.
        assertTrue(body, body.contains("\"on_duty_count\":2") && body.contains("\"leave_duration\":120")
                && body.contains("\"device_id\":\"d6\"") && body.contains("\"x\":900"));
    }

    @Test
    public void emptyDurationIsRefused() throws Exception {
        // No leave-station reply is published, and the empty duration must be caught before any
        // request is made.
        LeaveStationParamActivity params = AppDriver.launch(LeaveStationParamActivity.class, leaveStation());
        int before = server.requests().size();
        params.leaveDurationEdit.setText("");
        AppDriver.tap(params, R.id.right_btn);
        assertEquals(params.getString(R.string.text_input_tip), AppDriver.lastToast());
        // The equal counts show the refusal happens on the screen, before any request is made.
        assertEquals(before, server.requests().size());
    }

    private PerimeterLineConfigActivity openLine() throws Exception {
        // The reply is in line mode, allows at most two regions and holds one region, Door, with
        // detect_dir 1 and a two-point line.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{\"channel_id\":2,"
                + "\"detect_mode\":\"line\",\"max_region_cnt\":2,\"region\":[{\"index\":1,\"name\":\"Door\","
                + "\"detect_dir\":1,\"points\":[{\"x\":1000,\"y\":30000},{\"x\":60000,\"y\":30000}]}]}}}");
        PerimeterLineConfigActivity line = AppDriver.launch(PerimeterLineConfigActivity.class, channel()
                .putExtra("title", "Line crossing").putExtra("detect_mode", "line"));
        AppDriver.waitFor(() -> line.tabAdapter.getData().size() == 1, 10_000);
        // One region in the reply gives one tab and one line drawn on lineView.
        assertEquals(1, line.lineView.getLines().size());
        return line;
    }

    @Test
    public void lineDirectionIsSentToTheDevice() throws Exception {
        PerimeterLineConfigActivity line = openLine();
        // detect_dir 1 from the reply selects direction1 on opening.
        assertTrue(line.direction1.isSelected());
        AppDriver.tap(line, R.id.tv_direction_3);
        assertTrue(line.direction3.isSelected());
        int before = server.requests().size();
        AppDriver.tap(line, R.id.right_btn);
        AppDriver.waitFor(line::isFinishing, 10_000);
        assertTrue(line.isFinishing());
        assertEquals("POST " + CMD, server.requests().get(before));
        String body = server.lastBody("POST " + CMD);
        // After tapping the third direction, the body must carry detect_dir 0 with detect_mode
        // line. The index of the tapped view is not the number sent.
        assertTrue(body, body.contains("perimeter_detect_set") && body.contains("\"detect_dir\":0")
                && body.contains("\"detect_mode\":\"line\""));
    }

    @Test
    public void lineWithoutDirectionIsRefused() throws Exception {
        PerimeterLineConfigActivity line = openLine();
        // The add button draws a second line, so there are two lines and max_region_cnt is
        // reached. The new line has no direction, so the save must stop at the line_error toast
        // without any request.
        AppDriver.tap(line, R.id.btn_add);
        assertEquals(2, line.lineView.getLines().size());
        int before = server.requests().size();
        AppDriver.tap(line, R.id.right_btn);
        assertEquals(line.getString(R.string.line_error), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }
}
