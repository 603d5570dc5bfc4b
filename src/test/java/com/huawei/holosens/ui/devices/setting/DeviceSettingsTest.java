/*
 * Drives three settings screens of one camera channel against the CloudServer that
 * DeviceJobs.login returns. Each test publishes a reply on a channel path and opens the camera
 * detail with an ability string. It taps into the screen by its row's text and waits for the
 * published state to show. It then changes that state and checks both the toast and the requests
 * the server recorded. The request list serves as the assertion message, so a failure shows what
 * was sent.
 */
package com.huawei.holosens.ui.devices.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's settings from its detail's rows: volume, fill light and recording plan, each read
 * from the server and changed on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * Channel 0 of DeviceRoutes.IPC_ID under user-1; the volume and fill-light paths hang off it.
     */
    private static final String CHANNEL = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0";

    @Test
    public void volumeLoadsAndSavesBothSliders() throws Exception {
        CloudServer server = DeviceJobs.login();
        String path = CHANNEL + "/voice_control";
        // SYSTEM at 30 and ALARM at 70 differ, so each slider's progress shows which entry it
        // read.
        server.publish(path, "{\"voice_list\":[{\"voice_type\":\"SYSTEM\",\"voice_adjust\":30},"
                + "{\"voice_type\":\"ALARM\",\"voice_adjust\":70}]}");
        // Each test passes its own ability string as the last argument: "volumnset" here,
        // "supplement" for fill light, and empty for the recording plan.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "volumnset");
        VolumeSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.dev_edit_volume_setting));
        SeekBar system = screen.findViewById(R.id.seek_bar_system);
        SeekBar alarm = screen.findViewById(R.id.seek_bar_alarm);
        // Both sliders come from one reply, so the system slider alone gates the wait; the alarm
        // slider is then checked directly.
        AppDriver.waitFor(() -> system.getProgress() == 30, 30_000);
        assertEquals(server.requests().toString(), 70, alarm.getProgress());

        // Only the alarm slider moves, yet the save must still reach the server.
        alarm.setProgress(55);
        AppDriver.tapText(screen, screen.getString(R.string.finish));
        AppDriver.waitFor(() -> screen.getString(R.string.feedback_success).equals(AppDriver.lastToast()), 10_000);

        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
        // Any request on voice_control other than a GET counts, so the check holds whether the
        // save is a PUT or a POST.
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(r -> !r.startsWith("GET") && r.endsWith(path)));
    }

    @Test
    public void fillLightShowsModeAndFollowsTheSavedOne() throws Exception {
        CloudServer server = DeviceJobs.login();
        // INFRARED should leave only the infrared mark visible once it is read.
        server.publish(CHANNEL + "/fill-light", "{\"fill_light_type\":\"INFRARED\"}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "supplement");
        FillLightModeActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.dev_edit_fill_light_mode));
        // Every mode's mark shows until the server's mode is read: wait for the others to go.
        AppDriver.waitFor(() -> screen.findViewById(R.id.iv_white).getVisibility() == View.GONE, 10_000);
        assertEquals(server.requests().toString(), View.VISIBLE, screen.findViewById(R.id.iv_infrared).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_intelligence).getVisibility());

        // Tapping the white mode's label moves the mark: white shows, infrared hides, and the
        // success toast confirms the write.
        AppDriver.tapText(screen, screen.getString(R.string.fill_light_mode_white));
        AppDriver.waitFor(() -> screen.findViewById(R.id.iv_white).getVisibility() == View.VISIBLE, 10_000);

        assertEquals(server.requests().toString(), View.GONE, screen.findViewById(R.id.iv_infrared).getVisibility());
        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
    }

    @Test
    public void recordingPlanSwitchesToAllDay() throws Exception {
        CloudServer server = DeviceJobs.login();
        // A personal account's enterprise is "-1", as its login keeps it.
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        // The read path carries the enterprise id set just above, so the two must match; the
        // plan's single section on day 1 gives one row.
        server.publish("/v1/internal/eudms/-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/record-plan",
                "{\"all_day\":false,\"time_sections\":[{\"day_of_week\":1,\"start_time\":\"08:00\",\"end_time\":\"18:00\"}]}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        DeviceVideoSetActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.recording_plan));
        SwitchCompat allDay = screen.findViewById(R.id.switch_all_day);
        // The plan title shows before the plan is read: wait for the day the plan lists.
        RecyclerView days = screen.findViewById(R.id.rv_record_plan);
        AppDriver.waitFor(() -> days.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(server.requests().toString(), 1, days.getAdapter().getItemCount());
        // all_day false in the reply leaves the switch off.
        assertEquals(false, allDay.isChecked());

        // Turning the switch on saves at once, with no finish tap.
        AppDriver.tap(allDay);
        AppDriver.waitFor(() -> screen.getString(R.string.feedback_success).equals(AppDriver.lastToast()), 10_000);

        assertEquals(server.requests().toString(), screen.getString(R.string.feedback_success), AppDriver.lastToast());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_plan_title).getVisibility());
        // The save goes to a path without device or channel, unlike the read path.
        assertTrue(server.requests().toString(),
                server.requests().contains("PUT /v1/internal/eudms/-1/devices/channels/record-plan"));
        // Opened again, the plan read is the one set.
        screen.finish();
        DeviceVideoSetActivity again = DeviceRoutes.tapInto(detail, detail.getString(R.string.recording_plan));
        // The title hides once an all-day plan is read, so its going is the wait condition before
        // the switch is checked.
        AppDriver.waitFor(() -> again.findViewById(R.id.tv_plan_title).getVisibility() == View.GONE, 10_000);
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_all_day)).isChecked());
    }
}
