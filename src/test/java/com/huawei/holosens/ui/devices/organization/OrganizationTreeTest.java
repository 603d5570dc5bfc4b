/*
 * Both tests log in as an enterprise user through LocalStore and publish the server's org-tree
 * replies. They then launch the organization tree directly with a DevOrgBean in its intent and
 * wait for the listed names. The second test also re-publishes replies before creating a child
 * organization. It relays the name screen's result back to the tree by hand, then checks the add
 * request's body and the refreshed list.
 */
package com.huawei.holosens.ui.devices.organization;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * An enterprise's organization tree: an organization opened from the device tab lists its
 * sub-organizations and devices from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTreeTest {

    @Test
    public void organizationListsItsChildrenAndDevices() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The user type and enterprise id are stored before the tree is launched, so they are in
        // place when it opens.
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.putString("current_enterprirse", "ent-1");
        // Replies are published per path, so this one body answers every get_org_by_parent_id
        // call, whatever parent it names.
        server.publish("/v2/eudms/devices/get_org_by_parent_id",
                "{\"org_list\":[{\"device_org_id\":\"org-2\",\"device_org_name\":\"Floor 2\"}],"
                        + "\"device_list\":[{\"device_id\":\"SNORG\",\"device_name\":\"Lobby cam\",\"device_type\":\"IPC\"}]}");
        DevOrgBean org = new DevOrgBean();
        org.setDeviceOrgId("org-1");
        org.setDeviceOrgName("Head office");
        // The opened organization, its root's name and display mode 0 travel as extras.
        Intent intent = new Intent().putExtra("dev_org_bean", org).putExtra("root_dev_org_name", "Acme")
                .putExtra("dev_org_tree_display_mode", 0);
        OrganizationTreeActivity tree = DeviceJobs.launch(OrganizationTreeActivity.class, intent);
        DeviceJobs.waitFor(() -> AppDriver.texts(tree).contains("Lobby cam"), 20_000);

        assertTrue(AppDriver.texts(tree) + " " + server.requests(), AppDriver.texts(tree).contains("Lobby cam"));
        assertTrue(AppDriver.texts(tree).contains("Floor 2"));
        // Requests are recorded as "METHOD path", so the exact string checks that the tree posted
        // its read.
        assertTrue(server.requests().contains("POST /v2/eudms/devices/get_org_by_parent_id"));
    }

    /**
     * A child organization created from the picking tree (display mode 1): the add names the parent
     * and the typed name, and the tree, read again, shows the new organization. Frames are held (the
     * waits move the clock), so that a spinner left turning keeps no idle main looper busy forever.
     */
    @Test
    public void childOrganizationIsCreatedUnderItsParentAndShows() throws Exception {
        ShadowChoreographer.setPaused(true);
        CloudServer server = DeviceJobs.login();
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.putString("current_enterprirse", "ent-1");
        String floor = "{\"device_org_id\":\"org-2\",\"device_org_name\":\"Floor 2\",\"device_org_parent_id\":\"org-1\"}";
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":[" + floor + "]}");
        DevOrgBean org = new DevOrgBean();
        org.setDeviceOrgId("org-1");
        org.setDeviceOrgName("Head office");
        OrganizationTreeActivity tree = DeviceJobs.launch(OrganizationTreeActivity.class,
                new Intent().putExtra("dev_org_bean", org).putExtra("dev_org_tree_display_mode", 1));
        DeviceJobs.waitFor(() -> AppDriver.texts(tree).contains("Floor 2"), 20_000);
        // Both replies are swapped only after the first read has shown Floor 2. The reread after
        // the add then lists Kitchen beside it.
        server.publish("/v2/eudms/devices/add_device_org", "{\"device_org_id\":\"org-9\"}");
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":[" + floor
                + ",{\"device_org_id\":\"org-9\",\"device_org_name\":\"Kitchen\",\"device_org_parent_id\":\"org-1\"}]}");

        AppDriver.tap(tree, R.id.btn_create_org);
        // Robolectric records the started activity without running it. The test launches the name
        // screen itself from the captured intent.
        Intent edit = shadowOf(tree).getNextStartedActivityForResult().intent;
        EditContentActivity name = DeviceJobs.launch(EditContentActivity.class, edit);
        AppDriver.type(name, R.id.et_content, "Kitchen");
        AppDriver.tapText(name, name.getString(R.string.finish));
        // This must follow the finish tap, because the name screen's result code and intent are
        // set by it; receiveResult then delivers them to the tree as its activity result.
        shadowOf(tree).receiveResult(edit, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        DeviceJobs.waitFor(() -> AppDriver.texts(tree).contains("Kitchen"), 20_000);

        // sent is null when no add was posted; String.valueOf keeps the failure message printable
        // in that case.
        String sent = server.lastBody("POST /v2/eudms/devices/add_device_org");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"parent_id\":\"org-1\"")
                && sent.contains("\"device_org_name\":\"Kitchen\""));
        assertTrue(AppDriver.texts(tree) + " " + server.requests(), AppDriver.texts(tree).contains("Kitchen"));
    }
}
