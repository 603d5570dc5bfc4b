package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.MyDeviceRows;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.main.fragment.home.smarttask.perimeter.PerimeterLineConfigActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterActivity;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.ThirdAlgoActivity;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.view.SwitchLoadingView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Smart tasks of a camera: the task list opens perimeter protection, which reads the camera's
 * perimeter settings through a device command and switches it off; a recorder's task list, from
 * its settings in My devices, opens its face visit frequency settings, whose channel and group
 * pickers serve the save;
 * third-party algorithms list those installed on the channel, each row with its switch and, where
 * one failed, its error mark.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTaskTest {

    private static final String CMD = "/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0";
    private static final String AREA = "{\"name\":\"N\",\"points\":[{\"x\":900,\"y\":900},{\"x\":30000,\"y\":900},{\"x\":9000,\"y\":30000}]}";

    /**
     * A camera's smart tasks as a user opens them: the camera's detail, then its smart task row.
     */
    private static SmartTaskActivity openTasks(CloudServer server, String channelAbilities) throws Exception {
        DeviceDetailActivity camera = DeviceRoutes.ipcDetail(server, "IPC-X", "", channelAbilities);
        return DeviceRoutes.tapInto(camera, camera.getString(R.string.smart_task));
    }

    private static long commands(CloudServer server, String path) {
        return server.requests().stream().filter(r -> r.equals("POST " + path)).count();
    }

    private static boolean inside(View view, View frame) {
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationOnScreen(at);
        frame.getLocationOnScreen(in);
        return at[0] >= in[0] && at[1] >= in[1] && at[0] + view.getWidth() <= in[0] + frame.getWidth()
                && at[1] + view.getHeight() <= in[1] + frame.getHeight();
    }

    @Test
    public void perimeterOpensFromTheTaskListWithTheCamerasState() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(CMD, "{\"code\":1000,\"data\":{\"code\":0,\"method\":\"perimeter_get\",\"result\":{\"enable\":true,"
                + "\"max_region_cnt\":4,\"region\":[" + AREA.replace("N", "Gate") + "," + AREA.replace("N", "Lane") + "]}}}");
        SmartTaskActivity tasks = openTasks(server, "perimeter");

        AppDriver.tap(tasks, R.id.tv_smart_perimeter);
        PerimeterActivity perimeter = (PerimeterActivity) AppDriver.follow(tasks);
        // An enabled perimeter goes on to ask the camera for each detection's state.
        DeviceJobs.waitFor(() -> commands(server, CMD) >= 3 && perimeter.switchView.isSelected()
                && perimeter.findViewById(R.id.config_layout).getVisibility() == View.VISIBLE, 20_000);

        assertTrue(server.requests().toString(), commands(server, CMD) >= 3);
        assertTrue(perimeter.switchView.isSelected());
        assertEquals(View.VISIBLE, perimeter.findViewById(R.id.config_layout).getVisibility());

        // Region intrusion opens the area editor, whose Add and Reset are each at least 32dp tall,
        // with space between them.
        AppDriver.tap(perimeter, R.id.qyrq_layout);
        PerimeterAreaConfigActivity area = (PerimeterAreaConfigActivity) AppDriver.follow(perimeter);
        AppDriver.idle();
        View add = area.findViewById(R.id.tv_portrait_add);
        View reset = area.findViewById(R.id.tv_portrait_reset);
        float dp = area.getResources().getDisplayMetrics().density;
        assertTrue(add.isShown() && reset.isShown() && Math.min(add.getHeight(), reset.getHeight()) >= 32 * dp);
        assertTrue(DeviceRoutes.left(add) + add.getWidth() < DeviceRoutes.left(reset));
        // The area picker names the current area; a tap lists the other one, light on dark.
        DeviceJobs.waitFor(() -> AppDriver.texts(area).contains("Gate"), 20_000);
        AppDriver.tapText(area, "Gate");
        TextView lane = AppDriver.viewWithText(area.findViewById(R.id.ll_content), "Lane");
        int behind = ((android.graphics.drawable.ColorDrawable) area.findViewById(R.id.ll_content).getBackground()).getColor();
        assertTrue(lane.isShown() && lane.getHeight() >= 32 * dp && lane.getCurrentTextColor() != behind);
        // The editor's floating action ball shows its options icon, an image a finger can hold.
        View ball = area.findViewById(R.id.iv_action_options);
        assertTrue(ball.isShown() && Math.min(ball.getWidth(), ball.getHeight()) >= 24 * dp);
        // A finger drags it a little and lets go: it stays where it was dropped, within the area.
        View floating = area.findViewById(R.id.ab_action_options);
        int left = floating.getLeft();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            float x = action == android.view.MotionEvent.ACTION_DOWN ? 10 : 40;
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(0, 0, action, x, 10, 0);
            ball.dispatchTouchEvent(touch);
            touch.recycle();
        }
        AppDriver.idle();
        assertEquals(left + 30, floating.getLeft());
        // The tabs under the picture name both areas, each as wide as its name. With the ball
        // tapped (the picker hides), a tap on Lane makes it current, and the ball's delete removes it.
        View tabs = area.findViewById(R.id.rv_region_list);
        TextView laneTab = AppDriver.viewWithText(tabs, "Lane");
        assertTrue(AppDriver.texts(tabs).toString(), AppDriver.texts(tabs).equals(List.of("Gate", "Lane"))
                && laneTab.getHeight() >= 24 * dp && laneTab.getWidth() < tabs.getWidth() / 2);
        AppDriver.tapAt(ball, 10, 10);
        AppDriver.tapText(tabs, "Lane");
        assertEquals("Lane", area.invadeAreaView.getCurrentAreaName());
        AppDriver.tapAt(area.findViewById(R.id.tv_delete), 10, 10);
        assertEquals(area.getString(R.string.removed_area, "Lane"), AppDriver.lastToast());
        AppDriver.idle();
        assertTrue(AppDriver.texts(tabs).toString(), area.invadeAreaView.getAreas().size() == 1
                && "Gate".equals(area.invadeAreaView.getCurrentAreaName()) && AppDriver.texts(tabs).equals(List.of("Gate")));

        // Switching it off sends the camera its settings with the perimeter off, and the
        // detections' rows go once the camera has taken it.
        AppDriver.tap(perimeter, R.id.permeter_switch);
        DeviceJobs.waitFor(() -> !perimeter.switchView.isSelected()
                && perimeter.findViewById(R.id.config_layout).getVisibility() == View.GONE, 20_000);
        List<String> sent = server.bodies("POST " + CMD);
        assertTrue(sent.toString(), sent.stream().anyMatch(set -> set.contains("perimeter_set") && set.contains("\"enable\":false")));
        assertFalse(perimeter.switchView.isSelected());
        assertEquals(View.GONE, perimeter.findViewById(R.id.config_layout).getVisibility());

        // Opened again, perimeter protection reads the camera's settings: it stays off.
        AppDriver.tap(perimeter, R.id.event_track_fl_left);
        AppDriver.tap(tasks, R.id.tv_smart_perimeter);
        PerimeterActivity again = (PerimeterActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> again.perimeterBean != null && !again.isLoadingShowing(), 20_000);
        assertFalse(again.switchView.isSelected());
        assertEquals(View.GONE, again.findViewById(R.id.config_layout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the direction marks
    public void crossLineDetectionDrawsTheLinesDirectionWithItsSides() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The camera answers the perimeter read and the line read from the same command path.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},\"result\":{\"enable\":true,"
                + "\"channel_id\":0,\"detect_mode\":\"line\",\"max_region_cnt\":2,\"region\":[{\"index\":1,\"name\":\"Door\","
                + "\"detect_dir\":0,\"points\":[{\"x\":1000,\"y\":30000},{\"x\":60000,\"y\":30000}]}]}}}");
        SmartTaskActivity tasks = openTasks(server, "perimeter");
        AppDriver.tap(tasks, R.id.tv_smart_perimeter);
        PerimeterActivity perimeter = (PerimeterActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> perimeter.findViewById(R.id.yxjc_layout).isShown(), 20_000);
        AppDriver.tap(perimeter, R.id.yxjc_layout);
        PerimeterLineConfigActivity line = (PerimeterLineConfigActivity) AppDriver.follow(perimeter);
        DeviceJobs.waitFor(() -> line.lineView.getLines().size() == 1, 20_000);
        // The current line's mark shows its sides A and B beside the direction arrow; other lines' marks only the arrow.
        float dp = line.getResources().getDisplayMetrics().density;
        int current = line.lineView.createDirectionBitmap(true, 0).getWidth();
        int other = line.lineView.createDirectionBitmap(false, 0).getWidth();
        assertTrue(current + " " + other, current > other && other >= 24 * dp);
        // The arrow tells the three crossing directions apart: A to B, B to A, both ways.
        Bitmap aToB = line.lineView.createDirectionBitmap(false, 0);
        assertFalse(aToB.sameAs(line.lineView.createDirectionBitmap(false, 1)));
        assertFalse(aToB.sameAs(line.lineView.createDirectionBitmap(false, 2)));
    }

    @Test
    public void faceMaskSettingsNameTheirChoicesAndSaveThePickedOne() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(CMD, "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},\"result\":{"
                + "\"ability\":[\"face_attr\"],\"status\":[{\"name\":\"face_attr\",\"enable\":true}]}}}");
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template", "{\"alarmType\":1,\"enable\":1,\"standardMask\":0}");
        SmartTaskActivity tasks = openTasks(server, "");
        AppDriver.tap(tasks, R.id.tv_smart_face);
        Activity face = AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> face.findViewById(R.id.mask_config).isShown(), 20_000);
        AppDriver.tap(face, R.id.mask_config);
        Activity mask = AppDriver.follow(face);
        DeviceJobs.waitFor(() -> ((android.widget.RadioButton) mask.findViewById(R.id.face_mask_yes)).isChecked(), 20_000);

        // Each choice and the improper-wearing row say what they are; the row shows its switch.
        List<String> texts = AppDriver.texts(mask);
        for (int label : new int[] {R.string.mask_worn_alarm, R.string.mask_not_worn_alarm, R.string.mask_no_standard}) {
            assertTrue(texts.toString(), texts.contains(mask.getString(label)));
        }
        assertTrue(mask.findViewById(R.id.oiv_face_mask_not_standard).findViewById(R.id.image_right).isShown());
        // Its title reads above its subtitle, not under it.
        View title = mask.findViewById(R.id.oiv_face_mask_not_standard).findViewById(R.id.tv_title);
        View subtitle = mask.findViewById(R.id.oiv_face_mask_not_standard).findViewById(R.id.tv_subtitle);
        int[] titleAt = new int[2];
        int[] subtitleAt = new int[2];
        title.getLocationOnScreen(titleAt);
        subtitle.getLocationOnScreen(subtitleAt);
        assertTrue(titleAt[1] + " " + subtitleAt[1], title.getHeight() > 0 && subtitle.isShown() && subtitle.getHeight() > 0
                && titleAt[1] + title.getHeight() <= subtitleAt[1]);
        AppDriver.tapText(mask, mask.getString(R.string.mask_not_worn_alarm));
        AppDriver.tap(mask, R.id.event_track_fl_right);
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template"))
                .contains("PUT_SDC_FACE_MASK_ALARM_PARA"), 20_000);
        String sent = String.valueOf(server.lastBody("POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template"));
        assertTrue(sent, sent.contains("{\"key\":\"alarm_type\",\"value\":\"0\"}"));
    }

    @Test
    public void targetStatisticsOpensItsSwitchWhichSavesTheNewState() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(CMD, "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},\"result\":{\"channel_id\":0,"
                + "\"enable\":false,\"line\":[{\"dir_mode\":0,\"points\":[{\"x\":100,\"y\":500},{\"x\":900,\"y\":500}]}]}}}");
        // The channel's task abilities list target statistics.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template", "{\"abilityList\":[{\"algList\":[{\"algMode\":2,"
                + "\"supportTaskList\":[{\"principalTask\":\"targetStatistic\"}]}]}]}");
        SmartTaskActivity tasks = openTasks(server, "");
        AppDriver.tap(tasks, R.id.tv_smart_face);
        Activity face = AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> face.findViewById(R.id.target_statistic_config).isShown(), 20_000);
        assertTrue(server.requests().toString(), face.findViewById(R.id.target_statistic_config).isShown());
        AppDriver.tap(face, R.id.target_statistic_config);
        LineStatisticsConfigActivity config = (LineStatisticsConfigActivity) AppDriver.follow(face);
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST " + CMD)).contains("people_count_get")
                && !config.isLoadingShowing(), 20_000);

        // The screen's switch shows off, an image at a size a finger can tap.
        android.widget.ImageView onOff = config.findViewById(R.id.iv_line_statistics_switch);
        float dp = config.getResources().getDisplayMetrics().density;
        assertTrue(onOff.isShown() && onOff.getWidth() >= 40 * dp && onOff.getHeight() >= 24 * dp && onOff.getDrawable() != null);
        assertFalse(onOff.isSelected());
        // A tap sends the camera its config with counting on, and the switch shows on once it is taken.
        AppDriver.tap(onOff);
        DeviceJobs.waitFor(() -> onOff.isSelected() && !config.isLoadingShowing(), 20_000);
        String sent = String.valueOf(server.lastBody("POST " + CMD));
        assertTrue(sent, sent.contains("people_count_set") && sent.contains("\"enable\":true"));
        assertTrue(onOff.isSelected());
    }

    @Test
    public void recorderOpensItsFaceFrequencySettingsFromMyDevices() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.publish("/v1/udms/send_cmd/SNFQ/-1", "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},"
                + "\"result\":{\"freq_interval\":30,\"similarity\":85}}}");
        MyDevicesActivity devices = MyDeviceRows.open(server, "{\"device_id\":\"SNFQ\",\"device_name\":\"Shop NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":1,\"channel_name\":\"Door\"},"
                + "{\"channel_id\":2,\"channel_name\":\"Till\"}]}", 2);
        Activity settings = MyDeviceRows.settings(devices, 1);
        AppDriver.tap(settings, R.id.smartTaskLay);
        SmartTaskNVRActivity tasks = (SmartTaskNVRActivity) AppDriver.follow(settings);

        AppDriver.tap(tasks, R.id.tv_smart_frequency);
        FrequencyConfigActivity config = (FrequencyConfigActivity) AppDriver.follow(tasks);
        TextView similarity = config.findViewById(R.id.tv_ssim);
        DeviceJobs.waitFor(() -> "85".equals(similarity.getText().toString()), 20_000);
        assertEquals(server.requests().toString(), "85", similarity.getText().toString());
        assertEquals("30", ((TextView) config.findViewById(R.id.tv_interval)).getText().toString());

        // The channel picker lists the recorder's two channels, each row one line of its name
        // and its check box; a tap on a row checks its channel.
        AppDriver.tap(config, R.id.dev_layout);
        NvrDeviceActivity picker = (NvrDeviceActivity) AppDriver.follow(config);
        AppDriver.idle();
        float dp = picker.getResources().getDisplayMetrics().density;
        for (String name : new String[] {"Door", "Till"}) {
            View row = (View) AppDriver.viewWithText(picker.findViewById(R.id.dev_list), name).getParent();
            View check = row.findViewById(R.id.btn_choose);
            assertTrue(name, row.getHeight() <= 64 * dp && check.isShown() && check.getWidth() == Math.round(24 * dp));
        }
        AppDriver.tapText(picker.findViewById(R.id.dev_list), "Till");
        assertTrue(picker.channels.get(1).isChecked());

        // The customer group picker confirms the group checked, which the settings then save.
        server.publish("/v1/u1/target-groups", "{\"device_id\":\"SNFQ\",\"groups\":[{\"group_id\":8,\"name\":\"Staff\"}]}");
        AppDriver.tap(config, R.id.group_layout);
        Intent groupsIntent = shadowOf(config).peekNextStartedActivityForResult().intent;
        Activity groups = AppDriver.follow(config);
        DeviceJobs.waitFor(() -> AppDriver.texts(groups).contains("Staff"), 20_000);
        AppDriver.tapText(groups, "Staff");
        AppDriver.tapText(groups, groups.getString(R.string.confirm));
        shadowOf(config).receiveResult(groupsIntent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        AppDriver.tap(config, R.id.event_track_fl_right);
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST /v1/udms/send_cmd/SNFQ/-1")).contains("_set"), 20_000);
        String sent = String.valueOf(server.lastBody("POST /v1/udms/send_cmd/SNFQ/-1"));
        assertTrue(sent, sent.contains("\"groups\":[8]"));
    }

    @Test
    public void faceFrequencyIntervalTooLongForAnIntShowsTheRangeHint() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.publish("/v1/udms/send_cmd/SNFQ/-1", "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},"
                + "\"result\":{\"freq_interval\":30,\"similarity\":85}}}");
        MyDevicesActivity devices = MyDeviceRows.open(server, "{\"device_id\":\"SNFQ\",\"device_name\":\"Shop NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":1,\"channel_name\":\"Door\"},"
                + "{\"channel_id\":2,\"channel_name\":\"Till\"}]}", 2);
        Activity settings = MyDeviceRows.settings(devices, 1);
        AppDriver.tap(settings, R.id.smartTaskLay);
        Activity tasks = AppDriver.follow(settings);
        AppDriver.tap(tasks, R.id.tv_smart_frequency);
        FrequencyConfigActivity config = (FrequencyConfigActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> "85".equals(((TextView) config.findViewById(R.id.tv_ssim)).getText().toString()), 20_000);

        AppDriver.type(config, R.id.tv_interval, "99999999999");
        AppDriver.tap(config, R.id.event_track_fl_right);
        assertEquals(config.getString(R.string.face_frequency_interval_input), AppDriver.lastToast());
    }

    @Test
    public void thirdPartyAlgorithmsListTheChannelsAlgorithms() throws Exception {
        CloudServer server = DeviceJobs.login();
        SmartTaskActivity tasks = openTasks(server, "");
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\"SNIPC/0\","
                + "\"parent_device_id\":\"SNIPC\",\"channel_id\":\"0\",\"channel_name\":\"Dock\","
                + "\"algorithm_list\":[{\"algorithmName\":\"helmet\",\"algorithmNameCn\":\"Helmet check\",\"status\":\"RUNNING\"},"
                + "{\"algorithmName\":\"fire\",\"algorithmNameCn\":\"Fire check\",\"status\":\"STOPPED\",\"error_code\":\"1\"}]}]}");

        AppDriver.tap(tasks, R.id.tv_smart_third_algo);
        ThirdAlgoActivity algorithms = (ThirdAlgoActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> AppDriver.texts(algorithms).contains("Helmet check"), 20_000);

        assertTrue(AppDriver.texts(algorithms) + " " + server.requests(), AppDriver.texts(algorithms).contains("Helmet check"));
        // A row holds only what the adapter fills, so the second algorithm's row is on screen too.
        assertTrue(AppDriver.texts(algorithms).toString(), AppDriver.texts(algorithms).contains("Fire check"));
        // Each row is one line of its content's height: the name, the error mark where the
        // algorithm has failed, and its switch, each at a size a finger can tap.
        View fire = (View) AppDriver.viewWithText(algorithms.getWindow().getDecorView(), "Fire check").getParent();
        float dp = algorithms.getResources().getDisplayMetrics().density;
        View error = fire.findViewById(R.id.iv_error);
        View toggle = fire.findViewById(R.id.sw_third_algo);
        assertTrue(error.isShown() && error.getHeight() >= 24 * dp && toggle.isShown() && toggle.getHeight() >= 24 * dp);
        assertTrue(fire.getHeight() <= 64 * dp);
        AppDriver.tap(error);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoAlgorithmsSwitchedAtOnceThatTheServiceRefusesEachTurnBack() throws Exception {
        CloudServer server = DeviceJobs.login();
        SmartTaskActivity tasks = openTasks(server, "");
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\"SNIPC/0\","
                + "\"parent_device_id\":\"SNIPC\",\"channel_id\":\"0\",\"channel_name\":\"Dock\",\"algorithm_list\":["
                + "{\"algorithmName\":\"helmet\",\"algorithmNameCn\":\"Helmet check\",\"status\":\"RUNNING\"},"
                + "{\"algorithmName\":\"fire\",\"algorithmNameCn\":\"Fire check\",\"status\":\"STOP\"}]}]}");
        server.refuse("/v1/user-1/devices/algorithms/control-command", "IVM.10000001");
        AppDriver.tap(tasks, R.id.tv_smart_third_algo);
        ThirdAlgoActivity algorithms = (ThirdAlgoActivity) AppDriver.follow(tasks);
        DeviceJobs.waitFor(() -> AppDriver.texts(algorithms).contains("Fire check"), 20_000);
        java.util.function.Function<String, SwitchLoadingView> toggle = name -> ((View) AppDriver.viewWithText(
                algorithms.getWindow().getDecorView(), name).getParent()).findViewById(R.id.sw_third_algo);

        // Both are switched before the first refusal comes back; each row ends as the service holds it.
        AppDriver.tap(toggle.apply("Helmet check"));
        AppDriver.tap(toggle.apply("Fire check"));
        AppDriver.waitFor(() -> toggle.apply("Helmet check").isEnabled() && toggle.apply("Fire check").isEnabled(), 4_000);
        assertTrue(toggle.apply("Helmet check").isEnabled() && toggle.apply("Helmet check").isChecked());
        assertTrue(toggle.apply("Fire check").isEnabled() && !toggle.apply("Fire check").isChecked());
    }

    @Test
    public void electricBicycleAdvancedSettingsShowTheirLabelsAndSave() throws Exception {
        CloudServer server = DeviceJobs.login();
        String template = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template";
        server.publish(template, "{\"alarmOsdEnable\":0,\"alarmSuppress\":1,\"guardArea\":{\"index\":1,\"areaName\":\"Lift\","
                + "\"point\":[{\"x\":20,\"y\":20},{\"x\":300,\"y\":20},{\"x\":160,\"y\":250}]},"
                + "\"minSize\":{\"width\":20,\"height\":20},\"maxSize\":{\"width\":80,\"height\":80}}");
        SmartTaskActivity tasks = openTasks(server, "");
        AppDriver.tap(tasks, R.id.tv_smart_ele_bicycle);
        Activity bicycle = AppDriver.follow(tasks);
        View onOff = bicycle.findViewById(R.id.ele_bicycle_switch);
        float dp = bicycle.getResources().getDisplayMetrics().density;
        TextView config = bicycle.findViewById(R.id.ele_bicycle_config);
        DeviceJobs.waitFor(() -> config.getText().toString().equals(bicycle.getString(R.string.config)), 20_000);
        assertTrue(onOff.isShown() && onOff.getHeight() >= 24 * dp);

        // The area editor, with the camera's guard area, saves on to the advanced settings.
        AppDriver.tap(config);
        PerimeterAreaConfigActivity area = (PerimeterAreaConfigActivity) AppDriver.follow(bicycle);
        DeviceJobs.waitFor(() -> area.eleBicycleInvade != null, 20_000);
        // The area's ball opens its menu inside the picture, each action a labelled row: save goes on.
        AppDriver.tapAt(area.findViewById(R.id.iv_action_options), 10, 10);
        View frame = area.findViewById(R.id.fl_area_region);
        for (int id : new int[] {R.id.tv_reset, R.id.tv_add, R.id.tv_delete, R.id.tv_back, R.id.tv_save}) {
            TextView action = area.findViewById(id);
            assertTrue(action.getText().toString(), action.isShown() && action.getText().length() > 0
                    && action.getHeight() >= 40 * dp && inside(action, frame));
        }
        AppDriver.tapAt(area.findViewById(R.id.tv_save), 10, 10);
        Activity settings = AppDriver.follow(area);
        // Advanced settings is a row of the usual height, its title at the start and its arrow at the end.
        View row = settings.findViewById(R.id.rl_advanced_settings);
        View arrow = ((android.view.ViewGroup) row).getChildAt(1);
        assertTrue(row.getHeight() >= 48 * dp && arrow.isShown() && arrow.getWidth() >= 24 * dp
                && DeviceRoutes.left(arrow) + arrow.getWidth() > row.getWidth() / 2);
        AppDriver.tapText(settings, settings.getString(R.string.advanced_settings));
        Activity advanced = AppDriver.follow(settings);
        AppDriver.idle();
        List<String> texts = AppDriver.texts(advanced);
        for (int label : new int[] {R.string.intelligent_overlay, R.string.alarm_suppression,
                R.string.min_target_size, R.string.max_target_size}) {
            assertTrue(texts.toString(), texts.contains(advanced.getString(label)));
        }
        View overlay = advanced.findViewById(R.id.overlays_intelligent_switch);
        View suppress = advanced.findViewById(R.id.alarm_suppression_switch);
        assertTrue(overlay.isShown() && overlay.getHeight() >= 24 * dp && suppress.getHeight() >= 24 * dp);
        assertTrue(advanced.findViewById(R.id.pb_min_detect_range).isShown() && advanced.findViewById(R.id.pb_max_detect_range).isShown());

        // Overlay on and suppression off are what the device is sent on save.
        AppDriver.tap(overlay);
        AppDriver.tap(suppress);
        AppDriver.tap(advanced, R.id.event_track_fl_right);
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST " + template)).contains("PUT_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA"), 20_000);
        String sent = String.valueOf(server.lastBody("POST " + template)).replace(" ", "");
        assertTrue(sent, sent.contains("\"key\":\"alarm_osd_enable\",\"value\":1") && sent.contains("\"key\":\"alarm_suppress\",\"value\":0"));
    }
}
