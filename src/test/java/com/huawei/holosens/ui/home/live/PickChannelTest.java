package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking cameras from the organisation tree: the root's devices come from the server, a checked
 * camera is kept, and Finish hands back its "device/channel" id.
 */
@RunWith(RobolectricTestRunner.class)
public class PickChannelTest {

    @After
    public void clearPicks() {
        // The pick cache is a shared singleton, so checked channels would otherwise carry into
        // later tests.
        PickCache.INS.reset();
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void checkedCameraIsHandedBackOnFinish() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.putString("current_enterprirse", "ENT1");
        server.publish("/v2/eudms/devices/get_org_by_parent_id", "{\"org_list\":[],\"device_list\":["
                + "{\"device_id\":\"DEV7\",\"device_name\":\"Lobby\",\"device_type\":\"IPC\",\"channel_total\":1}]}");
        // Emptying the table first means the final assertNotNull passes only if picking and
        // finishing stored the channel.
        AppDatabase.getInstance().channelDao().deleteAll();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PickChannelActivity.start(from, null, 7);
        PickChannelActivity pick = (PickChannelActivity) AppDriver.follow(from);
        AppDriver.waitFor(() -> AppDriver.texts(pick).contains("Lobby"), 10_000);
        RecyclerView tree = pick.findViewById(R.id.rv_device_tree);
        // RecyclerView creates its view holders only when laid out; without this measure and
        // layout, findViewHolderForAdapterPosition(0) would return null.
        tree.measure(0, 0);
        tree.layout(0, 0, 1080, 1920);
        // Position 0 is Lobby, the only device the server lists.
        tree.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        AppDriver.tap(pick, R.id.tv_finish);

        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("DEV7/0", shadowOf(pick).getResultIntent().getStringExtra("CHECKED_CHANNEL_IDS"));
        assertNotNull(AppDatabase.getInstance().channelDao().findByDeviceChannelId("DEV7/0"));
    }
}
