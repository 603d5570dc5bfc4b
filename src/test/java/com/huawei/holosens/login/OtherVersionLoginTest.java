/*
 * Drives the other-version login screens through AppDriver against the local CloudServer, reading
 * the outcomes from Robolectric shadows, the last toast and the requests the server recorded. The
 * first test answers login and get_own_user with published JSON. The second registers an account
 * on the server and gets a real verification code from it, so the server, not the screen, refuses
 * the wrong password. The third test starts no server, since its links only start activities.
 */
package com.huawei.holosens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.RegisterActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.view.HoloTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other version's login screens: picking the user type opens the account login, which refuses
 * an empty or malformed account with its own messages before sending anything, then logs in and
 * opens the main screen; after a logout it shows its title; its links open registration and
 * password recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionLoginTest {

    /**
     * Sets the text through the HoloTextInputLayout itself, then idles so that whatever the change
     * triggers has run before the next tap.
     */
    private static void type(Activity screen, int id, String text) {
        ((HoloTextInputLayout) screen.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    @Test
    public void pickedUserTypeOpensAccountLoginWhichChecksTheAccount() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        Activity select = AppDriver.launch(LoginSelectActivity.class, null);
        AppDriver.tap(select, R.id.enterprise_user);
        // The enterprise choice is stored as user type 1; reading with a default of -1 shows that
        // the key was actually written.
        assertEquals(1, LocalStore.INSTANCE.getInt("user_type", -1));
        Activity login = AppDriver.follow(select);
        assertTrue(login instanceof LoginActivity);

        // With the account empty, the tap only shows the input_phone_or_mail message; a malformed
        // account then shows its error message, and no activity starts.
        AppDriver.tap(login, R.id.btn_login);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.input_phone_or_mail)));

        type(login, R.id.input_account, "not-an-account");
        AppDriver.tap(login, R.id.btn_login);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.input_phone_or_mail_error)));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Both endpoints are published before the valid tap, because the flow also requests
        // get_own_user, as the second test checks.
        server.publish("/v1/ums/login", "{\"code\":1000,\"data\":{\"token\":\"old-token-1\"}}");
        server.publish("/v1/ums/get_own_user", "{\"code\":1000,\"data\":{\"account\":\"13800000061\"}}");
        type(login, R.id.input_account, "13800000061");
        type(login, R.id.input_password, "secret61");
        type(login, R.id.input_verify, "123456");
        AppDriver.tap(login, R.id.btn_login);
        // The login completes asynchronously, so the test waits up to fifteen seconds for the next
        // started activity.
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);

        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("old-token-1", LocalStore.INSTANCE.getString("token"));
        assertTrue(server.requests().contains("POST /v1/ums/login"));
    }

    /**
     * typeIn enters text into the inner EditText through AppDriver.type, rather than setting the
     * layout's text as type does.
     */
    private static void typeIn(Activity screen, int id, String text) {
        AppDriver.type(((HoloTextInputLayout) screen.findViewById(id)).getEditText(), text);
    }

    @Test
    public void loggedOutUserLogsInAgainWithCodeAndPassword() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.addAccount("13800000071", "secret71");
        MainActivity main = MyTab.open("u71");
        AppDriver.tapText(main, main.getString(R.string.logout));
        // The logout's confirm, once it shows (a dialog that an earlier read opened may be the latest).
        View[] confirm = new View[1];
        AppDriver.waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                View positive = dialog.isShowing() ? dialog.findViewById(R.id.event_track_positive) : null;
                // A button with zero width is not laid out yet, so it is passed over and the poll
                // tries again.
                if (positive != null && positive.isShown() && positive.getWidth() > 0) {
                    confirm[0] = positive;
                }
            }
            return confirm[0] != null;
        }, 10_000);
        AppDriver.tap(confirm[0]);
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        LoginActivity login = (LoginActivity) AppDriver.follow(main);
        // After logout, the main screen starts LoginActivity, and its title bar shows the login
        // title.
        TextView title = login.getTitleBar().findViewById(R.id.tv_center_title);
        assertTrue(title.isShown());
        assertEquals(login.getString(R.string.login), title.getText().toString());

        typeIn(login, R.id.input_account, "13800000071");
        AppDriver.tap(login, R.id.btn_verify_code);
        // mIntervalTimes dropping below 60 marks that the code request went out and the countdown
        // has ticked.
        AppDriver.waitFor(() -> login.mIntervalTimes < 60, 10_000);
        String code = server.lastCode("13800000071");
        assertTrue(server.requests().contains("POST /v1/ums/verification_code"));
        // The button label is try_again formatted with one more than mIntervalTimes, the field's
        // current value.
        assertEquals(login.getString(R.string.try_again, login.mIntervalTimes + 1), login.mVerifyCodeButton.getText().toString());
        typeIn(login, R.id.input_verify, code);

        typeIn(login, R.id.input_password, "wrong71");
        AppDriver.tap(login, R.id.btn_login);
        // The server refuses the wrong password with error_21004, shown as a toast; the password
        // field is then emptied, and no activity starts.
        AppDriver.waitFor(() -> login.getString(R.string.error_21004).equals(AppDriver.lastToast()), 10_000);
        assertEquals(login.getString(R.string.error_21004), AppDriver.lastToast());
        assertEquals("", login.mPasswordInput.getText());
        assertNull(shadowOf(login).peekNextStartedActivity());

        typeIn(login, R.id.input_password, "secret71");
        AppDriver.tap(login, R.id.btn_login);
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored account_info is JSON that now carries the account; passing it as the message
        // prints it if the check fails.
        assertTrue(LocalStore.INSTANCE.getString("account_info"),
                LocalStore.INSTANCE.getString("account_info").contains("\"account\":\"13800000071\""));
        assertTrue(server.requests().contains("POST /v1/ums/get_own_user"));
        // The last login body carries the code the server issued, so the successful login sent
        // that code along with the password.
        assertTrue(server.lastBody("POST /v1/ums/login").contains("\"verification_code\":\"" + code + "\""));
    }

    @Test
    public void linksOpenRegistrationAndPasswordRecovery() {
        // The screen is launched without an intent; each link starts its target at once, so
        // getNextStartedActivity returns the targets in tap order.
        Activity login = AppDriver.launch(LoginActivity.class, null);
        AppDriver.tap(login, R.id.btn_user_register);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        AppDriver.tap(login, R.id.btn_forget_password);
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
