/*
 * Exercises a camera channel's plan screens through the AppDriver and DeviceJobs helpers. The
 * CloudServer answers published paths and records each request and body. The motion test publishes
 * a detection plan for SNAP and walks the summary, config and add screens. The guard plan tests
 * share openIntrusionPlan, which publishes a template and taps through to the intrusion plan's
 * detail. Screens started for a result are driven by hand: the test peeks the started intent,
 * follows it to the new activity, and feeds the result back through receiveResult.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.SmartOpenPlanActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plans of a camera channel: the motion detection plan (summary, its grouped periods, adding a
 * period group that is saved with the others), and a guard plan whose times are edited on the
 * time screen and saved to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPlanTest {
    /**
     * Both the read and the PUT use this path for channel 0 of SNAP.
     */
    private static final String PLAN = "/v1/" + DeviceJobs.USER + "/devices/SNAP/channels/0/detection-plan";

    @Test
    public void motionPlanShowsItsPeriodsAndSavesANewGroupWithTheOthers() throws Exception {
        CloudServer server = DeviceJobs.login();
        // One Monday period from 08:00 to 18:00 in week mode; the summary names such a plan with
        // the "custom" text.
        server.publish(PLAN, "{\"defenceTimes\":[{\"start_time\":\"2026-12-14 08:00:00\","
                + "\"end_time\":\"2026-12-14 18:00:00\",\"mode\":\"week\",\"week\":\"MONDAY\"}]}");
        Intent intent = new Intent().putExtra("device_id", "SNAP").putExtra("channel_id", "0");
        SmartOpenPlanActivity summary = DeviceJobs.launch(SmartOpenPlanActivity.class, intent);
        TextView period = summary.findViewById(R.id.period_text);
        // The period text stays empty until the plan is read, so any text marks the load.
        DeviceJobs.waitFor(() -> period.getText().length() > 0, 20_000);
        assertEquals(server.requests().toString(), summary.getString(R.string.custom), period.getText().toString());

        AppDriver.tap(summary, R.id.oiv_motion_detection);
        AlarmPlanConfigActivity config = (AlarmPlanConfigActivity) AppDriver.follow(summary);
        // The one published period becomes one time group on the config screen.
        DeviceJobs.waitFor(() -> config.timeGroups.size() == 1, 20_000);
        assertEquals(1, config.timeGroups.size());

        AppDriver.tap(config, R.id.layout_add);
        AlarmPlanAddActivity add = (AlarmPlanAddActivity) AppDriver.follow(config);
        // Finishing the add screen with its defaults saves all groups in one PUT. Its body must
        // hold the existing Monday period and an end time of 24:00:00.
        AppDriver.tap(add, R.id.disturb_finish_btn);
        DeviceJobs.waitFor(() -> add.isFinishing(), 20_000);

        String body = server.lastBody("PUT " + PLAN);
        assertTrue(server.requests().toString(), body != null && body.contains("MONDAY") && body.contains("24:00:00"));
        assertEquals(add.getString(R.string.opration_success), AppDriver.lastToast());
    }

    /**
     * The guard plans of a camera, from its detail's guard plan row, whose intrusion alarm guards
     * on the days of the period bits (127 every day) until the given second of the day; then the
     * detail of that alarm's plan opened from its row.
     */
    private static Activity openIntrusionPlan(CloudServer server, int intrusionEnd, int period) throws Exception {
        // The intrusion alarm's times come from the arguments, while the tripwire alarm always
        // guards 0 to 86400 with period 127, so the plans screen gets two rows.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template", "{\"alarmParam\":["
                + "{\"sourceParam\":{\"name\":\"action_intrusionDetection\"},\"guardTime\":[{\"startTime\":0,\"endTime\":" + intrusionEnd + ",\"period\":" + period + "}]},"
                + "{\"sourceParam\":{\"name\":\"action_tripwireDetection\"},\"guardTime\":[{\"startTime\":0,\"endTime\":86400,\"period\":127}]}]}");
        DeviceDetailActivity camera = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        GuardPlanActivity plans = DeviceRoutes.tapInto(camera, camera.getString(R.string.guard_plan));
        android.widget.LinearLayout types = plans.findViewById(R.id.ll_guard_plan_types);
        DeviceJobs.waitFor(() -> types.getChildCount() == 2, 20_000);
        String intrusion = plans.getString(R.string.alarm_setting_perimeter_quyuruqin);
        // Each alarm type's row names its cycle: all day every day is the full-time cycle.
        assertTrue(AppDriver.texts(plans).toString(), AppDriver.texts(plans).contains(intrusion + "  "
                + GuardPlanActivity.getCycleModeText(plans, period != 127 ? GuardPlanActivity.MODE_WEEKLY
                : intrusionEnd == 86400 ? GuardPlanActivity.MODE_FULL_TIME : GuardPlanActivity.MODE_DAILY)));
        // Whatever order the rows come in, only the row whose text starts with the intrusion name
        // is tapped.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (((TextView) types.getChildAt(i)).getText().toString().startsWith(intrusion)) {
                AppDriver.tap(types.getChildAt(i));
            }
        }
        // Returns the activity that the tap started, the intrusion plan's detail.
        return AppDriver.follow(plans);
    }

    @Test
    public void guardPlanTimesEditedOnTheTimeScreenAreSaved() throws Exception {
        CloudServer server = DeviceJobs.login();
        // 28800 seconds is 08:00, and period 127 means every day, so this is a daily plan.
        Activity detail = openIntrusionPlan(server, 28800, 127);
        RecyclerView rows = detail.findViewById(R.id.rv_guard_plan);
        // Rows are bound only after layout, so the first view holder is awaited before it is
        // tapped.
        DeviceJobs.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10_000);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item));
        // The intent is peeked before following, because receiveResult needs the same intent that
        // started the times screen.
        Intent timesIntent = shadowOf(detail).peekNextStartedActivity();
        Activity times = AppDriver.follow(detail);

        // Adds a time with the screen's defaults and confirms it; the saved template must then
        // contain 3600.
        AppDriver.tap(times, R.id.tv_add_time);
        AppDriver.tap(times, R.id.event_track_fl_right);
        // The detail only sees the times screen's result through this hand delivery.
        shadowOf(detail).receiveResult(timesIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        AppDriver.tap(detail, R.id.event_track_fl_right);
        DeviceJobs.waitFor(() -> detail.isFinishing(), 20_000);

        // String.valueOf turns a missing body into "null", so the check fails instead of throwing.
        String saved = String.valueOf(server.lastBody("POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template"));
        assertTrue(server.requests() + saved, saved.contains("3600"));
        assertEquals(detail.getString(R.string.devset_success), AppDriver.lastToast());
    }

    @Test
    public void pickingTheWeeklyCycleGivesTheGuardPlanARowADay() throws Exception {
        CloudServer server = DeviceJobs.login();
        // 86400 every day is the full-time cycle, the starting point before weekly is picked.
        Activity detail = openIntrusionPlan(server, 86400, 127);
        AppDriver.tap(detail, R.id.tv_cycle_mode);
        Intent modeIntent = shadowOf(detail).peekNextStartedActivity();
        Activity modes = AppDriver.follow(detail);

        // Picking weekly finishes the mode screen at once, with no confirm step.
        AppDriver.tap(modes, R.id.ll_weekly_cycle);
        assertTrue(modes.isFinishing());
        shadowOf(detail).receiveResult(modeIntent, Activity.RESULT_OK, shadowOf(modes).getResultIntent());
        RecyclerView rows = detail.findViewById(R.id.rv_guard_plan);
        // Lets the adapter rebuild for the new cycle before its rows are counted.
        DeviceJobs.settle();

        // The weekly cycle gives one row per day, so seven rows.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals(GuardPlanActivity.getCycleModeText(detail, GuardPlanActivity.MODE_WEEKLY),
                ((TextView) detail.findViewById(R.id.tv_cycle_mode)).getText().toString());
    }

    @Test
    public void aGuardPlanIsAppliedToAnotherAlarmTypeOfTheChannel() throws Exception {
        CloudServer server = DeviceJobs.login();
        // Period 2 is Tuesday alone, as the apply screen's summary shows.
        Activity detail = openIntrusionPlan(server, 28800, 2);
        AppDriver.tap(detail, R.id.tv_apply_to_other);
        Activity apply = AppDriver.follow(detail);
        // A weekly plan is summed up by its days: Tuesday (bit 2) until 8 o'clock.
        assertEquals("Tue 00:00-08:00", ((TextView) apply.findViewById(R.id.tv_day_time)).getText().toString());

        // Picks line crossing as the target, so the saved template must name
        // action_tripwireDetection.
        AppDriver.tap(apply, R.id.tv_line_crossing);
        AppDriver.tap(apply, R.id.btn_finish);
        // The wait is on the body's content, because an earlier body, or none at all, would not
        // hold the tripwire name.
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody("POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template"))
                .contains("action_tripwireDetection"), 20_000);

        String saved = String.valueOf(server.lastBody("POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template"));
        assertTrue(server.requests() + saved, saved.contains("action_tripwireDetection"));
    }

    @Test
    public void anApplyScreenTurnedAfterAFailedSaveStaysOpen() throws Exception {
        CloudServer server = DeviceJobs.login();
        Activity detail = openIntrusionPlan(server, 28800, 2);
        AppDriver.tap(detail, R.id.tv_apply_to_other);
        Activity apply = AppDriver.follow(detail);
        // The refusal is set only after the screens are open, so the earlier reads succeed and
        // only the save fails.
        server.refuse("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/template", "22001");
        AppDriver.tap(apply, R.id.tv_line_crossing);
        AppDriver.tap(apply, R.id.btn_finish);
        String failed = apply.getString(R.string.apply_guard_plan_config_failed);
        DeviceJobs.waitFor(() -> failed.equals(AppDriver.lastToast()), 20_000);
        assertEquals(failed, AppDriver.lastToast());

        // The system builds the screen anew, as it does on a turn; its view model keeps the failure.
        apply.recreate();
        // Lets the recreated activity come up before the top activity is read.
        AppDriver.idle();
        // The app's ActivityManager gives the new instance. It must be a different object, still
        // the apply screen, and not finishing.
        Activity turned = com.huawei.holosens.utils.ActivityManager.getInstance().getTopActivity();
        assertTrue(turned instanceof com.huawei.holosens.ui.devices.smarttask.guardplan.ApplyGuardPlanConfigActivity
                && turned != apply && !turned.isFinishing());
    }
}
