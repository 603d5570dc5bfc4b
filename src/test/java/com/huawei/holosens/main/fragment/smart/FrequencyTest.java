/*
 * Publishes three answers on the local server and then drives the frequency screen through its NVR
 * picker. The answers are a device list with one IPC and one NVR, a single face group with id 5,
 * and two customers with frequencies 7 and 25. The picker's result is handed back to the screen by
 * hand, because Robolectric does not deliver activity results by itself. The screen then asks for
 * the NVR's face groups and for their customers, whose counts fill the list.
 */
package com.huawei.holosens.main.fragment.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The other version's frequency screen: the NVR picked in its picker is asked for its face groups,
 * then for the customers those groups saw, which fill the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        // Signs in as u7 by storing a token and account info; the published face group and
        // customer paths use that same u7.
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
        // The cached frequency result is emptied so the list has to come from the server.
        LocalStore.INSTANCE.putString("smart_cache_frequency", "");
    }

    @Test
    public void thePickedNvrsCustomersAreListed() throws Exception {
        // Of the two devices, only the NVR should reach the picker.
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":2,\"device_list\":["
                + "{\"device_id\":\"c1\",\"device_name\":\"Door cam\",\"device_type\":\"IPC\"},"
                + "{\"device_id\":\"n1\",\"device_name\":\"Shop NVR\",\"device_type\":\"NVR\"}]}}");
        server.publish("/v1/udms/u7/face-groups", "{\"code\":1000,\"data\":{\"face_groups\":["
                + "{\"face_group_id\":5,\"face_group_name\":\"Regulars\"}]}}");
        server.publish("/v1/udms/u7/customers", "{\"code\":1000,\"data\":{\"customers\":["
                + "{\"frequency\":7,\"customer_id\":\"p1\"},{\"frequency\":25,\"customer_id\":\"p2\"}]}}");
        FrequencyActivity screen = AppDriver.launch(FrequencyActivity.class, null);
        // The layout is shared with the current version's screen: this version's device row and
        // list show.
        assertTrue(screen.findViewById(R.id.dev_layout).isShown());
        assertTrue(screen.findViewById(R.id.recycler_view).isShown());
        AppDriver.tap(screen, R.id.dev_layout);
        // The started intent is peeked, not taken, so follow can still open it; it is kept to pair
        // the picker's result with this request.
        Intent pick = Shadows.shadowOf(screen).peekNextStartedActivity();
        Activity picker = AppDriver.follow(screen);
        assertEquals(DeviceNvrRadioActivity.class, picker.getClass());

        RecyclerView list = picker.findViewById(R.id.dev_list);
        // The picker loads its devices asynchronously, so the test waits for a first row to
        // appear.
        AppDriver.waitFor(() -> list.getChildCount() > 0, 10_000);
        // Only the NVR is offered.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(picker).contains("Shop NVR"));
        // Clicking the row sets the picker's result; receiveResult then delivers that code and
        // intent to the frequency screen as the answer to the kept request.
        list.getChildAt(0).performClick();
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());

        // Both customers' cells show, with their visit counts.
        AppDriver.waitFor(() -> AppDriver.texts(screen).containsAll(Arrays.asList("7次", "20+次")), 10_000);
        // Frequency 7 must appear as "7次" and frequency 25 as "20+次".
        assertTrue(AppDriver.texts(screen).containsAll(Arrays.asList("7次", "20+次")));
        assertEquals("Shop NVR", ((TextView) screen.findViewById(R.id.dev_name)).getText().toString());
        // The second row is customer p2, matching the order of the server's answer.
        assertEquals("p2", screen.adapter.getData().get(1).getCustomerId());
        // The customer query carries the face group id 5 taken from the groups answer, which is
        // what ties the two calls together.
        assertTrue(server.lastBody("POST /v1/udms/u7/customers").contains("\"group_ids\":[5]"));
    }
}
