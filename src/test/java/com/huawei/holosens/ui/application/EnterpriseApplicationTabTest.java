/*
 * Drives an enterprise user's Application tab under Robolectric through its counts, people
 * management, call management, device assignment and department switching. Each test logs in
 * through EnterpriseHomeTest.loginEnterprise, may store a user_role, and publishes the answers it
 * needs before calling openTab, which publishes the device and channel summaries and launches
 * MainActivity through DeviceJobs. The private helpers chain: peopleSearch opens people management
 * and searches for "Bob", personDetail builds Bob's detail from the intent its tap started,
 * devicePickerOf opens assign device from a detail, and deviceSearch switches that picker to
 * searching by device name. swipedOpen and inTapArea climb view parents to reach a row. After each
 * test the enterprise list answer is published as an empty object.
 */
package com.huawei.holosens.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.EnterpriseHomeListTest;
import com.huawei.holosens.ui.home.EnterpriseHomeTest;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.departmanagement.DepMemSelectDeviceActivity;
import com.huawei.holosens.ui.mine.departmanagement.OrgUserDetailActivity;
import com.huawei.holosens.ui.mine.departmanagement.SearchOrgUserActivity;
import com.huawei.holosens.ui.mine.departmanagement.SwitchDepartmentActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The Application tab of an enterprise user: the device counts and how many of the enterprise's
 * channels have management opened or closed, a pull that asks again, and the remote management
 * entries opening people management and call management with their data.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseApplicationTabTest {

    @After
    public void forget() throws Exception {
        // Runs after every test and publishes "{}" for the enterprise list path on
        // AppDriver.server().
        AppDriver.server().publish("/v2/eums/get_enterprise_list_app", "{}");
    }

    /**
     * The launch happens inside this call, so any answer a test needs at startup is published
     * before it; the channel list goes under the DeviceJobs.USER path segment.
     */
    private static MainActivity openTab(CloudServer server) throws Exception {
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"effective_channel_total\":5,"
                + "\"online_channel_total\":3,\"device_list\":[{\"device_id\":\"N1\",\"device_type\":\"NVR\",\"online_state\":1},"
                + "{\"device_id\":\"N2\",\"device_type\":\"NVR\",\"online_state\":0}]}");
        // Of the three channels, N1/1 carries MANAGEMENT_GRANT, N1/2 carries MANAGEMENT_ARREAR and
        // N2/1 carries no state; from these the tests expect 2 opened and 1 closed.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"channels\":["
                + "{\"parent_device_id\":\"N1\",\"channel_id\":\"1\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]},"
                + "{\"parent_device_id\":\"N1\",\"channel_id\":\"2\",\"channel_resource_state\":[\"MANAGEMENT_ARREAR\"]},"
                + "{\"parent_device_id\":\"N2\",\"channel_id\":\"1\",\"channel_resource_state\":[]}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        return main;
    }

    /** The swipe row holding the view, dragged open to show its edit and delete. */
    private static View swipedOpen(View inRow) {
        View swipe = inRow;
        // Climbs to the swipeMenu row; the view must lie inside one, because above the root the
        // parent is no longer a View and the cast throws.
        while (swipe.getId() != R.id.swipeMenu) {
            swipe = (View) swipe.getParent();
        }
        // swipeLeft from EnterpriseHomeListTest drags the row open, so its edit and delete buttons
        // can be tapped.
        EnterpriseHomeListTest.swipeLeft(swipe);
        return swipe;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompanyMemberIsOfferedCallManagementButNotPeopleManagement() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // user_role 2 is stored before openTab; with it, call management must show and people
        // management must not.
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 2);
        MainActivity main = openTab(server);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains(main.getString(R.string.call_management)), 10_000);
        assertFalse(AppDriver.texts(main).contains(main.getString(R.string.people_management)));
        // The counts come in before the test ends (a late answer would land in the next test).
        DeviceJobs.waitFor(() -> "2".equals(text(main, R.id.tv_opened_count)), 10_000);
        // The opened count is checked again after the wait, so a timeout fails here with the
        // expected and actual values.
        assertEquals("2", text(main, R.id.tv_opened_count));
    }

    @Test
    public void countsShowAndAPullAsksAgain() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        MainActivity main = openTab(server);
        // Waits for the opened count to reach 2, the value that follows from openTab's channel
        // list.
        DeviceJobs.waitFor(() -> "2".equals(text(main, R.id.tv_opened_count)), 10_000);

        assertEquals("2", text(main, R.id.tv_opened_count));
        assertEquals("1", text(main, R.id.tv_closed_count));
        // The device counts "1", "/2", "3" and "/5" must show as whole texts beside the management
        // counts.
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(List.of("1", "/2", "3", "/5")));
        // Each count stands just before its label, apart from it.
        for (int[] pair : new int[][] {{R.id.tv_opened_count, R.string.opened}, {R.id.tv_closed_count, R.string.closed}}) {
            View count = main.findViewById(pair[0]);
            // The gap is the label's left minus the count's right; it must be above 0 and at most
            // 8 dp, so at density 3.0 it may be from 1 to 24 px.
            int gap = AppDriver.viewWithText(main.getWindow().getDecorView(), main.getString(pair[1])).getLeft() - count.getRight();
            assertTrue(gap + " px", gap > 0 && gap <= 8 * main.getResources().getDisplayMetrics().density);
        }

        // The channel list is published again with only the GRANT channel, so a fresh read must
        // give 1 opened and 0 closed.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"channels\":["
                + "{\"parent_device_id\":\"N1\",\"channel_id\":\"1\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}");
        // The pull is started by autoRefresh on the EnterpriseApplicationFragment's
        // SmartRefreshLayout rather than by a drag.
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof EnterpriseApplicationFragment) {
                ((SmartRefreshLayout) tab.getView().findViewById(R.id.refresh_layout)).autoRefresh();
            }
        }
        // The closed count reaching 0 shows that the second read has arrived; the opened count is
        // then checked as well.
        DeviceJobs.waitFor(() -> "0".equals(text(main, R.id.tv_closed_count)), 10_000);
        assertEquals("1", text(main, R.id.tv_opened_count));
        assertEquals("0", text(main, R.id.tv_closed_count));
    }

    @Test
    public void remoteManagementEntriesOpenTheirScreens() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // The member query answers with Bob and Bobby, both in org o1, and the searches below look
        // for these two names.
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\"},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\"}]}");
        MainActivity main = openTab(server);
        // tv_other_label must read remote_management, the heading over the people and call
        // management entries.
        assertEquals(main.getString(R.string.remote_management), text(main, R.id.tv_other_label));

        AppDriver.tapText(main, main.getString(R.string.people_management));
        Activity people = AppDriver.follow(main);
        assertTrue(String.valueOf(people), people.getClass().getSimpleName().equals("SearchOrgUserActivity"));
        // The member search lists the people found (no crash).
        AppDriver.tap(people, R.id.search_member);
        // search_member opens a separate member search screen whose results appear in
        // search_specific_result.
        Activity members = AppDriver.follow(people);
        AppDriver.type(members, R.id.search_specific_words, "Bobby");
        View found = members.findViewById(R.id.search_specific_result);
        DeviceJobs.waitFor(() -> AppDriver.texts(found).contains("Bobby"), 10_000);
        assertTrue(AppDriver.texts(members).toString(), AppDriver.texts(found).contains("Bobby"));
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // Back on the people screen, "Bob" is typed into its own search field; texts are compared
        // as whole strings, so Bob and Bobby are two distinct rows.
        AppDriver.type(people, R.id.search_words, "Bob");
        DeviceJobs.waitFor(() -> AppDriver.texts(people).containsAll(List.of("Bob", "Bobby")), 10_000);
        View list = people.findViewById(R.id.rv_search_result_list);
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        // Each row must have a height and end inside the list's bottom edge: a list at 300 px that
        // is 900 px high allows a row bottom up to 1200 px.
        for (String name : List.of("Bob", "Bobby")) {
            View row = AppDriver.viewWithText(list, name);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            assertTrue(name + " at " + at[1] + ", " + row.getHeight() + " px high", row.getHeight() > 0
                    && at[1] + row.getHeight() <= listAt[1] + list.getHeight());
        }

        // Bobby's row is swiped open and its delete tapped; the confirm dialog must carry
        // confirm_delete_user formatted with Bobby.
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bobby")).findViewById(R.id.btn_delete));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(confirm).toString(), AppDriver.texts(confirm).contains(people.getString(R.string.confirm_delete_user, "Bobby"))
                && AppDriver.texts(confirm).stream().anyMatch(text -> text.contains("Bobby")));
        AppDriver.tapText(confirm, people.getString(R.string.delete));
        // Waits both for the delete_success toast and for Bobby's row to go; Bob's row must
        // remain.
        DeviceJobs.waitFor(() -> people.getString(R.string.delete_success).equals(AppDriver.lastToast())
                && !AppDriver.texts(list).contains("Bobby"), 10_000);
        assertEquals(people.getString(R.string.delete_success), AppDriver.lastToast());
        assertTrue(AppDriver.texts(list).toString(), !AppDriver.texts(list).contains("Bobby") && AppDriver.texts(list).contains("Bob"));

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // A contact Alice is stored in the local database under the management category text, with
        // true as its last argument; the toggle in her row must then read ON.
        AppDatabase.getInstance().contactDao().insert(new Contact("c1", "", "Alice", "13800001111",
                main.getString(R.string.management), "", true));
        AppDriver.tapText(main, main.getString(R.string.call_management));
        Activity calls = AppDriver.follow(main);
        assertTrue(String.valueOf(calls), calls.getClass().getSimpleName().equals("ContactActivity"));
        // The police category appearing marks the contact screen as loaded; management and
        // security must show beside it.
        DeviceJobs.waitFor(() -> AppDriver.texts(calls).contains(calls.getString(R.string.police)), 10_000);
        assertTrue(AppDriver.texts(calls).toString(), AppDriver.texts(calls).containsAll(List.of(
                calls.getString(R.string.management), calls.getString(R.string.security), calls.getString(R.string.police))));
        // A contact's row holds its default-number toggle, inside the tap area that sets it.
        DeviceJobs.waitFor(() -> AppDriver.texts(calls).contains("Alice"), 10_000);
        // The direct parent of Alice's text is taken as the contact's row, which holds both the
        // toggle and its tap area.
        View contact = (View) AppDriver.viewWithText(calls.getWindow().getDecorView(), "Alice").getParent();
        View toggle = contact.findViewById(R.id.contact_view_default_num_btn);
        View area = contact.findViewById(R.id.contact_view_default_num_layout);
        // The toggle must be shown, have a width, be a direct child of its tap area and be no
        // taller than that area.
        assertTrue(toggle.isShown() && toggle.getWidth() > 0 && toggle.getParent() == area && area.getHeight() >= toggle.getHeight());
        assertEquals("ON", ((android.widget.TextView) toggle).getText().toString());
    }

    private static Activity peopleSearch(CloudServer server, MainActivity main) throws Exception {
        AppDriver.tapText(main, main.getString(R.string.people_management));
        Activity people = AppDriver.follow(main);
        // Opens people management from the tab, types "Bob", and waits for both Bob and Bobby
        // before returning the screen.
        AppDriver.type(people, R.id.search_words, "Bob");
        DeviceJobs.waitFor(() -> AppDriver.texts(people).containsAll(List.of("Bob", "Bobby")), 10_000);
        return people;
    }

    @Test
    public void aPersonsDetailAndEditMenuOpenTheirScreens() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // user_role 1 is stored before the tab opens; the edit menu and detail actions are checked
        // for this role.
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"account\":\"13800000005\",\"user_org_name\":\"HQ\","
                + "\"user_status\":1,\"user_role\":\"2\"}");
        // The role-users answer gives current_num 1 and admin_num 5, the two numbers that the role
        // picker's hint must show as "1/5 ".
        server.publish("/v1/" + DeviceJobs.USER + "/enterprises/ent-1/role-users", "{\"current_num\":1,\"admin_num\":5}");
        server.publish("/v2/eums/get_top_user_org", "{\"user_org_id\":\"o1\",\"user_org_name\":\"HQ\"}");
        MainActivity main = openTab(server);
        Activity people = peopleSearch(server, main);
        View list = people.findViewById(R.id.rv_search_result_list);

        // Bob's row is swiped open and its edit tapped; the dialog it shows is kept so the same
        // instance can be checked as it closes and opens again.
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bob")).findViewById(R.id.btn_edit));
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        AppDriver.tapText(menu.getWindow().getDecorView(), people.getString(R.string.assign_device));
        DeviceJobs.waitFor(() -> shadowOf(people).peekNextStartedActivity() != null, 10_000);
        assertEquals(DepMemSelectDeviceActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
        // Choosing assign device must both start DepMemSelectDeviceActivity and dismiss the menu.
        assertTrue(!menu.isShowing());
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bob")).findViewById(R.id.btn_edit));
        // A second edit tap must show the same dialog instance again, and its cancel must close
        // it.
        assertTrue(menu.isShowing());
        AppDriver.tapText(menu.getWindow().getDecorView(), people.getString(R.string.cancel));
        assertTrue(!menu.isShowing());

        Thread.sleep(1100);
        // A plain tap on Bobby's row opens the detail screen.
        AppDriver.tapText(list, "Bobby");
        Activity detail = AppDriver.follow(people);
        assertEquals(OrgUserDetailActivity.class, detail.getClass());
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains(detail.getString(R.string.company_member)), 10_000);
        // LinkedHashMap keeps insertion order, so the taps run assign device, then switch
        // department, then full name, each after a guard sleep.
        java.util.Map<String, Class<?>> actions = new java.util.LinkedHashMap<>();
        actions.put(detail.getString(R.string.assign_device), DepMemSelectDeviceActivity.class);
        actions.put(detail.getString(R.string.switch_department), SwitchDepartmentActivity.class);
        actions.put(detail.getString(R.string.full_name), EditContentActivity.class);
        for (java.util.Map.Entry<String, Class<?>> action : actions.entrySet()) {
            Thread.sleep(1100);
            AppDriver.tapText(detail, action.getKey());
            // Each action's intent is taken off the queue and compared by full class name, with
            // the action's label as the message.
            assertEquals(action.getKey(), action.getValue().getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        Thread.sleep(1100);
        // Tapping the role text company_member opens the role picker, which must offer company
        // manager and department manager.
        AppDriver.tapText(detail, detail.getString(R.string.company_member));
        View roles = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(roles).toString(), AppDriver.texts(roles).containsAll(List.of(
                detail.getString(R.string.company_manager), detail.getString(R.string.department_manager))));
        // The hint counts the managers set out of the five allowed.
        assertTrue(AppDriver.texts(roles).toString(), AppDriver.texts(roles).stream().anyMatch(text -> text.startsWith("1/5 ")));
    }

    /** A department manager's member search: a company member's edit menu assigns devices and switches department; the administrator has no edit. */
    @Test
    public void aDepartmentManagerAssignsAMemberDevicesFromTheMemberSearch() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // user_role 3 is stored for the signed-in user, while Bob is published with user_role 2
        // and Bobby with user_role 1.
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 3);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"user_role\":2},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\",\"user_role\":1}]}");
        MainActivity main = openTab(server);
        AppDriver.tapText(main, main.getString(R.string.people_management));
        Activity people = AppDriver.follow(main);
        AppDriver.tap(people, R.id.search_member);
        Activity members = AppDriver.follow(people);
        AppDriver.type(members, R.id.search_specific_words, "Bob");
        View list = members.findViewById(R.id.search_specific_result);
        DeviceJobs.waitFor(() -> AppDriver.texts(list).containsAll(List.of("Bob", "Bobby")), 10_000);
        // When Bobby's row is swiped open, it must not show an edit button.
        assertTrue(!swipedOpen(AppDriver.viewWithText(list, "Bobby")).findViewById(R.id.btn_edit).isShown());

        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bob")).findViewById(R.id.btn_edit));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Bob's edit menu must show switch department, and its assign device must start
        // DepMemSelectDeviceActivity from the member search screen.
        assertTrue(AppDriver.texts(menu).toString(), AppDriver.viewWithText(menu, members.getString(R.string.switch_department)).isShown());
        AppDriver.tapText(menu, members.getString(R.string.assign_device));
        DeviceJobs.waitFor(() -> shadowOf(members).peekNextStartedActivity() != null, 10_000);
        assertEquals(DepMemSelectDeviceActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
    }

    /** A department manager's role picker on a company member's detail offers department manager, not the member's own role. */
    @Test
    public void aDepartmentManagerIsOfferedToMakeAMemberDepartmentManager() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 3);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"user_status\":1,\"user_role\":\"2\"}");
        // personDetail returns a controller, and get() gives the detail activity that the checks
        // use.
        OrgUserDetailActivity detail = personDetail(peopleSearch(server, openTab(server))).get();
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains(detail.getString(R.string.company_member)), 10_000);

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(detail, detail.getString(R.string.company_member));
        View roles = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker must offer department_manager and must not offer company_member, the role Bob
        // holds.
        assertTrue(AppDriver.texts(roles).toString(), AppDriver.texts(roles).contains(detail.getString(R.string.department_manager)));
        assertFalse(AppDriver.texts(roles).toString(), AppDriver.texts(roles).contains(detail.getString(R.string.company_member)));
    }

    /** A person's assign device lists the orgs; a device ticked there is the person's, ticked when the picker opens again. */
    @Test
    public void aPersonsDevicePickerTicksTheDevicesAssigned() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"user_org_name\":\"HQ\",\"user_status\":1,\"user_role\":\"2\"}");
        // The org answer holds Acme HQ at the root with one camera, Depot North as a leaf under
        // it, and the IPC-1 device Dock cam in the root org.
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":["
                + "{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\",\"camera_count\":1},"
                + "{\"device_org_id\":\"org-2\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot North\",\"is_leaf\":1}],"
                + "\"device_list\":[{\"device_id\":\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\",\"device_status\":1,"
                + "\"device_org_id\":\"org-root\"}]}");
        Activity people = peopleSearch(server, openTab(server));
        // Round 0 ticks Dock cam and saves; round 1 opens a fresh detail and picker for Bob, must
        // find the tick already set, and returns there.
        for (int round = 0; round < 2; round++) {
            // devicePicker taps Bob again through personDetail, so each round starts with a new
            // detail and a new picker.
            Activity picker = devicePicker(people);
            AppDriver.tapText(picker, "Acme HQ");
            DeviceJobs.waitFor(() -> AppDriver.texts(picker).containsAll(List.of("Depot North", "Dock cam")), 10_000);
            View row = AppDriver.viewWithText(picker.findViewById(R.id.rv_device_tree), "Dock cam");
            // Climbs to the direct child of whichever RecyclerView holds Dock cam, which is the
            // row carrying the cb checkbox.
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            com.huawei.holosens.ui.widget.MultiCheckBox tick = row.findViewById(R.id.cb);
            if (round == 1) {
                assertEquals(3, tick.checkState); // ticked, as assigned already
                return;
            }
            AppDriver.tap(tick);
            AppDriver.tap(picker, R.id.tv_finish);
            // add_success as the last toast marks the assignment as sent before round 1 begins.
            DeviceJobs.waitFor(() -> picker.getString(R.string.add_success).equals(AppDriver.lastToast()), 10_000);
            assertEquals(picker.getString(R.string.add_success), AppDriver.lastToast());
        }
    }

    /** Bob's detail, by a tap in the people search. */
    private static ActivityController<OrgUserDetailActivity> personDetail(Activity people) throws Exception {
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // Taps Bob in the results, takes the started intent off the queue and builds the detail
        // from it with Robolectric.buildActivity(...).setup(), so the caller holds a controller
        // that can later pause and resume the detail.
        AppDriver.tapText(people.findViewById(R.id.rv_search_result_list), "Bob");
        ActivityController<OrgUserDetailActivity> detail = Robolectric.buildActivity(OrgUserDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup();
        // The assign_device entry showing marks the detail as loaded.
        DeviceJobs.waitFor(() -> AppDriver.texts(detail.get()).contains(people.getString(R.string.assign_device)), 10_000);
        return detail;
    }

    /** Bob's assign device, by taps from the people search: the picker showing the enterprise's orgs. */
    private static Activity devicePicker(Activity people) throws Exception {
        return devicePickerOf(personDetail(people).get());
    }

    private static Activity devicePickerOf(Activity detail) throws Exception {
        // Taps assign device and follows it to the picker; the wait is for Acme HQ, the root org
        // name each caller publishes.
        AppDriver.tapText(detail, detail.getString(R.string.assign_device));
        Activity picker = AppDriver.follow(detail);
        DeviceJobs.waitFor(() -> AppDriver.texts(picker).contains("Acme HQ"), 10_000);
        return picker;
    }

    /** The picker's device search: select all ticks the devices found but the one assigned already, again clears them, and sure assigns those ticked. */
    @Test
    public void aPersonsDeviceSearchSelectsAll() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"user_status\":1,\"user_role\":\"2\"}");
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":[{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\"}]}");
        // get_user_device_list names IPC-1 as already Bob's, while devices/info lists N9, an NVR
        // with channel 1, and the cameras IPC-1 and IPC-2.
        server.publish("/v2/eudms/devices/get_user_device_list", "{\"code\":1000,\"data\":[{\"device_id\":\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\"}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/devices/info", "{\"device_total\":3,\"total\":\"3\",\"devices\":["
                + "{\"id\":7,\"device_id\":\"N9\",\"device_name\":\"Dock NVR\",\"device_type\":\"NVR\",\"channels\":[{\"channel_id\":\"1\",\"channel_name\":\"Gate\"}]},"
                + "{\"id\":8,\"device_id\":\"IPC-1\",\"device_name\":\"Dock cam\",\"device_type\":\"IPC\"},"
                + "{\"id\":9,\"device_id\":\"IPC-2\",\"device_name\":\"Dock cam 2\",\"device_type\":\"IPC\"}]}");
        Activity picker = devicePicker(peopleSearch(server, openTab(server)));
        View list = deviceSearch(picker, "Dock");
        DeviceJobs.waitFor(() -> AppDriver.texts(list).containsAll(List.of("Dock NVR", "Dock cam", "Dock cam 2")), 10_000);
        // tick reads the checkState of the cb checkbox in the row holding the given name, after
        // climbing to the list's direct child.
        java.util.function.Function<String, Integer> tick = name -> {
            View row = AppDriver.viewWithText(list, name);
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            return ((com.huawei.holosens.ui.widget.MultiCheckBox) row.findViewById(R.id.cb)).checkState;
        };
        // Three select-all taps expect the states 1, 0 and 1 on Dock NVR and Dock cam 2, while
        // Dock cam stays at 3; the sure button is enabled exactly when the state is 1.
        for (int state : new int[] {1, 0, 1}) {
            Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
            AppDriver.tap(picker, R.id.cb_select_all);
            // Waits for Dock cam 2 to reach the expected state before all three rows are read
            // together.
            DeviceJobs.waitFor(() -> tick.apply("Dock cam 2") == state, 10_000);
            assertEquals(List.of(state, 3, state), List.of(tick.apply("Dock NVR"), tick.apply("Dock cam"), tick.apply("Dock cam 2")));
            assertEquals(state == 1, picker.findViewById(R.id.tv_sure).isEnabled());
        }
        AppDriver.tap(picker, R.id.tv_sure);
        DeviceJobs.waitFor(() -> picker.getString(R.string.add_success).equals(AppDriver.lastToast()), 10_000);
        // The body sent after sure must name the NVR's channel as "N9/1" together with N9 and
        // IPC-2, and must not contain IPC-1, the device already assigned.
        String sent = server.lastBody("POST /v2/eudms/devices/add_user_devices");
        assertTrue(sent, sent.contains("\"N9/1\"") && sent.contains("\"N9\"") && sent.contains("\"IPC-2\"") && !sent.contains("IPC-1"));
    }

    /** The picker's search by device name, typed: its list. */
    private static View deviceSearch(Activity picker, String words) {
        // Opens the picker's search through event_track_fl_right, then its search-type popup at
        // ll_cur_search_type.
        AppDriver.tap(picker, R.id.event_track_fl_right);
        AppDriver.tap(picker, R.id.ll_cur_search_type);
        // The popup's devLayout is reached through the activity's searchTypePopup field, and the
        // device type label is tapped within its root view.
        View types = ((DepMemSelectDeviceActivity) picker).searchTypePopup.devLayout.getRootView();
        AppDriver.tapText(types, picker.getString(R.string.device));
        AppDriver.type(picker, R.id.search_words, words);
        // Results of the search by device name show in rv_device_tree2, not in the tree list
        // rv_device_tree.
        return picker.findViewById(R.id.rv_device_tree2);
    }

    /** Devices found by the picker's search and assigned are listed by name on the person's detail. */
    @Test
    public void devicesAssignedThroughTheSearchAreListedByName() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"user_status\":1,\"user_role\":\"2\"}");
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":[{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\"}]}");
        // devices/info lists N9, with its channel Gate, and IPC-2; this test publishes no user
        // device list.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/info", "{\"device_total\":2,\"total\":\"2\",\"devices\":["
                + "{\"id\":7,\"device_id\":\"N9\",\"device_name\":\"Dock NVR\",\"device_type\":\"NVR\",\"channels\":[{\"channel_id\":\"1\",\"channel_name\":\"Gate\"}]},"
                + "{\"id\":9,\"device_id\":\"IPC-2\",\"device_name\":\"Dock cam 2\",\"device_type\":\"IPC\"}]}");
        ActivityController<OrgUserDetailActivity> detail = personDetail(peopleSearch(server, openTab(server)));
        Activity picker = devicePickerOf(detail.get());
        View list = deviceSearch(picker, "Dock");
        DeviceJobs.waitFor(() -> AppDriver.texts(list).containsAll(List.of("Dock NVR", "Dock cam 2")), 10_000);
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // One select-all tap followed by sure assigns every device found.
        AppDriver.tap(picker, R.id.cb_select_all);
        AppDriver.tap(picker, R.id.tv_sure);
        DeviceJobs.waitFor(() -> picker.getString(R.string.add_success).equals(AppDriver.lastToast()), 10_000);
        assertEquals(picker.getString(R.string.add_success), AppDriver.lastToast());

        detail.pause().resume(); // back on the person's detail
        // Once resumed, the detail must list both devices by name.
        DeviceJobs.waitFor(() -> AppDriver.texts(detail.get()).containsAll(List.of("Dock NVR", "Dock cam 2")), 10_000);
        assertTrue(AppDriver.texts(detail.get()).toString(), AppDriver.texts(detail.get()).containsAll(List.of("Dock NVR", "Dock cam 2")));
        // One taken off by its row's delete is no longer listed when the detail reads again.
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(detail.get().getWindow().getDecorView(), "Dock cam 2")).findViewById(R.id.btn_delete));
        // The delete dialog is confirmed by its delete text; Dock NVR must still be listed once
        // Dock cam 2 is gone.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.delete));
        DeviceJobs.waitFor(() -> !AppDriver.texts(detail.get()).contains("Dock cam 2"), 10_000);
        assertTrue(AppDriver.texts(detail.get()).toString(), AppDriver.texts(detail.get()).contains("Dock NVR")
                && !AppDriver.texts(detail.get()).contains("Dock cam 2"));
    }

    /** A device of the person's whose name has a slash before its brackets is listed on their detail. */
    @Test
    public void aPersonsDeviceNamedWithASlashIsListed() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"role\":2},"
                + "{\"user_id\":\"u6\",\"nickname\":\"Bobby\",\"user_org_id\":\"o1\",\"role\":2}]}");
        server.publish("/v2/eums/get_user", "{\"nickname\":\"Bob\",\"user_status\":1,\"user_role\":\"2\"}");
        // The single assigned device is named "Gate 1/2 (north)", with a slash before its
        // brackets, and the detail must show that name as one whole text.
        server.publish("/v2/eudms/devices/get_user_device_list", "{\"code\":1000,\"data\":[{\"device_id\":\"IPC-1\","
                + "\"device_name\":\"Gate 1/2 (north)\",\"device_type\":\"IPC\"}]}");
        OrgUserDetailActivity detail = personDetail(peopleSearch(server, openTab(server))).get();
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains("Gate 1/2 (north)"), 10_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Gate 1/2 (north)"));
    }

    /** A person's name edited on their detail is the name the detail, and the people search back in front, read again. */
    @Test
    public void aPersonRenamedKeepsTheNewName() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\",\"user_role\":2,\"user_status\":1}]}");
        server.publish("/v2/eums/get_user", "{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_status\":1,\"user_role\":\"2\"}");
        server.publish("/v1/" + DeviceJobs.USER + "/enterprises/ent-1/role-users", "{\"current_num\":1,\"admin_num\":5}");
        MainActivity main = openTab(server);
        AppDriver.tapText(main, main.getString(R.string.people_management));
        // People management is built through Robolectric.buildActivity from the intent that main
        // started, so that people.pause().resume() can later bring it back to the front.
        ActivityController<SearchOrgUserActivity> people = Robolectric.buildActivity(SearchOrgUserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.type(people.get(), R.id.search_words, "Bob");
        View list = people.get().findViewById(R.id.rv_search_result_list);
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Bob"), 10_000);
        ActivityController<OrgUserDetailActivity> detail = personDetail(people.get());
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(detail.get(), detail.get().getString(R.string.full_name));
        // The peek leaves the request in the queue, and its intent is kept to pair with the edit
        // screen's result below.
        Intent editing = shadowOf(detail.get()).peekNextStartedActivityForResult().intent;
        Activity edit = AppDriver.follow(detail.get());
        AppDriver.type(edit, R.id.et_content, "Bobo");
        // Saves the name Bobo; the edit screen's result is then passed back to the detail through
        // receiveResult.
        AppDriver.tap(edit, R.id.event_track_fl_right);
        shadowOf(detail.get()).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        DeviceJobs.waitFor(() -> AppDriver.texts(detail.get()).contains("Bobo"), 10_000);
        assertTrue(AppDriver.texts(detail.get()).toString(), AppDriver.texts(detail.get()).contains("Bobo"));
        // The role set there too is the one the detail, its managers' count, and the people search back in front, read again.
        String manager = detail.get().getString(R.string.company_manager);
        Thread.sleep(1100);
        AppDriver.tapText(detail.get(), detail.get().getString(R.string.company_member));
        // Company manager is chosen in the role picker, and tv_job must then read it.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), manager);
        DeviceJobs.waitFor(() -> manager.equals(text(detail.get(), R.id.tv_job)), 10_000);
        assertEquals(manager, text(detail.get(), R.id.tv_job));
        // More than one role-users request shows that the count has been read again after the
        // change.
        DeviceJobs.waitFor(() -> server.requests().stream().filter(request -> request.endsWith("/role-users")).count() > 1, 10_000);
        // The picker shows the count read last; it is opened again until the count read after the change shows.
        android.app.Dialog roles = null;
        // Reopens the picker until its hint reads "2/5 " or ten seconds pass, cancelling the
        // previous dialog first; the last dialog is kept in roles for the assert below.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            if (roles != null) {
                AppDriver.tapText(roles.getWindow().getDecorView(), detail.get().getString(R.string.cancel));
            }
            Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
            // The role now shown on the detail is the company manager text, so tapping that text
            // opens the picker.
            AppDriver.tapText(detail.get(), manager);
            roles = ShadowDialog.getLatestDialog();
            if (AppDriver.texts(roles.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith("2/5 "))) {
                break;
            }
        }
        assertTrue(AppDriver.texts(roles.getWindow().getDecorView()).toString(),
                AppDriver.texts(roles.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith("2/5 ")));
        AppDriver.tapText(roles.getWindow().getDecorView(), detail.get().getString(R.string.cancel));
        // Resuming the people search makes it read again; its list must show Bobo and the company
        // manager role.
        people.pause().resume(); // back on the people search
        DeviceJobs.waitFor(() -> AppDriver.texts(list).containsAll(List.of("Bobo", manager)), 10_000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(List.of("Bobo", manager)));
    }

    /**
     * People management: a department found shows as a row, and a person's switch department lists
     * the top department's departments, each a row of its name and member count under their count,
     * then a tapped department's own, with the path bar leading back up; the title shows on one line;
     * the person is moved to the department shown.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the title's text as a device does
    public void switchDepartmentListsTheDepartments() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // The member query also returns a department, Bob team, which must show as a row inside a
        // layout_org_item tap area.
        server.publish("/v2/eums/query_user_org", "{\"user_items\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\"}],"
                + "\"user_org_items\":[{\"user_org_id\":\"o5\",\"user_org_name\":\"Bob team\"}]}");
        // In the department tree, HQ o1 is at the top, Sales o2 and Support o3 are under it, and
        // Inside sales o4 is under Sales; Sales has 2 active users of 3.
        server.publishList("/v2/eums/select_user_org", "[{\"user_org_id\":\"o1\",\"user_org_name\":\"HQ\"},"
                + "{\"user_org_id\":\"o2\",\"user_org_name\":\"Sales\",\"parent_user_org_id\":\"o1\",\"user_total\":3,\"user_active_total\":2},"
                + "{\"user_org_id\":\"o3\",\"user_org_name\":\"Support\",\"parent_user_org_id\":\"o1\"},"
                + "{\"user_org_id\":\"o4\",\"user_org_name\":\"Inside sales\",\"parent_user_org_id\":\"o2\"}]");
        server.publish("/v2/eums/get_user_org", "{\"users\":[{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\"}]}");
        server.publish("/v2/eums/get_user", "{\"user_id\":\"u5\",\"nickname\":\"Bob\",\"user_org_id\":\"o1\","
                + "\"user_org_name\":\"HQ\",\"user_status\":1,\"user_role\":\"2\"}");
        MainActivity main = openTab(server);
        AppDriver.tapText(main, main.getString(R.string.people_management));
        Activity people = AppDriver.follow(main);
        AppDriver.type(people, R.id.search_words, "Bob");
        DeviceJobs.waitFor(() -> AppDriver.texts(people).containsAll(List.of("Bob", "Bob team")), 10_000);
        assertTrue(inTapArea(AppDriver.viewWithText(people.findViewById(R.id.rv_search_result_list), "Bob team")));

        AppDriver.tap(swipedOpen(AppDriver.viewWithText(people.findViewById(R.id.rv_search_result_list), "Bob"))
                .findViewById(R.id.btn_edit));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), people.getString(R.string.switch_department));
        Activity departments = AppDriver.follow(people);
        DeviceJobs.waitFor(() -> AppDriver.texts(departments).contains("Support"), 10_000);
        android.widget.TextView title = departments.findViewById(R.id.tv_share_title1);
        // The title must take one line, with no ellipsized characters.
        assertTrue(title.getLineCount() == 1 && title.getLayout().getEllipsisCount(0) == 0);
        View list = departments.findViewById(R.id.recycler_view);
        // department_count formatted with 2 counts HQ's two departments, Sales and Support.
        assertTrue(AppDriver.viewWithText(list, departments.getString(R.string.department_count, 2)).getHeight() > 0);
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        for (String name : List.of("Sales", "Support")) {
            View row = AppDriver.viewWithText(list, name);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            assertTrue(name + " at " + at[1], inTapArea(row) && at[1] + row.getHeight() <= listAt[1] + list.getHeight());
        }
        // "(2/3)" is Sales' user_active_total over its user_total, and it must lie inside the
        // row's tap area.
        assertTrue(inTapArea(AppDriver.viewWithText(list, "(2/3)")));

        // Tapping Sales lists its own department, Inside sales, and Support leaves the list.
        AppDriver.tapText(departments, "Sales");
        DeviceJobs.waitFor(() -> AppDriver.texts(departments).contains("Inside sales"), 10_000);
        assertTrue(AppDriver.texts(departments).toString(), !AppDriver.texts(departments).contains("Support"));
        // The path bar keeps HQ beside Sales: tapped, it lists HQ's departments again.
        View head = departments.findViewById(R.id.rv_head);
        // The path bar rv_head must keep HQ, and tapping HQ lists Sales and Support again.
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(head, "HQ") != null, 10_000);
        Thread.sleep(1100);
        AppDriver.tapText(head, "HQ");
        DeviceJobs.waitFor(() -> AppDriver.texts(departments).contains("Support"), 10_000);
        assertTrue(AppDriver.texts(departments).toString(), AppDriver.texts(list).containsAll(List.of("Sales", "Support")));
        Thread.sleep(1100);
        // Sales is opened again and tv_finish tapped, so the move goes to the department shown,
        // Sales, and not to one under it.
        AppDriver.tapText(list, "Sales");
        DeviceJobs.waitFor(() -> AppDriver.texts(departments).contains("Inside sales"), 10_000);
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tap(departments, R.id.tv_finish);
        DeviceJobs.waitFor(() -> departments.getString(R.string.move_success).equals(AppDriver.lastToast()), 10_000);
        String moved = server.lastBody("POST /v2/eums/move_user_org");
        // The move body must target o2 and name Bob's id u5.
        assertTrue(moved, moved.contains("\"target_user_org_id\":\"o2\"") && moved.contains("u5"));
        // Bob's detail reads his new department.
        Thread.sleep(1100);
        // Although get_user was published with user_org_name HQ, Bob's detail must read Sales.
        AppDriver.tapText(people.findViewById(R.id.rv_search_result_list), "Bob");
        Activity detail = AppDriver.follow(people);
        android.widget.TextView department = detail.findViewById(R.id.tv_org_name);
        DeviceJobs.waitFor(() -> "Sales".equals(department.getText().toString()), 10_000);
        assertEquals("Sales", department.getText().toString());

        // Switching again: Bob is a member of Sales now, no longer of HQ.
        Thread.sleep(1100);
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(people.findViewById(R.id.rv_search_result_list), "Bob"))
                .findViewById(R.id.btn_edit));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), people.getString(R.string.switch_department));
        Activity again = AppDriver.follow(people);
        View members = again.findViewById(R.id.recycler_view);
        DeviceJobs.waitFor(() -> AppDriver.texts(members).contains("Support"), 10_000);
        // At the top level the member list must no longer include Bob, and opening Sales must list
        // Bob beside Inside sales.
        assertFalse(AppDriver.texts(members).toString(), AppDriver.texts(members).contains("Bob"));
        Thread.sleep(1100);
        AppDriver.tapText(members, "Sales");
        DeviceJobs.waitFor(() -> AppDriver.texts(members).contains("Bob"), 10_000);
        assertTrue(AppDriver.texts(members).toString(), AppDriver.texts(members).containsAll(List.of("Bob", "Inside sales")));
    }

    /** A department renamed from its row's edit is listed by the new name when the search reads again, and leaves it deleted. */
    @Test
    public void aDepartmentRenamedIsListedByTheNewName() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // The member query returns only the department Bob team.
        server.publish("/v2/eums/query_user_org", "{\"user_org_items\":[{\"user_org_id\":\"o5\",\"user_org_name\":\"Bob team\"}]}");
        MainActivity main = openTab(server);
        AppDriver.tapText(main, main.getString(R.string.people_management));
        Activity people = AppDriver.follow(main);
        AppDriver.type(people, R.id.search_words, "Bob");
        View list = people.findViewById(R.id.rv_search_result_list);
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Bob team"), 10_000);
        // The department's edit dialog takes the new name in share_by_password_view_name and saves
        // it with its positive button.
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bob team")).findViewById(R.id.btn_edit));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.type(dialog.findViewById(R.id.share_by_password_view_name), "Bob crew");
        AppDriver.tap(dialog.findViewById(R.id.btn_share_by_password_positive));
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Bob crew"), 10_000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Bob crew"));
        // Deleted, it leaves the list.
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // The renamed row is swiped open and deleted, and the deletion is confirmed by the
        // dialog's delete text.
        AppDriver.tap(swipedOpen(AppDriver.viewWithText(list, "Bob crew")).findViewById(R.id.btn_delete));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), people.getString(R.string.delete));
        DeviceJobs.waitFor(() -> !AppDriver.texts(list).contains("Bob crew"), 10_000);
        assertFalse(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Bob crew"));
    }

    /** Whether the text lies inside its row's tap area, shown and of some size. */
    private static boolean inTapArea(View text) {
        View area = text;
        // Climbs to the layout_org_item ancestor and stops with null when a parent is not a View,
        // so a text outside any row gives false instead of throwing.
        while (area != null && area.getId() != R.id.layout_org_item) {
            area = area.getParent() instanceof View ? (View) area.getParent() : null;
        }
        // The text must be shown, have a width and a height, and be no taller than its row's area.
        return area != null && text.isShown() && text.getWidth() > 0 && text.getHeight() > 0
                && area.getHeight() >= text.getHeight();
    }

    @Test
    public void smartAppsOpenTheirScreens() throws Exception {
        MainActivity main = openTab(EnterpriseHomeTest.loginEnterprise());

        // The entries match the personal tab's, except that target group management opens
        // EnterpriseSmartFuncSelectDeviceActivity and no sharing management entry is checked.
        String[][] apps = {
            {main.getString(R.string.line_statistics), "LineStatisticsActivity"},
            {main.getString(R.string.heat_map), "HeatMapActivity"},
            {main.getString(R.string.face_check_in), "AttendanceRecordActivity"},
            {main.getString(R.string.target_group_management), "EnterpriseSmartFuncSelectDeviceActivity"},
            {main.getString(R.string.cloud_voice), "CloudVoiceActivity"},
        };
        for (String[] app : apps) {
            Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
            AppDriver.tapText(main, app[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(app[0] + " opened " + next, next != null && next.getComponent().getClassName().endsWith(app[1]));
        }
    }

    /** Target group management opens the enterprise's device tree: its orgs, and an org's devices once tapped. */
    @Test
    public void targetGroupPickerListsTheEnterpriseTree() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // The child-org answer gives Acme HQ as a non-leaf root and Depot North as a leaf with
        // devices, and org-2's device list holds Gate NVR.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":["
                + "{\"device_org_id\":\"org-root\",\"device_org_parent_id\":\"0\",\"device_org_name\":\"Acme HQ\",\"is_leaf\":0},"
                + "{\"device_org_id\":\"org-2\",\"device_org_parent_id\":\"org-root\",\"device_org_name\":\"Depot North\",\"is_leaf\":1,\"has_devices\":1}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-2/devices", "{\"device_total\":1,\"devices\":[{"
                + "\"device_id\":\"DEV-7\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\","
                + "\"access_protocol\":\"HOLO\",\"channel_allocated_total\":1}]}");
        MainActivity main = openTab(server);

        AppDriver.tapText(main, main.getString(R.string.target_group_management));
        Activity picker = AppDriver.follow(main);
        DeviceJobs.waitFor(() -> AppDriver.texts(picker).contains("Depot North"), 10_000);
        // Before any tap, the picker must show the select_device title and Depot North.
        assertTrue(AppDriver.texts(picker).toString(), AppDriver.texts(picker).containsAll(
                List.of(picker.getString(R.string.select_device), "Depot North")));

        AppDriver.tapText(picker, "Depot North");
        DeviceJobs.waitFor(() -> AppDriver.texts(picker).contains("Gate NVR"), 10_000);
        assertTrue(AppDriver.texts(picker).toString(), AppDriver.texts(picker).contains("Gate NVR"));
        // Its search lists the org found.
        server.publishList("/v2/eudms/devices/query_device_org_tree", "[{\"device_org_id\":\"org-2\",\"device_org_name\":\"Gate yard\","
                + "\"is_result\":1,\"is_leaf\":1,\"devices\":[{\"device_id\":\"DEV-7\",\"device_name\":\"Gate NVR\","
                + "\"device_type\":\"NVR\",\"device_state\":\"ONLINE\",\"access_protocol\":\"HOLO\"}]}]");
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // The search answer published above renames org-2 to Gate yard and marks it as a result,
        // so Gate yard can only come from the search; the search screen is opened by its text and
        // followed.
        AppDriver.tapText(picker, picker.getString(R.string.search));
        Activity search = AppDriver.follow(picker);
        AppDriver.type(search, R.id.search_words, "Gate");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Gate yard"), 10_000);
        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).contains("Gate yard"));
    }
}
