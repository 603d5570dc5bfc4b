package com.huawei.holosens.ui.mine.departmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * People of a device and the enterprise's member tree: the device's users are listed; adding one
 * opens the tree of the top department (its sub-departments and members, read from the server),
 * and a tap on a member binds the device to that member.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentMembersTest {

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void deviceUsersListedAndAMemberFromTheTreeAdded() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-e1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.putString("current_enterprirse", "e1");
        LocalStore.INSTANCE.putInt("user_type", 1);
        server.publish("/v2/eudms/devices/get_holo_device_detail",
                "{\"device_id\":\"SNU\",\"device_name\":\"Gate\",\"user_list\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\"}]}");
        server.publish("/v2/eums/get_top_user_org", "{\"user_org_id\":\"o1\",\"user_org_name\":\"HQ\"}");
        server.publishList("/v2/eums/select_user_org", "[{\"user_org_id\":\"o2\",\"user_org_name\":\"Sales\"}]");
        server.publish("/v2/eums/get_user_org", "{\"users\":[{\"user_id\":\"u9\",\"nickname\":\"Carol\"}]}");

        Intent open = new Intent().putExtra("dev_bean", new DevBean("SNU", "Gate", "IPC", 1, 0));
        UserManagementActivity users = AppDriver.launch(UserManagementActivity.class, open);
        RecyclerView userList = users.findViewById(R.id.rv_device_tree);
        AppDriver.waitFor(() -> userList.getAdapter().getItemCount() == 1, 10_000);
        laidOut(userList);
        assertTrue(AppDriver.texts(users).contains("Bob"));

        AppDriver.tap(users, R.id.tv_finish);
        Intent next = Shadows.shadowOf(users).getNextStartedActivity();
        assertEquals(OrgMemberTreeActivity.class.getName(), next.getComponent().getClassName());

        OrgMemberTreeActivity tree = AppDriver.launch(OrgMemberTreeActivity.class, next);
        RecyclerView rows = tree.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10_000);
        laidOut(rows);
        assertTrue(AppDriver.texts(tree).contains("Sales"));

        rows.getChildAt(1).performClick();
        AppDriver.waitFor(() -> tree.getString(R.string.bind_success).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v2/eudms/devices/add_single_operator"));
        assertTrue(tree.isFinishing());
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
        LocalStore.INSTANCE.putInt("user_type", 0);
    }
}
