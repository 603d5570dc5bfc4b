/*
 * Robolectric tests for the enterprise home tab of MainActivity. Each test logs in through
 * loginEnterprise, publishes JSON bodies on the CloudServer for the endpoints the home reads,
 * builds MainActivity and waits until the expected texts appear. It then taps, scrolls or
 * refreshes, follows started activities, and checks texts, view positions, the next activity
 * started and the requests the server saw. The server comes from AppDriver.server() for every
 * test, so bodies published in one test stay for the next until replaced, which is why the @After
 * method resets the enterprise list. findText, rowOf and scrollUntilShown walk or move the view
 * tree for the assertions.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.home.search.EnterpriseSearchActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The enterprise main screen's home tab: the enterprise's favourite channels and its device tree
 * from the server, and the header's ways to switch enterprise and to search.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseHomeTest {

    /**
     * Public and static so other test classes, such as EnterpriseHomeListTest.openTree's callers,
     * can reuse the same session. It writes a token, the user id DeviceJobs.USER, user type 1 and
     * enterprise ent-1 named Acme into LocalStore; "Acme" is the header text the tests assert. It
     * returns the server so callers can publish bodies before the activity is built.
     */
    public static CloudServer loginEnterprise() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", DeviceJobs.USER);
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.setCurrentEnterprise("ent-1");
        LocalStore.INSTANCE.putString("enterprise_name", "Acme");
        return server;
    }

    @After
    public void forgetTheEnterpriseList() throws Exception {
        // refreshingWhenTheEnterpriseIsGoneAsksToSwitch publishes a list holding only ent-2;
        // without this reset, a later test on the shared server would find the current enterprise
        // missing and could get the switch dialog.
        AppDriver.server().publish("/v2/eums/get_enterprise_list_app", "{}");
    }

    private static MainActivity openHomeTab(CloudServer server) throws Exception {
        // The same as homeTab, for tests that need only the activity and not its controller to
        // pause or resume.
        return homeTab(server).get();
    }

    private static ActivityController<MainActivity> homeTab(CloudServer server) throws Exception {
        // One root org, 2 cameras with 1 online, and is_leaf 0, which the expand test relies on to
        // open it to its devices.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\","
                + "\"device_org_name\":\"Acme HQ\",\"camera_count\":2,\"camera_online_count\":1,\"is_leaf\":0}]}");
        // One online favourite, "Lobby cam", so the favourites section has a row to show.
        server.publish("/v2/eudms/devices/get_favorite_list", "{\"channel_total\":1,\"channel_online_total\":1,"
                + "\"channel_items\":[{\"device_id\":\"DEV-2\",\"channel_id\":\"0\",\"channel_name\":\"Lobby cam\",\"channel_status\":1}]}");
        AppDriver.online();
        // setup() takes the activity through create, start and resume, so the home fragment starts
        // loading at once.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Returns only after both the favourite and the org name are on screen, or after the 10
        // second limit, so callers start from a loaded home.
        DeviceJobs.waitFor(() -> AppDriver.texts(main).containsAll(List.of("Lobby cam", "Acme HQ")), 10_000);
        return home;
    }

    @Test
    public void homeTabListsFavouritesAndTheDeviceTree() throws Exception {
        MainActivity main = openHomeTab(loginEnterprise());

        List<String> texts = AppDriver.texts(main);
        // texts.toString() is the failure message, so a miss prints every text that was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Acme", "Lobby cam", "Acme HQ")));
        // Both the favourites' channel_online_total and the org's camera_online_count are 1 here,
        // so this value matches either source.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_online_count)).getText().toString());
    }

    /** Swipes the home list up, a quarter of its height at a time, until the text shows below the favourites. */
    private static void scrollUntilShown(MainActivity main, String text) {
        // At most 8 swipes of a quarter height each, so up to twice the list's height; if the text
        // never shows, the loop ends quietly and the caller's assertion reports the miss.
        RecyclerView list = main.findViewById(R.id.rv);
        for (int i = 0; i < 8 && AppDriver.viewWithText(main.getWindow().getDecorView(), text) == null; i++) {
            list.scrollBy(0, list.getHeight() / 4);
            // Lets the list lay out and bind the rows scrolled into view before the next check for
            // the text.
            AppDriver.idle();
        }
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and the first
     * exact, whole-text match wins. It returns null when nothing matches, for example a text that
     * only contains the wanted words.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void expandingAnOrganisationShowsItsDevices() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);
        // An empty child list, so expanding org-root brings only its devices and no sub-orgs.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[]}");
        StringBuilder cameras = new StringBuilder();
        // Six IPC rows plus the NVR make the 7 devices that device_total states, and give the list
        // enough rows to scroll under the counts bar later.
        for (int i = 1; i <= 6; i++) {
            cameras.append(",{\"device_id\":\"IPC-").append(i).append("\",\"device_name\":\"Dock ").append(i)
                    .append("\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\",\"channel_allocated_total\":1,"
                    + "\"channels\":[{\"channel_id\":\"0\",\"channel_state\":\"ONLINE\"}]}");
        }
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":7,\"devices\":[{"
                + "\"device_id\":\"DEV-7\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\","
                + "\"channel_allocated_total\":1,\"channels\":[{\"channel_id\":\"1\",\"channel_name\":\"Gate cam\","
                + "\"channel_state\":\"ONLINE\"}]}" + cameras + "]}");

        // The name TextView's parent is taken as the org row; its rl_org_container is the part
        // that expands the org.
        View orgRow = (View) findText(main.getWindow().getDecorView(), "Acme HQ").getParent();
        orgRow.findViewById(R.id.rl_org_container).performClick();
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate NVR"), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Gate NVR"));
        // The NVR row's multi-view control shows as a 24 dp icon, and no check box.
        View nvrRow = (View) findText(main.getWindow().getDecorView(), "Gate NVR").getParent();
        View multiView = nvrRow.findViewById(R.id.iv_multi_view);
        // The sizes are the view's laid-out width and height in pixels.
        assertTrue(multiView.isShown() && multiView.getWidth() >= 24 && multiView.getHeight() >= 24);
        assertFalse(nvrRow.findViewById(R.id.cb).isShown());

        ((View) findText(main.getWindow().getDecorView(), "Gate NVR").getParent()).performClick();
        // The NVR row click expands it to its channels; settle lets that load finish before
        // scrolling.
        DeviceJobs.settle();
        scrollUntilShown(main, "Gate cam");

        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Gate cam"));

        // Its devices scrolled under the counts bar, the org's row is laid out below that bar (a
        // scrolling row may push it up), on a background of its own.
        RecyclerView list = main.findViewById(R.id.rv);
        View pinned = main.findViewById(R.id.rl_fixed_node);
        // A further 200 pixels moves the org's own row off the top, which is when the pinned copy
        // of it is expected to show.
        list.scrollBy(0, 200);
        DeviceJobs.waitFor(pinned::isShown, 5_000);
        assertTrue(pinned.isShown() && pinned.getBackground() != null);
        // The pinned org row's top must equal the counts bar's bottom, so it sits right below that
        // bar.
        assertEquals(main.findViewById(R.id.rl_fixed_dev_summary).getBottom(), pinned.getTop());
        assertEquals("Acme HQ", ((TextView) pinned.findViewById(R.id.tv_org_name)).getText().toString());

        // The NVR's multi-view plays its camera, whose cell keeps the camera's name when paused after playing.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"channels\":[{\"parent_device_id\":\"DEV-7\","
                + "\"channel_id\":\"1\",\"channel_name\":\"Gate cam\",\"channel_state\":\"ONLINE\"}]}");
        AppDriver.tap(multiView);
        // follow opens the activity that main asked to start and returns it.
        SwitchPlayViewActivity grid = (SwitchPlayViewActivity) AppDriver.follow(main);
        try {
            // Waits up to 20 seconds for the first cell to exist and report a connection before
            // the pause is tried.
            DeviceJobs.waitFor(() -> grid.adapter.getSwitchViewHolder(0) != null
                    && grid.adapter.getSwitchViewHolder(0).playItem.isConnectSuccess(), 20_000);
            AppDriver.tapText(grid, grid.getString(R.string.all_pause));
            // The button turning to all_play shows the pause took effect.
            DeviceJobs.waitFor(() -> AppDriver.texts(grid).contains(grid.getString(R.string.all_play)), 10_000);
            TextView cell = grid.channelRecycler.getChildAt(0).findViewById(R.id.tv_surface_name);
            assertEquals("Gate cam", cell.getText().toString());
        } finally {
            // In finally so the grid is closed and its surface threads end even when an assertion
            // fails, keeping them out of later tests.
            grid.finish();
            AppDriver.endSurfaceThreads();
        }
    }

    @Test
    public void refreshingWhenTheEnterpriseIsGoneAsksToSwitch() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);
        // The list holds only ent-2, so the current ent-1 is no longer in it.
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":1,\"enterprise_list\":["
                + "{\"enterprise_id\":\"ent-2\",\"enterprise_name\":\"Other Co\"}]}");
        View home = null;
        // Picks the view of the EnterpriseHomeFragment among the activity's fragments; if there
        // are several, the last one wins.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EnterpriseHomeFragment) {
                home = fragment.getView();
            }
        }

        ((SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).autoRefresh();
        // The tip is formatted with "Acme", the current enterprise's name.
        String tip = main.getString(R.string.switch_to_other_enterprise_tip, "Acme");
        // The latest shown dialog must carry the tip; an earlier or hidden dialog does not end the
        // wait.
        DeviceJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip) != null, 20_000);

        assertTrue(ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(dialog, tip) != null);

        // Taps the dialog's go_to_switch button, then idles so the start of the next activity is
        // recorded.
        findText(dialog, main.getString(R.string.go_to_switch)).performClick();
        AppDriver.idle();

        assertEquals(EnterpriseSwitchActivity.class.getName(), DeviceJobs.next(main));
    }

    @Test
    public void enterpriseNameOpensTheEnterpriseSwitch() throws Exception {
        ActivityController<MainActivity> home = homeTab(loginEnterprise());
        MainActivity main = home.get();

        // The header's enterprise name area is what opens the switch screen.
        AppDriver.tap(main, R.id.ll_enterprise_name);

        assertEquals(EnterpriseSwitchActivity.class.getName(), DeviceJobs.next(main));

        // Back from it, the home reads its enterprise again and its loading ends with the answer.
        home.pause().resume();
        View loading = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Keeps the previous value for other fragments, so the result is the loading view of
            // the last EnterpriseHomeFragment.
            loading = fragment instanceof EnterpriseHomeFragment ? fragment.getView().findViewById(R.id.loading_view) : loading;
        }
        // Copied to a local that is not reassigned so the lambda can capture it.
        View shown = loading;
        DeviceJobs.waitFor(() -> !shown.isShown(), 10_000);
        assertFalse(shown.isShown());
        // After the reload, the favourite is listed again.
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Lobby cam"));
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void theMoveDeviceControlsOpenMoveDevice() throws Exception {
        MainActivity main = EnterpriseHomeListTest.openTree(loginEnterprise());

        scrollUntilShown(main, main.getString(R.string.move));
        AppDriver.tapText(main, main.getString(R.string.move));
        // getNextStartedActivity removes this start from the queue, so the later check sees only
        // the start from the fixed copy.
        assertEquals(MoveSelectDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the summary row scrolls off, its fixed copy at the top holds the move control.
        RecyclerView list = main.findViewById(R.id.rv);
        // Scrolling a full list height takes the summary row off screen so its fixed copy takes
        // over.
        list.scrollBy(0, list.getHeight());
        AppDriver.idle();
        View fixedSummary = main.findViewById(R.id.rl_fixed_dev_summary);
        AppDriver.tap(AppDriver.viewWithText(fixedSummary, main.getString(R.string.move)));

        assertEquals(MoveSelectDeviceActivity.class.getName(), DeviceJobs.next(main));
    }

    /** The row of a list (a RecyclerView's child) that holds the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the loop climbs parents until the next parent
        // is the list, and that child is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The enterprise home with an org of an NVR (two channels) and an IPC, and another org to move to. */
    private static ActivityController<MainActivity> openOrgWithDevices(CloudServer server) throws Exception {
        // org-root has 5 cameras with 3 online; org-2, Depot North, is its leaf child with none,
        // and is the target to move to.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":["
                + "{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\","
                + "\"camera_count\":5,\"camera_online_count\":3,\"is_leaf\":0},"
                + "{\"device_org_id\":\"org-2\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot North\","
                + "\"camera_count\":0,\"camera_online_count\":0,\"is_leaf\":1}]}");
        server.publish("/v2/eudms/devices/get_favorite_list", "{\"channel_total\":0,\"channel_items\":[]}");
        // The NVR and the IPC both belong to org-root.
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"device_list\":["
                + "{\"device_id\":\"NVR-1\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_status\":1,"
                + "\"channel_total\":2,\"device_org_id\":\"org-root\"},"
                + "{\"device_id\":\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\",\"device_status\":1,"
                + "\"device_org_id\":\"org-root\"}]}");
        // The NVR's two channels, which the move screen opens the NVR to.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"channels\":["
                + "{\"parent_device_id\":\"NVR-1\",\"channel_id\":\"1\",\"channel_name\":\"Gate left\",\"channel_state\":\"ONLINE\"},"
                + "{\"parent_device_id\":\"NVR-1\",\"channel_id\":\"2\",\"channel_name\":\"Gate right\",\"channel_state\":\"ONLINE\"}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":2,\"devices\":["
                + "{\"device_id\":\"NVR-1\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\"},"
                + "{\"device_id\":\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\"}]}");
        AppDriver.online();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Depot North is only shown once the root org's children are listed, so waiting on it
        // waits for the tree.
        DeviceJobs.waitFor(() -> AppDriver.texts(home.get()).contains("Depot North"), 10_000);
        return home;
    }

    @Test
    public void summaryReadsOnlineOfAllAndPickedDevicesMoveToAnotherOrg() throws Exception {
        CloudServer server = loginEnterprise();
        ActivityController<MainActivity> home = openOrgWithDevices(server);
        MainActivity main = home.get();

        View move = AppDriver.viewWithText(main.findViewById(R.id.rv), main.getString(R.string.move));
        TextView online = rowOf(move).findViewById(R.id.tv_online_count);
        TextView all = rowOf(move).findViewById(R.id.tv_camera_count);
        // The online count and the total are read from two views and joined; 3 online of 5 reads
        // "3/5".
        assertEquals("3/5", online.getText() + "" + all.getText());
        // Same top, and the online count's right edge at the total's left edge, so the two sit
        // side by side on one line.
        assertTrue(online.getTop() == all.getTop() && online.getRight() == all.getLeft());

        AppDriver.tap(move);
        // peek leaves the intent queued so follow can still open it; the intent is kept to send
        // the result back later.
        android.content.Intent toPick = shadowOf(main).peekNextStartedActivity();
        MoveSelectDeviceActivity pick = (MoveSelectDeviceActivity) AppDriver.follow(main);
        DeviceJobs.waitFor(() -> AppDriver.texts(pick).containsAll(List.of("Gate NVR", "Dock cam")), 10_000);
        for (String name : List.of("Gate NVR", "Dock cam")) {
            // Ticks each device's check box on its row in the move tree.
            AppDriver.tap(rowOf(AppDriver.viewWithText(pick.findViewById(R.id.rv_device_tree), name)).findViewById(R.id.cb));
        }
        // Two ticked devices give next_step_num formatted with 2.
        assertEquals(String.format(pick.getString(R.string.next_step_num), 2), ((TextView) pick.findViewById(R.id.tv_next_step1)).getText().toString());
        AppDriver.tap(pick, R.id.tv_next_step1);
        android.content.Intent toTarget = shadowOf(pick).peekNextStartedActivity();
        Activity target = AppDriver.follow(pick);
        assertEquals(AddDeviceOrgActivity.class, target.getClass());
        DeviceJobs.waitFor(() -> AppDriver.texts(target).contains("Depot North"), 10_000);
        // The target org's tv_create control picks it as the destination, which sends the move.
        AppDriver.tap(rowOf(AppDriver.viewWithText(target.getWindow().getDecorView(), "Depot North")).findViewById(R.id.tv_create));
        DeviceJobs.waitFor(() -> target.getString(R.string.move_success).equals(AppDriver.lastToast()), 10_000);

        String body = server.lastBody("POST /v2/eudms/devices/move_devices");
        // The move request names org-2 as the new org and carries both device ids.
        assertTrue(body, body.contains("\"new_device_org_id\":\"org-2\"") && body.contains("NVR-1") && body.contains("IPC-1"));
        // Back on the home, Depot North counts them (the NVR's two cameras and the IPC) and lists them.
        shadowOf(pick).receiveResult(toTarget, shadowOf(target).getResultCode(), null);
        shadowOf(main).receiveResult(toPick, shadowOf(pick).getResultCode(), null);
        home.pause().resume();
        // The NVR's two cameras plus the IPC make 3, all online, so Depot North's count reads
        // "(3/3)".
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("(3/3)"), 10_000);
        View depot = rowOf(AppDriver.viewWithText(main.findViewById(R.id.rv), "Depot North"));
        assertEquals("(3/3)", ((TextView) depot.findViewById(R.id.tv_camera_count)).getText().toString());
        // The moved NVR is not listed on the home until Depot North is expanded.
        assertTrue(AppDriver.texts(main).toString(), !AppDriver.texts(main).contains("Gate NVR"));
        AppDriver.tap(depot.findViewById(R.id.rl_org_container));
        DeviceJobs.waitFor(() -> AppDriver.texts(main).containsAll(List.of("Gate NVR", "Dock cam")), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(List.of("Gate NVR", "Dock cam")));
        // Moved, they are no longer the top org's devices to pick.
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(main, main.getString(R.string.move));
        MoveSelectDeviceActivity again = (MoveSelectDeviceActivity) AppDriver.follow(main);
        // device_single_count with 0 shows that no devices are left in the top org to pick.
        DeviceJobs.waitFor(() -> AppDriver.texts(again).contains(again.getString(R.string.device_single_count, 0)), 10_000);
        assertTrue(AppDriver.texts(again).toString(), !AppDriver.texts(again).contains("Dock cam"));
    }

    @Test
    public void anNvrInTheMoveScreenOpensToItsChannelsAndOneIsPickedForTheNextStep() throws Exception {
        MainActivity main = openOrgWithDevices(loginEnterprise()).get();
        AppDriver.tapText(main, main.getString(R.string.move));
        MoveSelectDeviceActivity pick = (MoveSelectDeviceActivity) AppDriver.follow(main);
        View tree = pick.findViewById(R.id.rv_device_tree);
        DeviceJobs.waitFor(() -> AppDriver.texts(pick).contains("Gate NVR"), 10_000);

        // Tapping the NVR's name opens it to the channels published for it.
        AppDriver.tapText(tree, "Gate NVR");
        DeviceJobs.waitFor(() -> AppDriver.texts(tree).containsAll(List.of("Gate left", "Gate right")), 10_000);
        assertTrue(AppDriver.texts(tree).toString(), AppDriver.texts(tree).containsAll(List.of("Gate left", "Gate right")));
        AppDriver.tap(rowOf(AppDriver.viewWithText(tree, "Gate left")).findViewById(R.id.cb));
        // One ticked channel gives next_step_num formatted with 1, the same as a ticked device.
        assertEquals(String.format(pick.getString(R.string.next_step_num), 1), ((TextView) pick.findViewById(R.id.tv_next_step1)).getText().toString());
        AppDriver.tap(pick, R.id.tv_next_step1);
        assertEquals(AddDeviceOrgActivity.class.getName(), DeviceJobs.next(pick));
    }

    @Test
    public void searchFromTheHomeTabAsksTheServerForTheKeyword() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);

        AppDriver.tap(main, R.id.event_track_search_button);
        assertEquals(EnterpriseSearchActivity.class.getName(), DeviceJobs.next(main));
        EnterpriseSearchActivity search = (EnterpriseSearchActivity) AppDriver.follow(main);
        // Counts the requests so far, so that only requests made after typing are checked.
        int before = server.requests().size();
        AppDriver.type(search, R.id.search_words, "Gate");
        // Requests are matched as "METHOD path" strings, the same form lastBody is given above.
        String query = "POST /v2/eudms/devices/query_device_org_tree";
        DeviceJobs.waitFor(() -> server.requests().stream().skip(before).anyMatch(r -> r.equals(query)), 10_000);

        assertTrue(server.requests().toString(), server.requests().stream().skip(before).anyMatch(r -> r.equals(query)));
    }
}
