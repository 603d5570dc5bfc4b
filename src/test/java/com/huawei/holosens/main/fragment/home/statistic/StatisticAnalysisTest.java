/*
 * Drives the people-count screen against CloudServer, with one group and one device published in
 * signIn. pick checks the device in the screen's device-list fragment and presses play. Connecting
 * goes through the connect path, and only a connected device is asked for the day's counts on its
 * send_cmd path. The first test publishes a connectable device and hourly counts, checks the rows
 * and totals, then checks the month picker's drawing. The second test withholds the device token
 * and expects a connect-fail toast, the empty layout and no count request.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other version's people count: the device picked in the screen's device list is connected
 * through the player, then asked for the day's counts in and out, listed two hours a row with a
 * total.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticAnalysisTest {
    /**
     * The reply on this path decides whether the device can be connected before any count is
     * asked.
     */
    private static final String CONNECT = "/v1/udms/do_connect_device_jvmp";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        // One group holding one device makes the device tree two rows, group then device, which
        // pick waits for.
        server.publish("/v1/udms/get_group", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\","
                + "\"group_name\":\"Shop\",\"device_total\":1}]}");
        server.publish("/v1/udms/get_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":["
                + "{\"device_id\":\"d1\",\"device_name\":\"Door cam\",\"device_type\":\"IPC\"}]}}");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the month cells' pixels
    public void thePickedDevicesDayIsCountedInAndOut() throws Exception {
        // The device gets a token and one address and port in this reply, which the second test
        // leaves out.
        server.publish(CONNECT, "{\"code\":1000,\"data\":{\"devices\":[{\"device_id\":\"d1\",\"token\":\"tk\","
                + "\"mts_list\":[{\"addr\":[\"mts.local\"],\"tcp_port\":9000}]}]}}");
        // Each array has 24 hourly values. In sums to 1+2+3+4+5 = 15 and out to 1+2+2+1+1 = 7, and
        // hours 0 and 1 give the first row 1+2 = 3 in.
        server.publish("/v1/udms/send_cmd/d1/0", "{\"code\":1000,\"data\":{\"result\":{"
                + "\"in\":[1,2,0,0,0,0,0,0,3,4,0,0,0,0,0,0,0,0,0,0,0,0,0,5],"
                + "\"out\":[0,1,0,0,0,0,0,0,2,2,0,0,0,0,0,0,0,0,0,0,0,0,1,1]}}}");
        StatisticAnalysisActivity screen = AppDriver.launch(StatisticAnalysisActivity.class, null);
        pick(screen);

        RecyclerView rows = screen.findViewById(R.id.rv_data);
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() > 0, 10_000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_data).getVisibility());
        // 24 hours as 12 two-hour rows, then the total.
        assertEquals(13, screen.peopleAdapter.getData().size());
        // Row 0 is labelled 2:00 and holds hours 0 and 1, so its in count is 1+2 = 3.
        assertEquals("2:00", screen.peopleAdapter.getData().get(0).getLabel());
        assertEquals(3, screen.peopleAdapter.getData().get(0).getInCount());
        // Index 12 is the thirteenth row, the total after the twelve two-hour rows.
        PeopleCountItem total = screen.peopleAdapter.getData().get(12);
        assertEquals(15, total.getInCount());
        assertEquals(7, total.getOutCount());
        assertTrue(AppDriver.texts(screen).contains("Door cam"));
        // The count request goes to d1 with path channel 0 and names people_count_day.
        assertTrue(server.lastBody("POST /v1/udms/send_cmd/d1/0").contains("people_count_day"));

        // In the calendar's month view the month tapped looks picked, unlike the others.
        AppDriver.tap(screen, R.id.right_btn);
        AppDriver.tap(screen, R.id.btn_month_view);
        RecyclerView months = ((MonthFragment) screen.monthFragments.get(screen.viewPager.getCurrentItem())).recyclerView;
        // Waiting for position 4 to have a holder ensures that holders for both compared cells, 2
        // and 4, exist.
        AppDriver.waitFor(() -> months.findViewHolderForAdapterPosition(4) != null, 10_000);
        AppDriver.tap(months.findViewHolderForAdapterPosition(2).itemView);
        AppDriver.idle();
        // Each cell is drawn to a bitmap and pixel (2, 2) is compared. The test needs only a
        // difference, not a given colour, and native graphics mode makes the drawing produce real
        // pixels.
        int picked = AppDriver.drawn(months.findViewHolderForAdapterPosition(2).itemView).getPixel(2, 2);
        int other = AppDriver.drawn(months.findViewHolderForAdapterPosition(4).itemView).getPixel(2, 2);
        assertTrue(Integer.toHexString(picked) + " " + Integer.toHexString(other), picked != other);
    }

    @Test
    public void noCountsAreAskedWithoutAConnectedDevice() throws Exception {
        StatisticAnalysisActivity screen = AppDriver.launch(StatisticAnalysisActivity.class, null);

        // The cloud gives no token for the device, so the player cannot connect it.
        server.publish(CONNECT, "{\"code\":1000,\"data\":{\"devices\":[{\"device_id\":\"d1\"}]}}");
        // The count is taken before the pick, so only requests made from the pick on are searched
        // below.
        int asked = server.requests().size();
        pick(screen);
        AppDriver.waitFor(() -> screen.getString(R.string.main_menu_alarm_connect_fail)
                .equals(AppDriver.lastToast()), 10_000);
        assertEquals(screen.getString(R.string.main_menu_alarm_connect_fail), AppDriver.lastToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty).getVisibility());
        List<String> requests = server.requests();
        assertFalse(requests.subList(asked, requests.size()).contains("POST /v1/udms/send_cmd/d1/0"));
    }

    /** Checks the device in the screen's device list and hands it over. */
    private void pick(StatisticAnalysisActivity screen) throws Exception {
        // The tree lives in the device-list fragment's own view, not in the activity's layout.
        View list = screen.deviceListFragment.getView();
        RecyclerView tree = list.findViewById(R.id.rv_list);
        // Row 1 is the device under the group. Its holder must exist before its item_layout can be
        // tapped.
        AppDriver.waitFor(() -> tree.getAdapter().getItemCount() == 2
                && tree.findViewHolderForAdapterPosition(1) != null, 10_000);
        AppDriver.tap(tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout));
        // btn_live_play hands the checked device to the screen, and idle lets the connect and the
        // follow-up request start.
        AppDriver.tap(list.findViewById(R.id.btn_live_play));
        AppDriver.idle();
    }
}
