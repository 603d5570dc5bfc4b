package com.huawei.holosens.main.fragment.my.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's "my devices" screen, opened from the My tab: it shows the user's group,
 * device and channel tree as the server sends it, and the empty state when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {
    private static final String TREE = "/v1/udms/get_group_and_device_tree";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
    }

    @Test
    public void treeOfGroupsDevicesAndChannelsIsShown() throws Exception {
        server.publish(TREE, "{\"code\":1000,\"data\":[{\"group_id\":\"g1\",\"group_name\":\"Shop\","
                + "\"device_total\":1,\"device_list\":[{\"device_id\":\"d1\",\"device_name\":\"Back door NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":1,"
                + "\"channel_name\":\"Till\",\"channel_state\":1}]}]}]}");
        MyDevicesActivity screen = AppDriver.launch(MyDevicesActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3, 10_000);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_device_layout).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(java.util.Arrays.asList("Shop", "Back door NVR", "Till")));
        assertTrue(server.requests().contains("POST " + TREE));
    }

    @Test
    public void noGroupsShowTheEmptyStateAndTheDefaultGroup() throws Exception {
        server.publish(TREE, "{\"code\":1000,\"data\":[]}");
        MyDevicesActivity screen = AppDriver.launch(MyDevicesActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_device_layout).getVisibility());
    }
}
