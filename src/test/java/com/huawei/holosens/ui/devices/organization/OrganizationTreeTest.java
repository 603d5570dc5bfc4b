package com.huawei.holosens.ui.devices.organization;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An enterprise's organization tree: an organization opened from the device tab lists its
 * sub-organizations and devices from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTreeTest {

    @Test
    public void organizationListsItsChildrenAndDevices() throws Exception {
        CloudServer server = DeviceJobs.login();
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.putString("current_enterprirse", "ent-1");
        server.publish("/v2/eudms/devices/get_org_by_parent_id",
                "{\"org_list\":[{\"device_org_id\":\"org-2\",\"device_org_name\":\"Floor 2\"}],"
                        + "\"device_list\":[{\"device_id\":\"SNORG\",\"device_name\":\"Lobby cam\",\"device_type\":\"IPC\"}]}");
        DevOrgBean org = new DevOrgBean();
        org.setDeviceOrgId("org-1");
        org.setDeviceOrgName("Head office");
        Intent intent = new Intent().putExtra("dev_org_bean", org).putExtra("root_dev_org_name", "Acme")
                .putExtra("dev_org_tree_display_mode", 0);
        OrganizationTreeActivity tree = DeviceJobs.launch(OrganizationTreeActivity.class, intent);
        DeviceJobs.waitFor(() -> AppDriver.texts(tree).contains("Lobby cam"), 20_000);

        assertTrue(AppDriver.texts(tree) + " " + server.requests(), AppDriver.texts(tree).contains("Lobby cam"));
        assertTrue(AppDriver.texts(tree).contains("Floor 2"));
        assertTrue(server.requests().contains("POST /v2/eudms/devices/get_org_by_parent_id"));
    }
}
