package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen asks for the groups of the user's current scene: the default scene of the scene
 * list, not an empty id.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentSceneTest {

    @Test
    public void mainScreenAsksForTheDefaultScenesGroups() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publishList("/v1/udms/get_group", "[{\"group_id\":\"scene-8\",\"group_name\":\"Office\",\"group_type\":1},"
                + "{\"group_id\":\"scene-9\",\"group_name\":\"Home\",\"group_type\":0}]");
        String groups = "GET /v1/" + DeviceJobs.USER + "/groups/scene-9/scenes";

        DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> server.requests().contains(groups), 10_000);

        assertTrue(server.requests().toString(), server.requests().contains(groups));
        assertFalse(server.requests().contains("GET /v1/" + DeviceJobs.USER + "/groups//scenes"));
        assertEquals("scene-9", LocalStore.INSTANCE.getString("current_scene"));
    }
}
