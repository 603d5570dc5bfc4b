package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.LoginDeviceManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login-device management: the phones the account is signed in on are listed from the server;
 * one is renamed, and in edit mode one is removed after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManageTest {

    @Test
    public void devicesAreListedRenamedAndRemoved() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publishList("/v1/users/u1/login-clients",
                "[{\"client_id\":\"c1\",\"client_name\":\"Phone A\"},{\"client_id\":\"c2\",\"client_name\":\"Phone B\"}]");

        LoginDeviceManageActivity screen = AppDriver.launch(LoginDeviceManageActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_login_device);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).contains("Phone B"));

        list.getChildAt(0).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.login_device_name)).setText("Kitchen phone");
        rename.findViewById(R.id.btn_positive).performClick();
        AppDriver.waitFor(() -> screen.getString(R.string.modify_success).equals(AppDriver.lastToast()), 10_000);
        // The list read again after the rename shows the new name.
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Kitchen phone"), 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Kitchen phone"));

        // The title bar's "edit" ends inside the side margin.
        android.widget.TextView edit = AppDriver.viewWithText(screen.findViewById(R.id.event_track_fl_right), screen.getString(R.string.edit));
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        assertTrue(at[0] + edit.getWidth() - edit.getTotalPaddingRight() < screen.getWindow().getDecorView().getWidth());
        AppDriver.tap(screen, R.id.event_track_fl_right);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Each phone's delete shows in edit mode; the one tapped asks, then goes.
        AppDriver.tap(list.getChildAt(1).findViewById(R.id.iv_delete));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        AppDriver.waitFor(() -> screen.getString(R.string.delete_success).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v1/users/u1/clients/batch-delete"));
        // The list read again after the delete has the phone no more.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).contains("Kitchen phone") && !AppDriver.texts(screen).contains("Phone B"));
    }

    /** The stand-in serves the whole run: what this test published is taken back. */
    @After
    public void unpublish() throws Exception {
        AppDriver.server().publishList("/v1/users/u1/login-clients", "[]");
    }
}
