package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.list.GroupListActivity;
import com.huawei.holosens.ui.devices.list.NvrChannelListActivity;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.message.ModifyGroupNameActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The personal Home tab's list, as the stand-in keeps what the app changes: a device added by hand
 * shows in it (its detail online since it was added), an NVR opens its own channels alone, and a group created and named from its group
 * header keeps its name when Home loads again, and a rename from the group list shows there; the
 * header counts a group added, and a group's multi-view has a cell for each of its channels, named
 * after pause-all and after a cell plays again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeListTest {

    /**
     * Logs in a personal account of its own (its local tables start empty) and brings up the main
     * screen on the Home tab, kept by its controller so that the test can leave Home and come back.
     */
    private static ActivityController<MainActivity> home(String user, int groupCount) throws Exception {
        DeviceJobs.login();
        LocalStore.INSTANCE.putString("user_id", user);
        AppDriver.online();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String groups = main.getString(R.string.group_quota_count, groupCount);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), groups) != null, 10_000);
        return controller;
    }

    /**
     * The row of the shown text in the list that holds it.
     */
    private static View row(Activity screen, String text) {
        View view = AppDriver.viewWithText(screen.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + AppDriver.texts(screen), view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Home of an account whose devices are the NVR "Garden NVR" (channels Gate, online, and Yard,
     * offline) and the camera "Front Door Cam", once its rows and the group header with the given
     * count show.
     */
    private static ActivityController<MainActivity> homeWithDevices(String user, int groups) throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"device_list\":["
                + "{\"device_id\":\"SNGNVR\",\"device_name\":\"Garden NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":2},"
                + "{\"device_id\":\"SNGCAM\",\"device_name\":\"Front Door Cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_total\":1}]}");
        server.publish("/v1/" + user + "/devices/channels", "{\"total\":3,\"channels\":["
                + "{\"parent_device_id\":\"SNGNVR\",\"parent_device_name\":\"Garden NVR\",\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate\",\"channel_state\":\"ONLINE\"},"
                + "{\"parent_device_id\":\"SNGNVR\",\"parent_device_name\":\"Garden NVR\",\"parent_device_type\":\"NVR\",\"channel_id\":\"2\",\"channel_name\":\"Yard\",\"channel_state\":\"OFFLINE\"},"
                + "{\"parent_device_id\":\"SNGCAM\",\"parent_device_name\":\"Front Door Cam\",\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Front Door Cam\",\"channel_state\":\"ONLINE\"}]}");
        if (groups > 0) {
            // A channel group the account made before.
            server.publish("/v1/" + user + "/channel-groups/g-porch", "{\"group_id\":\"g-porch\",\"group_name\":\"Porch\"}");
        }
        ActivityController<MainActivity> home = home(user, groups);
        MainActivity main = home.get();
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Garden NVR") != null, 10_000);
        return home;
    }

    /**
     * The NVR's row on Home opens its channel list, once its channels (Gate, Yard) show.
     */
    private static NvrChannelListActivity nvrChannels(MainActivity main) throws Exception {
        AppDriver.tap(row(main, "Garden NVR"));
        NvrChannelListActivity channels = (NvrChannelListActivity) AppDriver.follow(main);
        DeviceJobs.waitFor(() -> AppDriver.texts(channels).contains("Yard"), 10_000);
        return channels;
    }

    /**
     * Home's group header opens the group list, whose add button picks the channels of a new
     * group among the account's channels that Home loaded; the next screen names it. The group
     * list is left open behind, kept by its controller.
     */
    private static ActivityController<GroupListActivity> addGroup(MainActivity main, String name, String... channels)
            throws Exception {
        AppDriver.tap(main, R.id.rl_container);
        ActivityController<GroupListActivity> groups = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.tap(groups.get(), R.id.iv_add_group);
        SelectVideoSpotActivity pick = (SelectVideoSpotActivity) AppDriver.follow(groups.get());
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(pick.getWindow().getDecorView(), channels[0]) != null, 10_000);
        for (String channel : channels) {
            AppDriver.tap(row(pick, channel));
        }
        AppDriver.tap(pick, R.id.event_track_tv_finish);
        DeviceJobs.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null, 20_000);
        ModifyGroupNameActivity naming = (ModifyGroupNameActivity) AppDriver.follow(pick);
        AppDriver.type(naming, R.id.et_group_name, name);
        AppDriver.tap(naming, R.id.btn_save);
        DeviceJobs.waitFor(naming::isFinishing, 10_000);
        assertTrue(naming.isFinishing());
        pick.finish();
        return groups;
    }

    private static void pull(View list) {
        float x = list.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 610, 0));
    }

    private static void comeBack(ActivityController<MainActivity> home) throws InterruptedException {
        home.pause().resume();
        DeviceJobs.settle();
    }

    @Test
    public void aDeviceAddedByHandShowsInTheHomeList() throws Exception {
        ActivityController<MainActivity> home = home("user-home-1", 0);
        MainActivity main = home.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        AppDriver.tap(scan, R.id.camera_scan_manual_add);
        ManualAddDeviceActivity manual = (ManualAddDeviceActivity) AppDriver.follow(scan);
        AppDriver.type(manual, R.id.et_device_sn, "SNHOME1");
        AppDriver.type(manual, R.id.et_verify_code, "CODE11");
        AppDriver.tap(manual, R.id.btn_manual_add);
        DeviceJobs.waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null, 10_000);
        DeviceChannelSettingActivity added = (DeviceChannelSettingActivity) AppDriver.follow(manual);
        AppDriver.tap(added, R.id.btn_device_added_done);
        assertTrue(added.isFinishing());

        comeBack(home);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "SNHOME1") != null, 10_000);

        View device = row(main, "SNHOME1");
        assertTrue(device.isShown() && device.getHeight() > 0);
        // Listed with the model the camera reports.
        assertTrue(AppDriver.viewWithText(device, main.getString(R.string.device_model_format, CloudServer.ADDED_CAMERA_MODEL)) != null);
        assertEquals(main.getString(R.string.device_count_slash_start, 1),
                AppDriver.viewWithText(main.getWindow().getDecorView(), main.getString(R.string.device_count_slash_start, 1)).getText().toString());

        // Its detail (its live view's setting) tells it has been online since it was added.
        LiveBroadActivity live = DeviceRoutes.tapInto(main, "SNHOME1");
        DeviceDetailActivity detail = DeviceRoutes.tapInto(live, live.getString(R.string.setting));
        TextView online = detail.findViewById(R.id.tv_online_time);
        DeviceJobs.waitFor(() -> detail.devInfoBean != null && online.getText().length() > 0, 20_000);
        AppDriver.endSurfaceThreads();
        assertEquals("0d 0h 0m", online.getText().toString());

        // The My tab's "My devices" lists it among the account's devices.
        AppDriver.otherVersionServer();
        AppDriver.tapText(main, "My");
        AppDriver.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "My devices") != null, 10_000);
        MyDevicesActivity devices = (MyDevicesActivity) MyTab.row(main, "My devices");
        DeviceJobs.waitFor(() -> AppDriver.texts(devices).contains("SNHOME1"), 10_000);
        TextView listed = AppDriver.viewWithText(devices.getWindow().getDecorView(), "SNHOME1");
        assertTrue(AppDriver.texts(devices).toString(), listed.isShown() && listed.getHeight() > 0);
    }

    @Test
    public void aPullDownLoadsTheListAgainAndKeepsItsRows() throws Exception {
        CloudServer server = DeviceJobs.login();
        String porch = "{\"device_id\":\"SNPORCH\",\"device_name\":\"Porch Cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_total\":1}";
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[" + porch + "]}");
        MainActivity main = home("user-home-3", 0).get();
        View decor = main.getWindow().getDecorView();
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(decor, "Porch Cam") != null, 10_000);
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"device_list\":[" + porch + ","
                + "{\"device_id\":\"SNSHED\",\"device_name\":\"Shed Cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_total\":1}]}");

        // A finger pulls the list down from its top and lets go; the service first turns it down:
        // its message shows, the pull ends and the rows stay.
        View found = row(main, "Porch Cam");
        while (!(found instanceof SmartRefreshLayout)) {
            found = (View) found.getParent();
        }
        SmartRefreshLayout list = (SmartRefreshLayout) found;
        server.refuse("/v1/udms/get_all_devices", "IVM.10000008");
        pull(list);
        String refused = com.huawei.holosens.utils.ErrorUtil.INSTANCE.getIvmErrorMessage("IVM.10000008");
        DeviceJobs.waitFor(() -> refused.equals(AppDriver.lastToast()) && !list.getState().isOpening, 10_000);
        assertEquals(refused, AppDriver.lastToast());
        assertFalse(list.getState().isOpening);
        assertTrue(row(main, "Porch Cam").isShown());
        server.refuse("/v1/udms/get_all_devices", null);
        pull(list);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(decor, "Shed Cam") != null, 10_000);

        for (String name : new String[] {"Porch Cam", "Shed Cam"}) {
            View device = row(main, name);
            assertTrue(name, device.isShown() && device.getHeight() > 0);
        }
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.group_quota_count, 0)));
        // Home searches from its title bar's button alone: no search row that does nothing, nor an empty bar or strip.
        View page = main.findViewById(R.id.fl_container);
        assertFalse(page.findViewById(R.id.search).isShown() || page.findViewById(R.id.topbar).isShown()
                || page.findViewById(R.id.btn_live_play).isShown());
    }

    @Test
    public void aGroupMadeFromTheHomeListKeepsItsNameWhenHomeLoadsAgain() throws Exception {
        String user = "user-home-2";
        ActivityController<MainActivity> home = homeWithDevices(user, 0);
        MainActivity main = home.get();

        // The NVR's row opens its channel list, which holds its own channels alone.
        List<String> shown = AppDriver.texts(nvrChannels(main));
        assertTrue(shown.toString(), shown.contains("Gate"));
        assertFalse(shown.toString(), shown.contains("Front Door Cam"));

        addGroup(main, "Den", "Gate");

        comeBack(home);
        String one = main.getString(R.string.group_quota_count, 1);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), one) != null, 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains(one));
        AppDriver.tap(main, R.id.rl_container);
        ActivityController<GroupListActivity> list = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GroupListActivity again = list.get();
        DeviceJobs.waitFor(() -> AppDriver.texts(again).contains("Den"), 10_000);
        // The group list counts what the header counted.
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).containsAll(List.of("Den", one)));

        // A long press on the group offers its rename; the new name shows when the list is back.
        AppDriver.longPress(row(again, "Den"));
        AppDriver.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                again.getString(R.string.rename));
        ModifyGroupNameActivity rename = (ModifyGroupNameActivity) AppDriver.follow(again);
        AppDriver.type(rename, R.id.et_group_name, "Study");
        AppDriver.tap(rename, R.id.btn_save);
        DeviceJobs.waitFor(rename::isFinishing, 10_000);
        list.pause().resume();
        DeviceJobs.waitFor(() -> AppDriver.texts(again).contains("Study"), 10_000);

        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).contains("Study"));
        assertFalse(AppDriver.texts(again).toString(), AppDriver.texts(again).contains("Den"));
    }

    @Test
    public void theGroupHeaderShowsTheNewCountOnceAGroupIsAdded() throws Exception {
        ActivityController<MainActivity> home = homeWithDevices("user-home-4", 1);
        MainActivity main = home.get();

        ActivityController<GroupListActivity> groups = addGroup(main, "Den", "Gate");
        groups.get().onBackPressed();
        groups.pause().stop().destroy();
        comeBack(home);
        String two = main.getString(R.string.group_quota_count, 2);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), two) != null, 10_000);

        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains(two));
        assertFalse(AppDriver.texts(main).contains(main.getString(R.string.group_quota_count, 1)));
    }

    /** Whether a loading dialog covers the screen. */
    private static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    @Test
    public void onceLoadedTheListIsLeftFreeOfLoadingAlsoWhenHomeComesBack() throws Exception {
        ActivityController<MainActivity> home = homeWithDevices("user-home-6", 0);
        MainActivity main = home.get();
        View progress = main.findViewById(R.id.loading_progress_view);
        DeviceJobs.waitFor(() -> !progress.isShown(), 10_000);
        assertFalse(loadingShown());
        assertTrue(main.findViewById(R.id.device_search_button).isEnabled());

        // Back on Home, the list loads again (a camera added meanwhile shows) and nothing covers it.
        AppDriver.server().publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":["
                + "{\"device_id\":\"SNSHED\",\"device_name\":\"Shed Cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_total\":1}]}");
        comeBack(home);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Shed Cam") != null, 10_000);
        assertTrue(AppDriver.texts(main).contains("Shed Cam"));
        assertFalse(loadingShown());
    }

    /** The name shown on the grid's cell at the given position. */
    private static String name(SwitchPlayViewActivity grid, int position) {
        View cell = grid.channelRecycler.getChildAt(position);
        return ((TextView) cell.findViewById(R.id.tv_surface_name)).getText().toString();
    }

    @Test
    public void aGroupsMultiViewHasACellForEachOfItsChannels() throws Exception {
        MainActivity main = homeWithDevices("user-home-5", 0).get();
        ActivityController<GroupListActivity> groups = addGroup(main, "Den", "Gate", "Yard");
        groups.pause().resume();
        DeviceJobs.waitFor(() -> AppDriver.texts(groups.get()).contains("Den"), 10_000);

        AppDriver.tap(row(groups.get(), "Den"));
        SwitchPlayViewActivity grid = (SwitchPlayViewActivity) AppDriver.follow(groups.get());
        try {
            DeviceJobs.waitFor(() -> grid.adapter.getItemCount() == 2 && AppDriver.texts(grid).contains("Yard"), 20_000);

            assertEquals(2, grid.adapter.getItemCount());
            List<String> shown = AppDriver.texts(grid);
            assertTrue(shown.toString(), shown.contains("Gate") && shown.contains("Yard"));
            assertFalse(shown.contains("Front Door Cam"));

            // The bar's pause-all stops the cells; a stopped cell's play button plays it again
            // and brings up the cell's control bar, whose live control and pause read.
            AppDriver.tapText(grid, grid.getString(R.string.all_pause));
            DeviceJobs.waitFor(() -> AppDriver.texts(grid).contains(grid.getString(R.string.all_play)), 10_000);
            assertEquals("Gate", name(grid, 0));
            assertEquals("Yard", name(grid, 1));
            View play = grid.channelRecycler.getChildAt(0).findViewById(R.id.iv_stop);
            assertTrue(play.getHeight() >= 48 * grid.getResources().getDisplayMetrics().density);
            AppDriver.tap(play);
            DeviceJobs.waitFor(() -> grid.bottomPopup != null && grid.bottomPopup.isShowing(), 10_000);
            View bar = grid.bottomPopup.getContentView();
            assertTrue(AppDriver.texts(bar).toString(), AppDriver.texts(bar).containsAll(
                    List.of(grid.getString(R.string.live), grid.getString(R.string.switch_view_pause))));
            assertTrue(bar.findViewById(R.id.ll_live_btn).isShown() && bar.findViewById(R.id.ll_live_btn).getWidth() > 0);
            // Played again, the cell keeps its name.
            DeviceJobs.waitFor(() -> grid.adapter.getSwitchViewHolder(0).playItem.isConnectSuccess(), 10_000);
            assertTrue(grid.adapter.getSwitchViewHolder(0).playItem.isConnectSuccess());
            assertEquals("Gate", name(grid, 0));
        } finally {
            grid.finish();
            AppDriver.endSurfaceThreads();
        }
    }
}
