package com.huawei.holosens.ui.mine.departmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.home.EnterpriseHomeListTest;
import com.huawei.holosens.ui.home.EnterpriseHomeTest;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * People of a device and the enterprise's member tree: the device's users are listed, each taken off
 * by its row's button or a long press; adding one opens the tree of the top department (its
 * sub-departments and members, read from the server), and a tap on a member binds the device to
 * that member.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentMembersTest {

    /**
     * With a zero measure spec (UNSPECIFIED), the list measures freely and is then laid out on a
     * 1080 by 1920 frame. This makes it create and attach its row views, so getChildAt returns
     * rows afterwards.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Home's tree, then the camera's channel: its live view, whose settings open the camera's
     * detail, whose people management row opens the device's users.
     */
    private static UserManagementActivity peopleOfTheCamera(CloudServer server) throws Exception {
        // A single root organisation is published with is_leaf 0, so tapping it in the home tree
        // loads the camera list below.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\","
                + "\"device_org_name\":\"Acme HQ\",\"camera_count\":1,\"camera_online_count\":1,\"is_leaf\":0}]}");
        // The camera has one channel carrying the MANAGEMENT_GRANT state.
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":1,\"devices\":[{"
                + "\"device_id\":\"SNU\",\"device_name\":\"Gate\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\","
                + "\"channel_allocated_total\":1,\"channels\":[{\"device_channel_id\":\"SNU/0\",\"parent_device_id\":\"SNU\","
                + "\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Gate\",\"channel_state\":\"ONLINE\","
                + "\"access_protocol\":\"HOLO\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Acme HQ"), 10_000);
        AppDriver.tapText(main, "Acme HQ");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate"), 10_000);
        LiveBroadActivity live = DeviceRoutes.tapInto(main, "Gate");
        // Settings is opened only after the player reports a received I-frame, with a longer
        // 20-second wait.
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null
                && live.playViewModel.getCurrentPlayItem().isIFrameReceive(), 20_000);
        DeviceDetailActivity detail = DeviceRoutes.tapInto(live, live.getString(R.string.setting));
        AppDriver.endSurfaceThreads();
        // People management is tapped only after the detail bean has arrived and the loading view
        // has left the VISIBLE state.
        DeviceJobs.waitFor(() -> detail.devInfoBean != null && detail.loadingView.getVisibility() != View.VISIBLE, 20_000);
        return DeviceRoutes.tapInto(detail, detail.getString(R.string.people_management));
    }

    @Test
    public void deviceUsersListedAndAMemberFromTheTreeAdded() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        server.publish("/v2/eudms/devices/get_holo_device_detail", "{\"device_id\":\"SNU\",\"device_name\":\"Gate\","
                + "\"device_type\":\"IPC\",\"device_state\":\"ONLINE\","
                + "\"user_list\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\"},{\"user_id\":\"u6\",\"nickname\":\"Carol\"}]}");
        // The tree reply gives top department HQ, one sub-department, Sales, and one member, Dave.
        // The tree therefore shows two rows, with Sales at 0 and Dave at 1.
        server.publish("/v2/eums/get_top_user_org", "{\"user_org_id\":\"o1\",\"user_org_name\":\"HQ\"}");
        server.publishList("/v2/eums/select_user_org", "[{\"user_org_id\":\"o2\",\"user_org_name\":\"Sales\"}]");
        server.publish("/v2/eums/get_user_org", "{\"users\":[{\"user_id\":\"u9\",\"nickname\":\"Dave\"}]}");

        UserManagementActivity users = peopleOfTheCamera(server);
        RecyclerView userList = users.findViewById(R.id.rv_device_tree);
        DeviceJobs.waitFor(() -> AppDriver.texts(users).containsAll(List.of("Bob", "Carol")), 10_000);
        // Each user row must have height and end above the list's bottom edge. For example, with
        // the list at y 200 and height 1000, a row at y 1150 with height 100 fails because 1250 is
        // greater than 1200.
        int[] listAt = new int[2];
        userList.getLocationOnScreen(listAt);
        for (String name : List.of("Bob", "Carol")) {
            View row = AppDriver.viewWithText(userList, name);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            assertTrue(name + " at " + at[1], row.getHeight() > 0 && at[1] + row.getHeight() <= listAt[1] + userList.getHeight());
        }

        // The swiped row's button takes Bob off the device; a long press on Carol's row offers the same.
        String unbind = "POST /v2/eudms/devices/del_single_operator";
        View bob = AppDriver.viewWithText(userList, "Bob");
        // The loop climbs from the name to the swipeMenu row, which is the view swiped and the one
        // holding the unbind button. With no such ancestor, getParent would eventually return a
        // non-View and the cast would fail.
        while (bob.getId() != R.id.swipeMenu) {
            bob = (View) bob.getParent();
        }
        EnterpriseHomeListTest.swipeLeft(bob);
        AppDriver.tap(bob.findViewById(R.id.btn_edit));
        DeviceJobs.waitFor(() -> server.lastBody(unbind) != null, 10_000);
        assertTrue(server.lastBody(unbind), server.lastBody(unbind).contains("u5"));
        // The device's users read again have Bob no more.
        DeviceJobs.waitFor(() -> userList.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(1, userList.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(users).contains("Carol"));
        View carol = AppDriver.viewWithText(userList, "Carol");
        // The loop climbs to the ll_item_element row, which is where the long press is delivered.
        while (carol.getId() != R.id.ll_item_element) {
            carol = (View) carol.getParent();
        }
        AppDriver.longPress(carol);
        // The long-press menu is a popup window, so it is taken from Robolectric's record of the
        // latest popup.
        View bubble = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.tapText(bubble, users.getString(R.string.cancel_assign));
        // Two unbind bodies are expected: the first for u5 (Bob) and the second for u6 (Carol).
        DeviceJobs.waitFor(() -> server.bodies(unbind).size() == 2, 10_000);
        assertTrue(server.bodies(unbind).toString(), server.bodies(unbind).get(1).contains("u6"));
        assertEquals(users.getString(R.string.delete_success), AppDriver.lastToast());

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // The title bar's finish button reads "add" on this screen.
        assertEquals(users.getString(R.string.add), ((TextView) users.findViewById(R.id.tv_finish)).getText().toString());
        AppDriver.tap(users, R.id.tv_finish);
        // Robolectric only records the start request, and this call consumes it. The tree screen
        // is then launched with that same intent, so it receives what the users screen put in the
        // intent.
        Intent next = Shadows.shadowOf(users).getNextStartedActivity();
        assertEquals(OrgMemberTreeActivity.class.getName(), next.getComponent().getClassName());

        OrgMemberTreeActivity tree = AppDriver.launch(OrgMemberTreeActivity.class, next);
        RecyclerView rows = tree.findViewById(R.id.recycler_view);
        // Two rows are expected, Sales and Dave.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10_000);
        laidOut(rows);
        assertTrue(AppDriver.texts(tree).contains("Sales"));

        // Row 1 is the member Dave, so clicking it sends the add_single_operator request.
        rows.getChildAt(1).performClick();
        AppDriver.waitFor(() -> tree.getString(R.string.bind_success).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v2/eudms/devices/add_single_operator"));
        assertTrue(tree.isFinishing());
        // Back on the device's users, read again, Dave is one of them.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the screen on the main thread is what makes it fetch its users
        // again. The published detail reply is unchanged, so Dave appearing is checked only as
        // shown text.
        system.runOnMainSync(() -> {
            system.callActivityOnPause(users);
            system.callActivityOnResume(users);
        });
        DeviceJobs.waitFor(() -> AppDriver.texts(users).contains("Dave"), 10_000);
        assertTrue(AppDriver.texts(users).toString(), AppDriver.texts(users).contains("Dave"));
    }

    @After
    public void unpublish() throws Exception {
        // The app's click throttle keeps the last tap's wall-clock time in static state: its
        // window is let lapse so that the next test's first tap counts.
        Thread.sleep(1100);
        CloudServer server = AppDriver.server();
        server.publish("/v2/eudms/devices/get_holo_device_detail", "{}");
        server.publish("/v2/eums/get_top_user_org", "{}");
        server.publishList("/v2/eums/select_user_org", "[]");
        server.publish("/v2/eums/get_user_org", "{}");
        // The user type is put back to 0 for the tests that follow.
        LocalStore.INSTANCE.putInt("user_type", 0);
    }
}
