/*
 * Checks the name search over devices and their channels, opened two ways. From My devices, the
 * match picked is returned as the activity result. When the search is launched directly with a
 * group list and the search_from_home flag, the match picked starts JVMultiPlayActivity. search()
 * types into the name field, fires the keyboard's search action and waits for the first row, and
 * tests then read the adapter count and tap the row's item_layout.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching the user's devices and channels by name in the other version: from "my devices" the
 * match picked is handed back; from home a match is played at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DevSearchTest {
    /**
     * An NVR n1 with two channels, Till and Shop door, and an IPC c1 with none; the tests' search
     * names are picked against these names.
     */
    private static final String DEVICES = "{\"device_id\":\"n1\",\"device_name\":\"Shop NVR\",\"device_type\":\"NVR\",\"channel_list\":["
            + "{\"device_id\":\"n1\",\"channel_id\":1,\"channel_name\":\"Till\",\"channel_state\":1},"
            + "{\"device_id\":\"n1\",\"channel_id\":2,\"channel_name\":\"Shop door\",\"channel_state\":1}]},"
            + "{\"device_id\":\"c1\",\"device_name\":\"Yard cam\",\"device_type\":\"IPC\",\"channel_list\":[]}";
    /**
     * Wraps DEVICES in group g1, the group id that a picked channel is expected to carry back.
     */
    private static final String GROUPS = "[{\"group_id\":\"g1\",\"group_name\":\"Shop\",\"device_list\":[" + DEVICES + "]}]";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        // The token and user id are stored before any screen opens.
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        // A finger types here: the field gives up its focus when the search is made.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void untouched() {
        // Touch mode is switched back off after each test, since it was switched on in signIn.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppDriver.endSurfaceThreads();
    }

    /** Types the name and presses the keyboard's search key. */
    private static RecyclerView search(Activity screen, String name) throws InterruptedException {
        EditText input = screen.findViewById(R.id.name);
        AppDriver.type(input, name);
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.search_list);
        // The wait also ends when there is no adapter or the list is empty, so a refused or empty
        // search returns without waiting for a row; it gives up after two seconds.
        AppDriver.waitFor(() -> list.getAdapter() == null || list.getAdapter().getItemCount() == 0
                || list.findViewHolderForAdapterPosition(0) != null, 2_000);
        return list;
    }

    /** The search of My devices, as its search bar opens it. */
    private Activity fromMyDevices() throws Exception {
        MyDevicesActivity devices = MyDeviceRows.open(server, DEVICES, 5);
        AppDriver.tap(devices, R.id.search);
        return AppDriver.follow(devices);
    }

    @Test
    public void theChannelPickedIsHandedBack() throws Exception {
        Activity screen = fromMyDevices();

        RecyclerView list = search(screen, "Till");
        // Searching for Till matches only the NVR's first channel, so the list holds a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(screen).contains("Till"));
        AppDriver.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The pick comes back as a DevSearch under dev_bean, carrying the device, the channel and
        // the group found.
        DevSearch picked = (DevSearch) shadowOf(screen).getResultIntent().getSerializableExtra("dev_bean");
        assertEquals("n1", picked.getDevice_id());
        assertEquals(1, picked.getChannel_id());
        assertEquals("g1", picked.getGroup_id());
    }

    /** The other version's home page, which nothing in the app shows, opens the search this way. */
    @Test
    public void fromHomeAnNvrIsSearchedInItsChannelsAndTheMatchPlays() throws Exception {
        // The groups are parsed from GROUPS with Gson and copied into an ArrayList to be passed as
        // the DEV_LIST extra.
        ArrayList<DevGroupBean> groups = new ArrayList<>(Arrays.asList(new Gson().fromJson(GROUPS, DevGroupBean[].class)));
        Activity screen = AppDriver.launch(DevSearchActivity.class,
                new Intent().putExtra("search_from_home", true).putExtra("DEV_LIST", groups));

        RecyclerView list = search(screen, "Shop");
        // Searching for Shop gives a single row, and that row shows the channel Shop door.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(screen).contains("Shop door"));
        AppDriver.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));

        // The launch of the player is captured by Robolectric instead of being carried out.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(JVMultiPlayActivity.class.getName(), play.getComponent().getClassName());
        // The play list holds the NVR's two channels and then the camera.
        assertEquals(1, play.getIntExtra("select_no", -1));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        Activity screen = fromMyDevices();
        // An empty name is refused with the search_input_empty toast.
        search(screen, "");
        assertEquals(screen.getString(R.string.search_input_empty), AppDriver.lastToast());
    }
}
