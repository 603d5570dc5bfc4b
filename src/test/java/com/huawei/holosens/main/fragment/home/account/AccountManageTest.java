/*
 * Opens account management through AccountScreens, which publishes the groups Staff and Guards and
 * waits for them. The test then publishes two users of g1 and opens the first group. The users
 * arrive from a separate get_group_users request, so the test waits for Bo to appear before
 * counting the list.
 */
package com.huawei.holosens.main.fragment.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The other version's account tree: the groups come from the server, and opening a group loads
 * and shows its users.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u8");
    }


    @Test
    public void openingAGroupShowsItsUsers() throws Exception {
        server.publish("/v1/ums/get_group_users", "{\"code\":1000,\"data\":[{\"user_id\":\"p1\",\"nickname\":\"Ann\","
                + "\"group_id\":\"g1\"},{\"user_id\":\"p2\",\"nickname\":\"Bo\",\"group_id\":\"g1\"}]}");
        AccountManageActivity screen = AccountScreens.manage(server);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(java.util.Arrays.asList("Staff", "Guards")));

        // Row 0 is Staff, the group g1 both users belong to; the tap goes to its item_layout.
        AppDriver.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Bo"), 10_000);
        // The adapter's flat data holds the two groups plus the two users just loaded, four items
        // in all.
        assertEquals(4, screen.adapter.getData().size());
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(java.util.Arrays.asList("Ann", "Bo")));
        assertTrue(server.requests().contains("POST /v1/ums/get_group_users"));
    }
}
