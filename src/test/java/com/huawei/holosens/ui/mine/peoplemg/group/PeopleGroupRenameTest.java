package com.huawei.holosens.ui.mine.peoplemg.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The face groups of a camera: the list is read from the server, a tap opens the rename screen,
 * and the new name is sent for that group.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleGroupRenameTest {
    private static final String GROUPS = "/v1/u1/target-groups";

    @Test
    public void aGroupIsRenamed() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish(GROUPS, "{\"groups\":[{\"id\":7,\"name\":\"Staff\",\"enable\":\"OPEN\"}]}");

        Intent open = new Intent(App.getContext(), PeopleGroupActivity.class)
                .putExtra("device_name", "Gate").putExtra("device_id", "SN1");
        PeopleGroupActivity groups = AppDriver.launch(PeopleGroupActivity.class, open);
        RecyclerView list = groups.findViewById(R.id.rv_people_group);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(groups).contains("Staff"));
        list.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(groups).getNextStartedActivity();
        assertEquals(RenameTargetGroupActivity.class.getName(), next.getComponent().getClassName());

        RenameTargetGroupActivity rename = AppDriver.launch(RenameTargetGroupActivity.class, next);
        AppDriver.type(rename, R.id.et_username, "Guests");
        Thread.sleep(1100);
        AppDriver.tap(rename, R.id.event_track_fl_right);
        AppDriver.waitFor(() -> rename.getString(R.string.modify_success).equals(AppDriver.lastToast()), 10_000);
        String body = server.lastBody("POST " + GROUPS);
        assertTrue(String.valueOf(body), body != null && body.contains("\"group_name\":\"Guests\"")
                && body.contains("\"device_id\":\"SN1\"") && body.contains("\"group_id\":7"));
        assertTrue(rename.isFinishing());
    }

    @After
    public void unpublish() throws Exception {
        // The app's click throttle keeps the last tap's wall-clock time in static state: its
        // window is let lapse so that the next test's first tap counts.
        Thread.sleep(1100);
        AppDriver.server().publish(GROUPS, "{}");
    }
}
