package com.huawei.holosens.ui.devices.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.main.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Face check-in from the Application tab: the user picks the camera whose check-ins are counted
 * from the cameras the app loaded, and the check-in screen then shows that camera, and its summary
 * once the group and the times are picked; with the options kept from before, it shows the
 * summary and a row of each person's attended days.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the summary's ring
    public void theCameraGroupAndTimesPickedShowTodaysSummary() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The user's cameras, which the app loads after login.
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\"SNAT/0\","
                + "\"parent_device_id\":\"SNAT\",\"parent_device_type\":\"NVR\",\"channel_id\":\"0\","
                + "\"channel_name\":\"Front door\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        AttendanceRecordActivity screen = (AttendanceRecordActivity) AppDriver.follow(main);
        AppDriver.tap(screen, R.id.tv_empty_device);
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity pick = AppDriver.follow(screen);
        View cameras = pick.findViewById(R.id.index_rv);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(cameras, "Front door") != null, 10_000);

        AppDriver.tapText(cameras, "Front door");
        assertTrue(pick.isFinishing());
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.ll_device_info).isShown(), 10_000);

        assertEquals("Front door", ((TextView) screen.findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_device).getVisibility());

        // The group and both times picked, the options are complete: today's summary shows at once.
        server.publish("/v1/user-1/target-groups", "{\"device_id\":\"SNAT\",\"groups\":[{\"group_id\":3,\"name\":\"Staff\"}]}");
        server.publish("/v1/udms/send_cmd/SNAT/0", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{"
                + "\"session_id\":\"s1\",\"actual_count\":3,\"required_count\":4,\"absent_count\":1,\"records\":[]}}}");
        AppDriver.tap(screen, R.id.rl_select_group);
        Intent groupIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity groups = AppDriver.follow(screen);
        DeviceJobs.waitFor(() -> AppDriver.texts(groups).contains("Staff"), 10_000);
        AppDriver.tapText(groups, "Staff");
        AppDriver.tapText(groups, groups.getString(R.string.confirm));
        shadowOf(screen).receiveResult(groupIntent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        for (int time : new int[] {R.id.rl_work_start_time, R.id.rl_leave_time}) {
            AppDriver.tap(screen, time);
            androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                    .getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
            AppDriver.tap(picker.getDialog().findViewById(R.id.tv_complete));
        }
        TextView summary = screen.findViewById(R.id.tv_should_count);
        DeviceJobs.waitFor(() -> summary.isShown() && "3/4".equals(summary.getText().toString()), 10_000);
        assertTrue(server.requests().toString(), summary.isShown() && "3/4".equals(summary.getText().toString()));
        // The ring is drawn inside its box: an eighth of the way down its middle lies on the ring.
        View ring = screen.findViewById(R.id.pai_bar_circle);
        assertTrue(ring.isShown() && AppDriver.drawn(ring).getPixel(ring.getWidth() / 2, ring.getHeight() / 8) != 0);
        // Each option picked stays beside its label.
        assertEquals(java.util.List.of(screen.getString(R.string.attendance_group), "Staff"),
                AppDriver.texts(screen.findViewById(R.id.rl_select_group)));
        assertEquals(java.util.List.of(screen.getString(R.string.attendance_work_start), "09:00"),
                AppDriver.texts(screen.findViewById(R.id.rl_work_start_time)));
        assertEquals(java.util.List.of(screen.getString(R.string.attendance_work_end), "18:00"),
                AppDriver.texts(screen.findViewById(R.id.rl_leave_time)));
        // The day before reads as its month and day.
        AppDriver.tap(screen, R.id.iv_pre_period);
        String yesterday = new java.text.SimpleDateFormat("MM-dd").format(System.currentTimeMillis() - 86_400_000L);
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains(yesterday), 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains(yesterday));
        // Last week reads as its Monday and its Sunday, set apart.
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(screen.findViewById(R.id.iv_date_select), screen.getString(R.string.this_week));
        Thread.sleep(1100);
        AppDriver.tap(screen, R.id.iv_pre_period);
        java.util.Calendar monday = java.util.Calendar.getInstance();
        monday.add(java.util.Calendar.DAY_OF_MONTH, -((monday.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7) - 7);
        java.text.SimpleDateFormat monthDay = new java.text.SimpleDateFormat("MM-dd");
        java.util.Calendar sunday = (java.util.Calendar) monday.clone();
        sunday.add(java.util.Calendar.DAY_OF_MONTH, 6);
        String lastWeek = monthDay.format(monday.getTime()) + " - " + monthDay.format(sunday.getTime());
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains(lastWeek), 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains(lastWeek));
    }

    /**
     * A user who set the check-in options before (kept by the app) opens face check-in: the
     * camera answers today's summary and the records of each person, one row each.
     */
    @Test
    public void eachPersonsRowShowsAttendedOfRequired() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/send_cmd/SNAT/0", "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{"
                + "\"session_id\":\"s1\",\"actual_count\":3,\"required_count\":4,\"absent_count\":1,\"record_count\":2,\"records\":["
                + "{\"name\":\"Ann\",\"group_id\":3,\"sign_records\":[{\"sign_type\":\"normal\"},{\"sign_type\":\"absence\"}]},"
                + "{\"name\":\"Bob\",\"group_id\":3,\"sign_records\":[{\"sign_type\":\"normal\"},{\"sign_type\":\"tardy\"}]}]}}}");
        AttendanceOptionBean options = new AttendanceOptionBean();
        Channel camera = new Channel("SNAT", "0");
        camera.setChannelName("Front door");
        FaceGroup staff = new FaceGroup();
        staff.setId(3);
        staff.setName("Staff");
        options.setSelectedDevice(camera);
        options.setGroups(Collections.singletonList(staff));
        options.setSignTime("9:00");
        options.setSignBackTime("18:00");
        LocalStore.INSTANCE.putString("smart_cache_face_attendance",
                new Gson().toJson(options));

        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        AttendanceRecordActivity screen = (AttendanceRecordActivity) AppDriver.follow(main);
        // The rows follow the summary: the user scrolls down to them.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        DeviceJobs.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.viewWithText(list, "Bob") != null && AppDriver.viewWithText(list, "Bob").isShown();
        }, 10_000);

        // Ann was absent once of her two days: her row reads 1/2 attended, 1 absent, side by side
        // over their titles.
        View ann = (View) AppDriver.viewWithText(list, "Ann").getParent().getParent();
        String attended = ((TextView) ann.findViewById(R.id.tv_should_attendance)).getText().toString();
        assertTrue(attended, attended.endsWith(" 1/2"));
        assertEquals("1", ((TextView) ann.findViewById(R.id.tv_absence)).getText().toString());
        int[] counts = {R.id.tv_should_attendance, R.id.tv_absence, R.id.tv_late, R.id.tv_leave_early};
        int[] titles = {R.string.attendance_signed_of_required, R.string.attendance_absent, R.string.late,
            R.string.attendance_left_early};
        for (int i = 0; i < counts.length; i++) {
            View count = ann.findViewById(counts[i]);
            TextView title = AppDriver.viewWithText(ann, screen.getString(titles[i]));
            assertTrue(count.isShown() && count.getHeight() > 0 && title.isShown() && title.getParent() == count.getParent()
                    && (i == 0 || DeviceRoutes.left(count) > DeviceRoutes.left(ann.findViewById(counts[i - 1]))));
        }
    }
}
