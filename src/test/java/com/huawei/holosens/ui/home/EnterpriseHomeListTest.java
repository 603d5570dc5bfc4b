/*
 * Exercises the enterprise home in MainActivity and the screens it opens: the favourite list, a
 * camera's live view, the SIP info dialog, org rename, create and delete, search and the
 * enterprise switcher. Each test logs in through EnterpriseHomeTest.loginEnterprise and publishes
 * its server bodies. Most go through openTree, which publishes a three-org tree and two favourites
 * and waits until both are drawn. Checks read the visible texts, the recorded requests and the
 * last posted bodies, waiting with DeviceJobs.waitFor because every load answers asynchronously.
 * The @After hook republishes empty enterprise and invitation lists.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.AddDeviceOrgActivity;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.search.EnterpriseSearchActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.departmanagement.EnterpriseInvitationActivity;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The enterprise home as a user meets it: each favourite and each org of the tree once, an org
 * row's menu (rename), the add menu, the search's devices and an invitation's agree control.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseHomeListTest {

    @After
    public void forget() throws Exception {
        // Some tests publish an enterprise list or an invitation. Resetting both here keeps those
        // answers from reaching tests that run later against the server AppDriver returns.
        AppDriver.server().publish("/v2/eums/get_enterprise_list_app", "{}");
        AppDriver.server().publishList("/v2/eums/get_enterprise_invite_list", "[]");
    }

    /**
     * Publishes the tree and favourites, launches Home and waits for Yard cam and Depot South, the
     * last entry of each list, as the sign that both loaded. Tests that need device answers for an
     * org publish them on their own paths.
     */
    static MainActivity openTree(CloudServer server) throws Exception {
        // org-root has parent "0" and the two depots name it as parent. Its 3 cameras, 2 online,
        // equal the depots' sums: 1 plus 2 cameras, 1 plus 1 online.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":["
                + "{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\","
                + "\"camera_count\":3,\"camera_online_count\":2,\"is_leaf\":0},"
                + "{\"device_org_id\":\"org-2\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot North\","
                + "\"camera_count\":1,\"camera_online_count\":1,\"is_leaf\":1,\"has_devices\":1},"
                + "{\"device_org_id\":\"org-3\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot South\","
                + "\"camera_count\":2,\"camera_online_count\":1,\"is_leaf\":1,\"has_devices\":1}]}");
        // channel_total 2 matches the two items, both online; DEV-2 is Lobby cam and DEV-3 is Yard
        // cam.
        server.publish("/v2/eudms/devices/get_favorite_list", "{\"channel_total\":2,\"channel_online_total\":2,\"channel_items\":["
                + "{\"device_id\":\"DEV-2\",\"channel_id\":\"0\",\"channel_name\":\"Lobby cam\",\"channel_status\":1},"
                + "{\"device_id\":\"DEV-3\",\"channel_id\":\"0\",\"channel_name\":\"Yard cam\",\"channel_status\":1}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).containsAll(List.of("Yard cam", "Depot South")), 10_000);
        return main;
    }

    @Test
    public void favouritesAndOrgsAreListedOnce() throws Exception {
        MainActivity main = openTree(EnterpriseHomeTest.loginEnterprise());

        List<String> texts = AppDriver.texts(main);
        for (String name : List.of("Lobby cam", "Yard cam", "Depot North", "Depot South")) {
            // A frequency of exactly 1 catches a row drawn twice as well as one missing.
            assertEquals(texts.toString(), 1, Collections.frequency(texts, name));
        }
    }

    /**
     * Each favourite's card shows its picture above its name; "more" lists them, and a row's
     * long press offers a labelled delete that sends the row's channel.
     */
    @Test
    public void aFavouriteIsDeletedFromItsRowsLongPressBubble() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);
        // The density converts dp thresholds to pixels; at density 2, 48 dp is 96 px.
        float dp = main.getResources().getDisplayMetrics().density;
        // row climbs from the name's text view to the card that holds it, so the picture is looked
        // up within that card.
        View card = row(AppDriver.viewWithText(main.getWindow().getDecorView(), "Yard cam"));
        View picture = card.findViewById(R.id.riv_channel_thumbnail);
        assertTrue(picture.isShown() && picture.getHeight() >= 48 * dp);

        // "more" opens the favourite list activity, which follow returns.
        AppDriver.tap(main, R.id.tv_favorite_more);
        Activity favourites = AppDriver.follow(main);
        DeviceJobs.waitFor(() -> AppDriver.texts(favourites).containsAll(List.of("Lobby cam", "Yard cam")), 10_000);
        // Titled, with edit and delete as controls of the usual size; edit puts a check box in each row.
        assertTrue(AppDriver.texts(favourites).containsAll(List.of(main.getString(R.string.favorite_list), main.getString(R.string.edit))));
        for (int id : new int[] {R.id.tv_favorite_edit, R.id.tv_favorite_delete}) {
            View control = favourites.findViewById(id);
            // Edit and delete must each be shown and at least 48 dp in both width and height.
            assertTrue(control.isShown() && control.getWidth() >= 48 * dp && control.getHeight() >= 48 * dp);
        }
        // Edit mode shows a check box, tb_select, in each row.
        AppDriver.tap(favourites, R.id.tv_favorite_edit);
        View yard = row(AppDriver.viewWithText(favourites.getWindow().getDecorView(), "Yard cam"));
        assertTrue(yard.findViewById(R.id.tb_select).isShown());
        // The row must have a height and stay under 120 dp with its check box shown.
        assertTrue(yard.getHeight() > 0 && yard.getHeight() < 120 * dp);
        // A long press opens a popup rather than a dialog, so it is read from the application
        // shadow's latest popup window.
        yard.performLongClick();
        AppDriver.idle();
        PopupWindow bubble = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = bubble.getContentView().findViewById(R.id.tv_delete);
        assertEquals(main.getString(R.string.delete), delete.getText().toString());
        assertTrue(delete.getHeight() >= 48 * dp);
        AppDriver.tap(delete);
        String remove = "POST /v1/user-1/devices/channels/favorite/delete";
        // The delete posts asynchronously, so the wait is for a recorded body at that key.
        DeviceJobs.waitFor(() -> server.lastBody(remove) != null, 10_000);

        // DEV-3 is Yard cam's device, so the delete carries the long-pressed row's channel and not
        // Lobby cam's.
        assertTrue(server.requests().toString(), String.valueOf(server.lastBody(remove)).contains("DEV-3"));
        // The list read again holds the other favourite only.
        DeviceJobs.waitFor(() -> !AppDriver.texts(favourites).contains("Yard cam"), 10_000);
        assertTrue(AppDriver.texts(favourites).toString(), AppDriver.texts(favourites).contains("Lobby cam")
                && !AppDriver.texts(favourites).contains("Yard cam"));
    }

    /** A camera outside the favourites: its live view's favourite control adds it, and the favourite list then shows it. */
    @Test
    public void aCameraAddedFromItsLiveViewIsInTheFavouriteList() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);
        // org-2 is Depot North, and DEV-9 is not a favourite, so the control should add it.
        toggleFavouriteInLiveView(server, main, "org-2", "Depot North", "DEV-9", "Gate");

        DeviceJobs.waitFor(() -> main.getString(R.string.add_favorite_success).equals(AppDriver.lastToast()), 10_000);
        // DeviceJobs.requested checks the recorded requests for the add call.
        assertTrue(server.requests().toString(), DeviceJobs.requested(server, "POST /v2/eudms/devices/add_favorite"));
        // openLiveView names the channel after the device plus " cam", hence "Gate cam".
        favouriteListShowing(main, "Gate cam");
    }

    /** A favourite's live view: the favourite control deletes it (no add), and the favourite list then lacks it. */
    @Test
    public void aFavouritesLiveViewControlDeletesIt() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);
        // DEV-3 in org-3 is the favourite Yard cam, so the same control should delete it instead.
        toggleFavouriteInLiveView(server, main, "org-3", "Depot South", "DEV-3", "Yard");

        DeviceJobs.waitFor(() -> main.getString(R.string.del_favorite_success).equals(AppDriver.lastToast()), 10_000);
        assertFalse(server.requests().toString(), DeviceJobs.requested(server, "POST /v2/eudms/devices/add_favorite"));
        // The list is opened once Lobby cam shows and must then lack Yard cam.
        assertFalse(AppDriver.texts(favouriteListShowing(main, "Lobby cam")).contains("Yard cam"));
    }

    /** A camera its org lists offline: its live view says so, with its retry, and does not play. */
    @Test
    public void anOfflineCamerasLiveViewSaysItIsOffline() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);
        // Published with state OFFLINE for both the device and its channel.
        LiveBroadActivity live = openLiveView(server, main, "org-2", "Depot North", "DEV-9", "Gate", "OFFLINE");
        String offline = main.getString(R.string.device_offline_due_to_network_or_power_off);
        // Waits until a current play item exists and reports connect status 41, allowing up to 20
        // seconds.
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null
                && live.playViewModel.getCurrentPlayItem().getConnectStatus() == 41, 20_000);
        // Texts are read only from the pager's current fragment, the page of the camera that was
        // opened.
        View page = live.fragments.get(live.viewPager.getCurrentItem()).getView();
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(page, offline) != null && AppDriver.viewWithText(page, offline).isShown(), 10_000);
        // The finally block finishes the live view and ends its surface threads even when an
        // assertion fails, so they do not run on into later tests.
        try {
            assertTrue(AppDriver.texts(page).toString(), AppDriver.viewWithText(page, offline) != null
                    && AppDriver.viewWithText(page, offline).isShown() && page.findViewById(R.id.btn_retry).isShown());
            // No I-frame received means nothing was played.
            assertFalse(live.playViewModel.getCurrentPlayItem().isIFrameReceive());
            // The stream request was still made, and for DEV-9.
            assertTrue(String.valueOf(server.lastBody("POST /v2/eudms/devices/get_holo_livestream")).contains("DEV-9"));
        } finally {
            live.finish();
            AppDriver.endSurfaceThreads();
        }
    }

    /** The org's camera (channel 0, named after the device with " cam") opened from Home's tree, then its favourite control tapped. */
    private static void toggleFavouriteInLiveView(CloudServer server, MainActivity main, String org, String orgName,
            String device, String name) throws Exception {
        // Opened as ONLINE so that playback can start before the control is tapped.
        LiveBroadActivity live = openLiveView(server, main, org, orgName, device, name, "ONLINE");
        // The favourite control is tapped only after isIFrameReceive reports true.
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null
                && live.playViewModel.getCurrentPlayItem().isIFrameReceive(), 20_000);
        AppDriver.tap(live, R.id.rl_portrait_favorite);
    }

    /** The org's camera (channel 0, named after the device with " cam"), in the state given, opened from Home's tree. */
    private static LiveBroadActivity openLiveView(CloudServer server, MainActivity main, String org, String orgName,
            String device, String name, String state) throws Exception {
        // One device with one channel, id 0, named name plus " cam", in the given state, under the
        // org's device path. It is published before the org is tapped, so the expansion finds it.
        server.publish("/v1/user-1/device-orgs/" + org + "/devices", "{\"device_total\":1,\"devices\":[{\"device_id\":\"" + device
                + "\",\"device_name\":\"" + name + "\",\"device_type\":\"IPC\",\"device_state\":\"" + state + "\",\"channel_allocated_total\":1,"
                + "\"channels\":[{\"device_channel_id\":\"" + device + "/0\",\"parent_device_id\":\"" + device + "\",\"parent_device_type\":\"IPC\","
                + "\"channel_id\":\"0\",\"channel_name\":\"" + name + " cam\",\"channel_state\":\"" + state + "\",\"access_protocol\":\"HOLO\","
                + "\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}]}");
        // Tapping the org's name expands it, and the device row appears under it.
        AppDriver.tapText(main, orgName);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains(name), 10_000);
        // DeviceRoutes.tapInto taps the named row and returns the live view it opens.
        return DeviceRoutes.tapInto(main, name);
    }

    /** The favourite list that Home's "more" opens, once it shows the name. */
    private static Activity favouriteListShowing(MainActivity main, String name) throws Exception {
        AppDriver.tap(main, R.id.tv_favorite_more);
        Activity favourites = AppDriver.follow(main);
        DeviceJobs.waitFor(() -> AppDriver.texts(favourites).contains(name), 10_000);
        // Returns the list only after it shows the name, so callers can check the rest of its
        // texts.
        assertTrue(AppDriver.texts(favourites).toString(), AppDriver.texts(favourites).contains(name));
        return favourites;
    }

    /**
     * An unregistered national-standard camera in an org: its row's dialog offers its SIP info,
     * which shows each value under its label, with copy and confirm buttons.
     */
    @Test
    public void anUnregisteredCamerasSipInfoShowsItsValuesAndButtons() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // Published before openTree, which does not touch this device path.
        server.publish("/v1/user-1/device-orgs/org-2/devices", "{\"device_total\":1,\"devices\":[{\"device_id\":\"GB1\","
                + "\"device_name\":\"Gate GB\",\"device_type\":\"IPC\",\"device_state\":\"UNREGISTERED\","
                + "\"access_protocol\":\"GB28181\"}]}");
        // The answer the SIP dialog shows; the checks below look for the IP and port among its
        // texts.
        server.publish("/v2/eudms/devices/get_device_sip", "{\"device_id\":\"GB1\",\"sip_server_id\":\"34020000002000000001\","
                + "\"sip_server_domain\":\"3402000000\",\"sip_server\":\"10.0.0.9\",\"sip_port\":\"5060\"}");
        MainActivity main = openTree(server);
        AppDriver.tapText(main, "Depot North");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate GB"), 10_000);
        View gateGb = row(AppDriver.viewWithText(main.getWindow().getDecorView(), "Gate GB"));
        assertTagShown(gateGb);
        // An unregistered row shows its tag and no check box.
        assertFalse(gateGb.findViewById(R.id.cb).isShown());
        // Tapping the row opens a dialog whose ll_sip entry leads to the SIP info dialog.
        AppDriver.tap(gateGb);
        View unregistered = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.tap(unregistered.findViewById(R.id.ll_sip));
        // The SIP dialog opens after its request answers, so the wait is on the latest dialog's
        // type.
        DeviceJobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SIPInfoDialog, 10_000);
        View sip = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        List<String> shown = AppDriver.texts(sip);
        // Labels and values are both read from the texts, along with the copy-all button.
        assertTrue(shown.toString(), shown.containsAll(List.of(main.getString(R.string.add_device_params_sip_ip), "10.0.0.9",
                main.getString(R.string.add_device_params_sip_port), "5060", main.getString(R.string.copy_all))));
        AppDriver.tapText(sip, main.getString(R.string.confirm));
        // Confirm closes the SIP dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An NVR opened, closed and opened again lists its camera once. */
    @Test
    public void anNvrOpenedASecondTimeListsItsCameraOnce() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // One NVR in Depot North with one channel, Gate cam.
        server.publish("/v1/user-1/device-orgs/org-2/devices", "{\"device_total\":1,\"devices\":[{\"device_id\":\"NVR-1\","
                + "\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\",\"channel_allocated_total\":1,"
                + "\"channels\":[{\"channel_id\":\"1\",\"channel_name\":\"Gate cam\",\"channel_state\":\"ONLINE\"}]}]}");
        MainActivity main = openTree(server);
        AppDriver.tapText(main, "Depot North");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate NVR"), 10_000);
        // Two visits, each opening the NVR, checking that Gate cam appears exactly once, then
        // tapping again to close it, so the second visit catches a camera added again on
        // reopening.
        for (int visit = 0; visit < 2; visit++) {
            AppDriver.tapText(main, "Gate NVR");
            DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate cam"), 5_000);
            assertEquals(AppDriver.texts(main).toString(), 1, Collections.frequency(AppDriver.texts(main), "Gate cam"));
            AppDriver.tapText(main, "Gate NVR");
        }
    }

    /** The row's unregistered tag shows its image. */
    static void assertTagShown(View row) {
        ImageView tag = row.findViewById(R.id.iv_unregistered_tag);
        // Shown, with a drawable and a non-zero size, so a blank or collapsed tag fails.
        assertTrue(tag.isShown() && tag.getDrawable() != null && tag.getWidth() > 0 && tag.getHeight() > 0);
    }

    /** The list row (the recycler's child) that holds the view. */
    private static View row(View view) {
        // Climbs until the parent is a RecyclerView; the view must sit inside a row, or the climb
        // runs off the top of the hierarchy.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void renamingAnOrgSendsItsId() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // This enterprise list is reset by forget after the test.
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":1,\"enterprise_list\":[{\"enterprise_id\":\"ent-1\","
                + "\"enterprise_name\":\"Acme\"}]}");
        MainActivity main = openTree(server);
        View row = AppDriver.viewWithText(main.getWindow().getDecorView(), "Depot North");
        View swipe = row;
        // Climbs from the name to the swipe-menu container that holds the row's hidden buttons.
        while (swipe.getId() != R.id.swipeMenu) {
            swipe = (View) swipe.getParent();
        }
        // The left swipe reveals the rename button.
        swipeLeft(swipe);
        AppDriver.tap(swipe.findViewById(R.id.btn_rename));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The field stands above cancel and confirm, which stand side by side, in a dialog wide enough to type in.
        int[] field = new int[2];
        int[] cancel = new int[2];
        int[] confirm = new int[2];
        dialog.findViewById(R.id.edittext).getLocationOnScreen(field);
        dialog.findViewById(R.id.btn_negative).getLocationOnScreen(cancel);
        dialog.findViewById(R.id.btn_positive).getLocationOnScreen(confirm);
        // The field's bottom is at or above cancel's top, cancel and confirm share a top edge with
        // cancel on the left, and the dialog is at least 250 dp wide.
        assertTrue(field[1] + dialog.findViewById(R.id.edittext).getHeight() <= cancel[1] && cancel[1] == confirm[1]
                && cancel[0] < confirm[0] && dialog.getWidth() >= 250 * main.getResources().getDisplayMetrics().density);
        AppDriver.type(dialog.findViewById(R.id.edittext), "Depot East");
        AppDriver.tap(dialog.findViewById(R.id.btn_positive));
        String edit = "POST /v2/eudms/devices/edit_device_org";
        // The edit posts asynchronously, so the wait is for its recorded body.
        DeviceJobs.waitFor(() -> server.lastBody(edit) != null, 10_000);

        String body = server.lastBody(edit);
        // The body carries the row's org id, org-2, together with the new name.
        assertTrue(body, body.contains("\"device_org_id\":\"org-2\"") && body.contains("\"device_org_name\":\"Depot East\""));
        // A pull reads the tree again: the new name stays.
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Depot East"), 10_000);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = findParent(main.findViewById(R.id.rv));
        String tree = "POST /v2/eudms/devices/get_child_org";
        // Counts tree reads so far; the wait below needs at least two more after the pull.
        long reads = server.requests().stream().filter(tree::equals).count();
        // autoRefresh starts a pull as a user's drag would.
        refresh.autoRefresh();
        DeviceJobs.waitFor(() -> server.requests().stream().filter(tree::equals).count() >= reads + 2 && !refresh.isRefreshing()
                && AppDriver.texts(main).contains("Depot South"), 10_000);
        // Depot North must stay gone after the pull, not only before it.
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Depot East") && !AppDriver.texts(main).contains("Depot North"));
    }

    private static com.scwang.smart.refresh.layout.SmartRefreshLayout findParent(View list) {
        // Climbs to the enclosing refresh layout; the list must sit inside one, or the climb runs
        // off the top of the hierarchy.
        while (!(list instanceof com.scwang.smart.refresh.layout.SmartRefreshLayout)) {
            list = (View) list.getParent();
        }
        return (com.scwang.smart.refresh.layout.SmartRefreshLayout) list;
    }

    /**
     * Sends a down, two moves and an up along the view's vertical middle, from 10 px inside the
     * right edge to 10 px from the left. On a 1000 px wide view, x goes 990, 940, 10.
     */
    public static void swipeLeft(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = {view.getWidth() - 10f, view.getWidth() - 60f, 10f};
        // Every event shares downTime now, and the event time grows by 20 ms per step, up to 60 ms
        // for the up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, xs[2], y, 0));
        // Three settle calls run before the method returns, so the view has handled the gesture
        // when the caller taps its buttons.
        DeviceJobs.settle();
        DeviceJobs.settle();
        DeviceJobs.settle();
    }

    @Test
    public void theAddMenuCreatesAnOrgUnderTheChosenOrg() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);

        // The add button opens a popup, read from the application shadow like the favourites
        // bubble.
        AppDriver.tap(main, R.id.add_button);
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppDriver.texts(menu.getContentView()).contains(main.getString(R.string.home_add_device)));
        // The add-org entry opens AddDeviceOrgActivity, which follow returns.
        AppDriver.tapText(menu.getContentView(), main.getString(R.string.add_device_org));
        Activity create = AppDriver.follow(main);
        assertEquals(AddDeviceOrgActivity.class, create.getClass());
        // Passes when no loading dialog was created or once it is hidden.
        DeviceJobs.waitFor(() -> ((BaseActivity) create).loadingDialog == null || !((BaseActivity) create).loadingDialog.isShowing(), 10_000);
        DeviceJobs.waitFor(() -> AppDriver.texts(create).containsAll(List.of("Depot North", "Depot South")), 10_000);

        View south = null;
        // Each depot row's create control must carry its label and be at least 48 dp tall. After
        // the loop, south holds Depot South's control because that row is checked last.
        for (String name : List.of("Depot North", "Depot South")) {
            View row = AppDriver.viewWithText(create.getWindow().getDecorView(), name);
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            TextView createControl = row.findViewById(R.id.tv_create);
            assertEquals(create.getString(R.string.create_child_org), createControl.getText().toString());
            assertTrue(name + " " + createControl.getWidth() + "x" + createControl.getHeight(), createControl.isShown()
                    && createControl.getWidth() > 0 && createControl.getHeight() >= 48 * create.getResources().getDisplayMetrics().density);
            south = createControl;
        }
        AppDriver.tap(south);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.type(dialog.findViewById(R.id.share_by_password_view_name), "Depot East");
        // The dialog's field takes the new org's name, and its positive button submits it.
        AppDriver.tap(dialog.findViewById(R.id.btn_share_by_password_positive));
        String add = "POST /v2/eudms/devices/add_device_org";
        String created = create.getString(R.string.create_success);
        DeviceJobs.waitFor(() -> created.equals(AppDriver.lastToast()), 10_000);

        assertEquals(created, AppDriver.lastToast());
        String body = server.lastBody(add);
        // org-3 is Depot South's id from openTree, so the new org goes under the tapped row.
        assertTrue(body, body.contains("\"parent_id\":\"org-3\"") && body.contains("\"device_org_name\":\"Depot East\""));
        // The list read again holds it under the org chosen.
        DeviceJobs.waitFor(() -> !((BaseActivity) create).isLoadingShowing(), 10_000);
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // Tapping Depot South expands it to show its children, where the new org should appear.
        AppDriver.tapText(create, "Depot South");
        DeviceJobs.waitFor(() -> AppDriver.texts(create).contains("Depot East"), 10_000);
        assertTrue(AppDriver.texts(create).toString(), AppDriver.texts(create).contains("Depot East"));
    }

    /** An empty org deleted from its row is gone when Home reads its tree again (a pull collapses what was open). */
    @Test
    public void anEmptyOrgDeletedStaysGoneOnAPull() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":1,\"enterprise_list\":[{\"enterprise_id\":\"ent-1\","
                + "\"enterprise_name\":\"Acme\"}]}");
        // A tree of its own: Depot West has camera_count 0 and is the empty org to delete, while
        // Depot North has one device to show when expanded.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":["
                + "{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\",\"camera_count\":1,\"is_leaf\":0},"
                + "{\"device_org_id\":\"org-2\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot North\","
                + "\"camera_count\":1,\"camera_online_count\":1,\"is_leaf\":1,\"has_devices\":1},"
                + "{\"device_org_id\":\"org-4\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot West\",\"camera_count\":0,\"is_leaf\":1}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-2/devices", "{\"device_total\":1,\"devices\":[{\"device_id\":\"IPC-1\","
                + "\"device_name\":\"Dock cam\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\",\"channel_allocated_total\":1}]}");
        // Launched directly instead of through openTree, as this tree differs from the shared one.
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Depot West"), 10_000);
        // Taps delete inside Depot West's row, then the confirm dialog's own delete.
        AppDriver.tapText(row(AppDriver.viewWithText(main.getWindow().getDecorView(), "Depot West")), main.getString(R.string.delete));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.delete));
        DeviceJobs.waitFor(() -> !AppDriver.texts(main).contains("Depot West"), 10_000);
        AppDriver.tapText(main, "Depot North");
        // Expanding Depot North shows Dock cam, which the pull below must collapse.
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Dock cam"), 10_000);
        // The camera's row ends in its arrow.
        android.widget.ImageView arrow = ((View) AppDriver.viewWithText(main.getWindow().getDecorView(), "Dock cam").getParent())
                .findViewById(R.id.iv_dev_org_ipc_right_enter);
        assertTrue(String.valueOf(arrow), arrow.isShown() && arrow.getWidth() > 0 && arrow.getDrawable() != null);

        View list = main.findViewById(R.id.rv);
        // Climbs to the refresh layout in the same way as findParent.
        while (!(list instanceof com.scwang.smart.refresh.layout.SmartRefreshLayout)) {
            list = (View) list.getParent();
        }
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) list).autoRefresh();
        // After the pull Dock cam is hidden while Depot North remains, which shows the tree was
        // read again.
        DeviceJobs.waitFor(() -> !AppDriver.texts(main).contains("Dock cam") && AppDriver.texts(main).contains("Depot North"), 10_000);
        // The deleted org must not come back with the new read.
        assertFalse(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Depot West"));
    }

    @Test
    public void searchListsTheMatchingOrgAndItsDevices() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTree(server);
        // Published after openTree and before typing. The answer holds one matching org with an
        // online NVR and an unregistered IPC.
        server.publishList("/v2/eudms/devices/query_device_org_tree", "[{\"device_org_id\":\"org-2\",\"device_org_name\":\"Gate yard\","
                + "\"is_result\":1,\"is_leaf\":1,\"devices\":["
                + "{\"device_id\":\"DEV-7\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\"},"
                + "{\"device_id\":\"DEV-8\",\"device_name\":\"Gate IPC\",\"device_type\":\"IPC\",\"device_state\":\"UNREGISTERED\"}]}]");

        AppDriver.tap(main, R.id.event_track_search_button);
        Activity search = AppDriver.follow(main);
        // Typing alone triggers the search, since no submit is tapped.
        AppDriver.type(search, R.id.search_words, "Gate");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Gate yard"), 10_000);
        // Tapping the result org lists its devices.
        AppDriver.tapText(search, "Gate yard");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).containsAll(List.of("Gate NVR", "Gate IPC")), 10_000);

        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).containsAll(List.of("Gate NVR", "Gate IPC")));
        // The NVR row ends in its multi-view icon, not a check box.
        View nvrRow = (View) AppDriver.viewWithText(search.getWindow().getDecorView(), "Gate NVR").getParent();
        View multiView = nvrRow.findViewById(R.id.iv_multi_view);
        // The multi-view icon is shown and at least 24 px in each dimension, a pixel check rather
        // than dp.
        assertTrue(multiView.isShown() && multiView.getWidth() >= 24 && multiView.getHeight() >= 24);
        assertTrue(!nvrRow.findViewById(R.id.cb).isShown());
        // The unregistered IPC's row shows its tag, checked the same way as in the org tree.
        assertTagShown((View) AppDriver.viewWithText(search.getWindow().getDecorView(), "Gate IPC").getParent());
    }

    @Test
    public void anInvitationIsAgreedFromTheEnterpriseSwitch() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // One pending invitation, which the switcher lists with an agree control.
        server.publishList("/v2/eums/get_enterprise_invite_list", "[{\"enterprise_id\":\"ent-3\",\"enterprise_name\":\"West Shop\"}]");
        MainActivity main = openTree(server);

        // Tapping the enterprise name opens the enterprise switch screen.
        AppDriver.tap(main, R.id.ll_enterprise_name);
        Activity switcher = AppDriver.follow(main);
        // The agree control appears only after the invitation list loads.
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(switcher.getWindow().getDecorView(), switcher.getString(R.string.agree)) != null, 10_000);
        AppDriver.tapText(switcher, switcher.getString(R.string.agree));

        // DeviceJobs.next gives the class name of the activity the switcher started, which must be
        // the invitation screen.
        assertEquals(EnterpriseInvitationActivity.class.getName(), DeviceJobs.next(switcher));
    }
}
