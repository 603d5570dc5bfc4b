package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.HoloEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device by its serial and code in the other version: save stays off until both are
 * typed, a group can be picked first, and the server's answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAddDeviceTest {
    private static final String ADD = "/v1/udms/add_device";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u1");
    }

    private static void input(Activity screen, int id, String text) {
        ((HoloEditTextLayout) screen.findViewById(id)).getEditText().setText(text);
        AppDriver.idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void deviceIsAddedToThePickedGroup() throws Exception {
        server.publish("/v1/udms/get_group", "{\"code\":1000,\"data\":[{\"group_id\":\"g0\",\"group_name\":\"Default\"},"
                + "{\"group_id\":\"g1\",\"group_name\":\"Shop\"}]}");
        server.publish(ADD, "{\"code\":1000}");
        ManualAddDevActivity screen = AppDriver.launch(ManualAddDevActivity.class, null);
        input(screen, R.id.sn, " ab 12 ");
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());

        AppDriver.tap(screen, R.id.change_group);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        GroupMoveActivity groups = AppDriver.launch(GroupMoveActivity.class, pick);
        RecyclerView list = groups.findViewById(R.id.rv);
        // The list gets its adapter when the groups arrive, and its rows at the next layout pass.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && laidOut(list).findViewHolderForAdapterPosition(1) != null, 10_000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.tap(groups, R.id.right_btn);
        assertTrue(groups.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertTrue(((TextView) screen.findViewById(R.id.target_group)).getText().toString().contains("Shop"));

        input(screen, R.id.verification_code, "Xy9");
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(server.requests().contains("POST " + ADD));
        assertEquals(screen.getString(R.string.add_device_success), AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void refusedDeviceShowsTheServersReasonAndStays() throws Exception {
        server.publish(ADD, "{\"code\":1002}");
        ManualAddDevActivity screen = AppDriver.launch(ManualAddDevActivity.class, null);
        input(screen, R.id.sn, "AB12");
        input(screen, R.id.verification_code, "Xy9");
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(() -> screen.getString(R.string.error_1002).equals(AppDriver.lastToast()), 10_000);

        assertEquals(screen.getString(R.string.error_1002), AppDriver.lastToast());
        assertFalse(screen.isFinishing());
    }
}
