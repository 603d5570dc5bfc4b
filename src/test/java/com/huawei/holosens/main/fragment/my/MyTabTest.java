/*
 * Checks logout from the My tab against a fake server. The logout endpoint is published and the
 * user is opened on the My tab. The logout row is tapped, and the confirming dialog is found among
 * all shown dialogs by its tip text before its positive button is pressed. The test then checks
 * that the logout request was sent, that the login screen was started with the logout flag, and
 * that the stored token was emptied.
 */
package com.huawei.holosens.main.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The My tab's logout: once confirmed and accepted by the server, the session ends and the login
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Test
    public void logoutEndsTheSessionAndOpensTheLogin() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        // The logout reply uses code 1000, the same code the other published success replies use.
        server.publish("/v1/ums/logout", "{\"code\":1000}");
        MainActivity main = MyTab.open("u9");
        AppDriver.tapText(main, main.getString(R.string.logout));
        // The main screen's own start-up dialogs (an upgrade check's answer) may come after it.
        String tip = main.getString(R.string.logout_tip);
        // The dialog is picked by its visible tip text rather than taken as the latest dialog,
        // since another dialog may be shown after it; if none matches, the next assertion fails
        // and prints every shown dialog.
        Dialog confirm = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(tip)).findFirst().orElse(null);
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), confirm != null);
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        // Logout finishes only after the server answers, so the test waits for the login activity
        // to be requested instead of checking at once.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);

        assertTrue(server.requests().contains("POST /v1/ums/logout"));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        // After logout the token is empty and the app reports guest mode.
        assertEquals("", LocalStore.INSTANCE.getString("token"));
        assertTrue(AppUtils.isGuest());
    }
}
