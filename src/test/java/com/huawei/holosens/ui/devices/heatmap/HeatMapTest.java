package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The heat map from the Application tab: it asks first for a camera; the camera picked shows, and
 * one that counts crowds with its heat map off offers to switch it on in its smart tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatMapTest {

    /**
     * The heat map opened from the Application tab, with the camera "Hall" picked, whose device
     * answers the status and each command with the result given.
     */
    private static HeatMapActivity openWithHall(CloudServer server, String result) throws Exception {
        LocalStore.INSTANCE.putString("heat_map_device", "");
        server.publish("/v1/udms/send_cmd/SNHM/0", "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},"
                + "\"result\":{" + result + "}}}");
        // The user's cameras, which the app loads after login.
        server.publish("/v1/user-1/devices/channels", "{\"total\":2,\"channels\":[{\"device_channel_id\":\"SNHM/0\","
                + "\"parent_device_id\":\"SNHM\",\"parent_device_type\":\"NVR\",\"channel_id\":\"0\","
                + "\"channel_name\":\"Hall\",\"channel_state\":\"ONLINE\"},{\"device_channel_id\":\"SNGT/0\",\"parent_device_id\":\"SNGT\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"0\",\"channel_name\":\"Gate\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.heat_map));
        HeatMapActivity screen = (HeatMapActivity) AppDriver.follow(main);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_device_info).getVisibility());

        AppDriver.tap(screen, R.id.btn_select_device);
        pick(screen, "Hall");
        return screen;
    }

    /** Picks the camera named in the picker the screen has just opened, and hands the result back. */
    private static void pick(HeatMapActivity screen, String name) throws Exception {
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = AppDriver.follow(screen);
        View cameras = picker.findViewById(R.id.index_rv);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(cameras, name) != null, 10_000);
        AppDriver.tapText(cameras, name);
        DeviceJobs.waitFor(picker::isFinishing, 20_000);
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPickedCameraShowsAndOffersToSwitchItsHeatMapOn() throws Exception {
        CloudServer server = DeviceJobs.login();
        HeatMapActivity screen = openWithHall(server, "\"ability\":[\"crowd\"],\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":false}]");
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.ll_enable_heat_map).isShown(), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Hall"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_select_device).getVisibility());
        AppDriver.tap(screen, R.id.ll_enable_heat_map);
        assertEquals(SmartTaskActivity.class.getName(), DeviceJobs.next(screen));
    }

    @Test
    public void theSpaceHeatMapLiesOverTheCamerasPictureOrSaysThereIsNoData() throws Exception {
        CloudServer server = DeviceJobs.login();
        HeatMapActivity screen = openWithHall(server, "\"ability\":[\"crowd\"],\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":true}],"
                + "\"data\":\"" + PICTURE + "\",\"format\":\"png\",\"width\":4,\"height\":2,\"rawBase64\":\"AP//AAD//wA=\"");
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.rl_device_info).isShown(), 20_000);
        // The space page loads the camera picked when it is shown again.
        AppDriver.tap(screen, R.id.tv_time_heat_map);
        AppDriver.tap(screen, R.id.tv_space_heat_map);
        DeviceJobs.waitFor(() -> layered(screen), 20_000);
        ImageView heat = (ImageView) shownHeat(screen);
        View container = (View) heat.getParent();
        ImageView picture = container.findViewById(R.id.iv_heat_img_bg);
        // The heat layer covers the picture: one container, the same place and size.
        assertEquals(R.id.fl_image_container, container.getId());
        assertTrue(picture.isShown() && picture.getHeight() > 0);
        assertEquals(DeviceRoutes.left(picture), DeviceRoutes.left(heat));
        assertEquals(picture.getTop(), heat.getTop());
        assertEquals(picture.getHeight(), heat.getHeight());
        // The heat data (00 FF FF 00 / 00 FF FF 00) is coloured where it is high, clear where it is 0.
        Bitmap heatPixels = bitmap(heat);
        assertEquals(Color.RED, heatPixels.getPixel(1, 0) | 0xFF000000);
        assertTrue(Color.alpha(heatPixels.getPixel(2, 1)) > 0);
        assertEquals(Color.TRANSPARENT, heatPixels.getPixel(0, 0));

        // A week whose picture the camera can't give says there is no data.
        server.refuse("/v1/udms/send_cmd/SNHM/0", "22001");
        AppDriver.tapText(screen, screen.getString(R.string.time_range_week));
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.no_data)) != null
                && AppDriver.viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.no_data)).isShown(), 20_000);

        // Another camera picked: the page shown asks for its picture and heat (FF FF 00 00 / FF FF 00 00) and shows them.
        server.publish("/v1/udms/send_cmd/SNGT/0", "{\"code\":1000,\"data\":{\"code\":0,\"error\":{\"errorcode\":0},\"result\":{\"ability\":[\"crowd\"],\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":true}],"
                + "\"data\":\"" + PICTURE + "\",\"format\":\"png\",\"width\":4,\"height\":2,\"rawBase64\":\"//8AAP//AAA=\"}}}");
        AppDriver.tap(screen, R.id.rl_device_info);
        pick(screen, "Gate");
        java.util.function.BooleanSupplier gateShown = () -> layered(screen) && Color.alpha(bitmap((ImageView) shownHeat(screen)).getPixel(0, 0)) > 0;
        DeviceJobs.waitFor(gateShown, 20_000);
        assertTrue(gateShown.getAsBoolean());
        assertTrue(server.bodies("POST /v1/udms/send_cmd/SNGT/0").toString().contains("heatmap_space"));
    }

    @Test
    public void theTimePageOfACameraWithoutDataSaysThereIsNoData() throws Exception {
        CloudServer server = DeviceJobs.login();
        HeatMapActivity screen = openWithHall(server, "\"ability\":[\"crowd\"],\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":true}]");
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.rl_device_info).isShown(), 20_000);

        AppDriver.tap(screen, R.id.tv_time_heat_map);
        // The time page (its chart's empty view) says there is no data.
        java.util.function.BooleanSupplier saysNoData = () -> shown(screen, R.id.rl_empty) != null
                && ((View) shown(screen, R.id.rl_empty).getParent()).findViewById(R.id.line_chart) != null
                && AppDriver.viewWithText(shown(screen, R.id.rl_empty), screen.getString(R.string.no_data)) != null;
        DeviceJobs.waitFor(saysNoData, 20_000);
        assertTrue(AppDriver.texts(screen).toString(), saysNoData.getAsBoolean());
        // The day page asks for its day and labels its axis with the hours; the week page with the weekdays.
        assertTrue(server.bodies("POST /v1/udms/send_cmd/SNHM/0").toString().contains("\"type\":\"day\""));
        assertEquals("00:00", axisLabel(screen));
        AppDriver.tapText(screen, screen.getString(R.string.time_range_week));
        DeviceJobs.waitFor(() -> "Mon".equals(axisLabel(screen)), 20_000);
        assertEquals("Mon", axisLabel(screen));
        // The week asked is the one labelled: it starts on this week's Monday (and so ends on Sunday).
        String monday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)).toString();
        String weekAsked = server.bodies("POST /v1/udms/send_cmd/SNHM/0").stream()
                .filter(body -> body.contains("\"type\":\"week\"")).findFirst().orElse("");
        assertTrue(weekAsked, weekAsked.contains("\"start_time\":\"" + monday + "\""));
    }

    @Test
    public void turnedSidewaysTheTimePageStillShowsItsChartByWeek() throws Exception {
        CloudServer server = DeviceJobs.login();
        HeatMapActivity screen = openWithHall(server, "\"ability\":[\"crowd\"],\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":true}]");
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.rl_device_info).isShown(), 20_000);

        // The system builds the screen anew, with its pages, as it does on a turn.
        screen.recreate();
        AppDriver.idle();
        Activity turned = com.huawei.holosens.utils.ActivityManager.getInstance().getTopActivity();
        assertTrue(turned instanceof HeatMapActivity && turned != screen);
        AppDriver.tap(turned, R.id.tv_time_heat_map);
        AppDriver.tapText(turned, turned.getString(R.string.time_range_week));
        DeviceJobs.waitFor(() -> "Mon".equals(axisLabel(turned)), 20_000);
        assertEquals("Mon", axisLabel(turned));
    }

    /** The first label of the time chart on the date tab shown. */
    private static String axisLabel(Activity screen) {
        View empty = shown(screen, R.id.rl_empty);
        com.github.mikephil.charting.charts.LineChart chart = empty == null ? null
                : ((View) empty.getParent()).findViewById(R.id.line_chart);
        return chart == null ? null : chart.getXAxis().getValueFormatter().getFormattedValue(0);
    }

    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR4nGOQszlBEmIY1TAoNAAAK12jIeXBmp8AAAAASUVORK5CYII=";

    /** Whether the tab shown holds both its picture and its heat layer. */
    private static boolean layered(Activity screen) {
        ImageView heat = (ImageView) shownHeat(screen);
        return heat != null && bitmap(heat) != null && bitmap(((View) heat.getParent()).findViewById(R.id.iv_heat_img_bg)) != null;
    }

    /** The picture an image view shows (a view cleared for a new load shows none). */
    private static Bitmap bitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The heat layer of the date tab shown. */
    private static View shownHeat(Activity screen) {
        return shown(screen, R.id.iv_heat_img);
    }

    /** The view of the id that the date tab shown holds (the pager holds one a tab it has made). */
    private static View shown(Activity screen, int id) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(screen.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view.getId() == id && view.isShown()) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
