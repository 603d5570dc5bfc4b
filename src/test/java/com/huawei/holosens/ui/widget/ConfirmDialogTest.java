package com.huawei.holosens.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared confirm dialog, as the My tab's logout shows it: its title, message and both
 * buttons show; cancel closes it and keeps the user; confirm logs out at the server and leaves for
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void logoutAsksFirstAndConfirmLeavesForLogin() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.publish("/v1/ums/logout", "{\"code\":1000}");
        LocalStore.INSTANCE.putString("token", "token-c1");
        LocalStore.INSTANCE.putString("user_id", "c1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Activity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "My");

        AppDriver.tapText(main, "logout");
        // The privacy dialog may open over the tab too: the confirmation is the dialog that asks.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("logout tip")).findFirst().orElse(null);
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), dialog != null);
        View root = dialog.getWindow().getDecorView();
        AppDriver.tapText(root, "取消");
        assertFalse(dialog.isShowing());

        AppDriver.tapText(main, "logout");
        assertTrue(dialog.isShowing());
        AppDriver.tapText(root, "确定");
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);

        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(LocalStore.INSTANCE.getBoolean("logout", false));
    }
}
