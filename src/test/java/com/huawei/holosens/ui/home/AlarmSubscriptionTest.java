/*
 * Checks the alarm subscription screen from load to save. It seeds the login keys and publishes
 * one alarm type at the subscription path before launching the screen. It then selects all types
 * and taps finish. The save is checked through the recorded POST to the same path, the screen
 * finishing and the success toast.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.subscription.AlarmSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Subscribing to alarm types: the types the server reports, subscribing to all of them and
 * saving the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSubscriptionTest {
    @Test
    public void allAlarmTypesAreSubscribedAndSaved() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        String path = "/v1/user-1/alarms/subscription";
        // The one type has state NONE, and the test expects finish to be disabled until a
        // selection is made.
        server.publish(path, "{\"alarms\":[{\"type\":\"device_offline\",\"state\":\"NONE\"}]}");

        AlarmSubscriptionActivity screen = AppDriver.launch(AlarmSubscriptionActivity.class, null);
        RecyclerView types = screen.findViewById(R.id.subscription_recycler);
        // The list fills only after the server answers, so the item count is polled for up to 20
        // seconds.
        AppDriver.waitFor(() -> types.getAdapter().getItemCount() > 0, 20_000);
        assertTrue(types.getAdapter().getItemCount() > 0);
        View finish = screen.findViewById(R.id.subscription_finish_btn);
        assertFalse(finish.isEnabled());

        // Selecting all is what enables the finish button. The assertion below checks this before
        // the tap.
        AppDriver.tap(screen, R.id.all_selected_whole);
        assertTrue(finish.isEnabled());
        AppDriver.tap(screen, R.id.subscription_finish_btn);
        // Finishing marks the end of the save, after which the POST and the toast are checked.
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(server.requests().toString(), server.requests().contains("POST " + path));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
    }
}
