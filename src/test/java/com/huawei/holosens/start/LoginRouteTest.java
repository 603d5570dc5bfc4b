package com.huawei.holosens.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.GuideActivity;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.view.HoloTextInputLayout;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.LoginAgreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start route against the stand-in server: launcher, guide, login by code or password, main
 * screen, where a nickname changed stays and the user's shares list after logging out and in
 * again; and a wrong code, which keeps the user on the login screen with the app's own error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteTest {

    @Test
    public void launcherRoutesThroughGuideAndCodeLoginToMainScreen() throws Exception {
        // The route reaches screens served by AppImpl, whose kept instance may still point at an
        // earlier sandbox's server, so it is reset here before any screen builds it.
        CloudServer server = AppDriver.otherVersionServer();
        server.addAccount("13800000001", "secret1");

        // SplashActivity starts the guide on its own; follow returns null when nothing was
        // started, and the instanceof check then fails with a plain assertion.
        Activity guide = AppDriver.follow(AppDriver.launch(SplashActivity.class, null));
        assertTrue(guide instanceof GuideActivity);
        AppDriver.tap(guide, R.id.btn_start);
        Activity login = AppDriver.follow(guide);
        assertTrue(login instanceof VerifyCodeLoginActivity);

        AppDriver.type(login, R.id.et_account, "13800000001");
        AppDriver.tap(login, R.id.tv_get_verify_code);
        // The code request is answered off the main thread, so the code the server recorded for
        // this number exists only after polling.
        AppDriver.waitFor(() -> server.lastCode("13800000001") != null, 10_000);
        AppDriver.type(login, R.id.et_verify_code, server.lastCode("13800000001"));
        AppDriver.tap(login, R.id.btn_login);
        Activity main = waitForNext(login);

        assertTrue(main instanceof MainActivity);
        assertEquals("13800000001", LocalStore.INSTANCE.getString("user_name"));
        // The My tab reads the account with the login's token and shows its name.
        AppDriver.tapText(main, "My");
        TextView name = main.findViewById(R.id.name);
        // The name arrives from a later request made with the login's token; the assert after the
        // wait is what reports a timeout.
        AppDriver.waitFor(() -> "13800000001".contentEquals(name.getText()), 10_000);
        assertEquals("13800000001", name.getText().toString());

        // A new nickname is kept: the My tab shows it after logging out and in again.
        AppDriver.tap(main, R.id.btn_edit);
        Activity naming = AppDriver.follow(main);
        AppDriver.type(naming, R.id.et_username, "MinaE");
        AppDriver.tap(naming, R.id.btn_save);
        // The naming screen finishes itself once the save is answered, which marks the nickname as
        // stored on the server.
        AppDriver.waitFor(naming::isFinishing, 10_000);
        // The user id is read while still logged in; it builds the shares path published below.
        String userId = LocalStore.INSTANCE.getString("user_id");
        AppDriver.tapText(main, main.getString(R.string.logout));
        // A one-element array lets the lambda hand out the button it finds; any showing dialog
        // whose positive button is shown and has a width counts.
        View[] confirm = new View[1];
        AppDriver.waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                View positive = dialog.isShowing() ? dialog.findViewById(R.id.event_track_positive) : null;
                confirm[0] = positive != null && positive.isShown() && positive.getWidth() > 0 ? positive : confirm[0];
            }
            return confirm[0] != null;
        }, 10_000);
        AppDriver.tap(confirm[0]);
        // Logout starts the login screen only after the confirm is handled, so the start is polled
        // for before following it.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        LoginActivity again = (LoginActivity) AppDriver.follow(main);
        // The login form sits inside the side margins: its labels and fields do not start at the screen's edge.
        int[] at = new int[2];
        // viewWithText returns null for a hidden label, which fails here as an exception instead
        // of a position.
        AppDriver.viewWithText(again.getWindow().getDecorView(), again.getString(R.string.input_phone_or_mail)).getLocationInWindow(at);
        assertTrue(at[0] > 0);
        again.findViewById(R.id.input_account).getLocationInWindow(at);
        assertTrue(at[0] > 0);
        // The user's share, which the app reads under the user's id once logged in again.
        server.publish("/v1/" + userId + "/shares/own-channels-shares",
                "{\"total\":1,\"channels\":[{\"device_id\":\"D1\",\"channel_id\":0,\"channel_name\":\"Porch\",\"shared_num\":1}]}");
        // The share was published before this login, so the first shares request after it already
        // finds the row.
        AppDriver.type(((HoloTextInputLayout) again.findViewById(R.id.input_account)).getEditText(), "13800000001");
        AppDriver.tap(again, R.id.btn_verify_code);
        // The wait ends once mIntervalTimes drops below 60, after which the server's last code for
        // the number is typed.
        AppDriver.waitFor(() -> again.mIntervalTimes < 60, 10_000);
        AppDriver.type(((HoloTextInputLayout) again.findViewById(R.id.input_verify)).getEditText(), server.lastCode("13800000001"));
        AppDriver.type(((HoloTextInputLayout) again.findViewById(R.id.input_password)).getEditText(), "secret1");
        AppDriver.tap(again, R.id.btn_login);
        MainActivity back = (MainActivity) waitForNext(again);
        // Logged in again as the same user: Home's list loads to its end.
        View progress = back.findViewById(R.id.loading_progress_view);
        View search = back.findViewById(R.id.device_search_button);
        // Home is taken as loaded when its progress view is hidden and its search button is
        // enabled.
        AppDriver.waitFor(() -> !progress.isShown() && search.isEnabled(), 10_000);
        assertTrue(!progress.isShown() && search.isEnabled());
        AppDriver.tapText(back, "My");
        TextView kept = back.findViewById(R.id.name);
        AppDriver.waitFor(() -> "MinaE".contentEquals(kept.getText()), 10_000);
        assertEquals("MinaE", kept.getText().toString());
        // Sharing management lists the user's shares.
        AppDriver.tapText(back, "Application");
        Thread.sleep(1100);
        AppDriver.tapText(back, back.getString(R.string.sharing_management));
        Activity shares = AppDriver.follow(back);
        AppDriver.waitFor(() -> AppDriver.texts(shares).contains("Porch"), 10_000);
        // On failure the message lists the requests the server answered, showing which call was
        // missing.
        assertTrue(server.requests().toString(), AppDriver.texts(shares).contains("Porch"));
    }

    @Test
    public void passwordLoginReachesMainScreen() throws Exception {
        CloudServer server = AppDriver.server();
        server.addAccount("13800000002", "secret2");
        // The extras open the login screen with the account filled in and the password form
        // chosen.
        Intent intent = new Intent().putExtra("user_name", "13800000002").putExtra("password_mode", true);
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, intent);

        AppDriver.type(login, R.id.et_password, "secret2");
        AppDriver.tap(login, R.id.btn_login);

        assertTrue(waitForNext(login) instanceof MainActivity);
        assertEquals("13800000002", LocalStore.INSTANCE.getString("user_name"));
    }

    @Test
    public void wrongCodeShowsTheAppsErrorAndStaysOnLogin() throws Exception {
        CloudServer server = AppDriver.server();
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, null);
        AppDriver.type(login, R.id.et_account, "13800000003");
        AppDriver.tap(login, R.id.tv_get_verify_code);
        AppDriver.waitFor(() -> server.lastCode("13800000003") != null, 10_000);
        // The wrong code always differs from the sent one: a sent 000000 gives 111111, any other
        // code gives 000000.
        String wrong = server.lastCode("13800000003").equals("000000") ? "111111" : "000000";
        AppDriver.type(login, R.id.et_verify_code, wrong);
        AppDriver.tap(login, R.id.btn_login);
        // The expected text is the app's own message for the server's error code, so a change in
        // wording on either side still matches.
        AppDriver.waitFor(() -> ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_CODE)
                .equals(AppDriver.lastToast()), 10_000);

        assertEquals(ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_CODE), AppDriver.lastToast());
        // No started activity means the user stayed on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void changedPasswordLogsInWhenTheAppAsksToLogInAgain() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.addAccount("13800000004", "oldpass4");
        Intent intent = new Intent().putExtra("user_name", "13800000004").putExtra("password_mode", true);
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, intent);
        AppDriver.type(login, R.id.et_password, "oldpass4");
        AppDriver.tap(login, R.id.btn_login);
        MainActivity main = (MainActivity) waitForNext(login);
        AppDriver.tapText(main, "My");
        Activity settings = MyTab.row(main, "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.privacy_security));
        Activity safety = AppDriver.follow(settings);
        AppDriver.tapText(safety, safety.getString(R.string.modify_password));
        Activity change = AppDriver.follow(safety);
        int[] at = new int[2];
        change.findViewById(R.id.input_old_password).getLocationInWindow(at);
        assertTrue(at[0] > 0); // inside the side margins
        // Each pair holds a field id and a flag: 0 types the old password, 1 types the new one, so
        // the new password goes into both the new and confirm fields.
        for (int[] field : new int[][] {{R.id.input_old_password, 0}, {R.id.input_new_password, 1}, {R.id.input_password_confirm, 1}}) {
            AppDriver.type(((HoloEditTextLayout) change.findViewById(field[0])).getEditText(), field[1] == 0 ? "oldpass4" : "newpass44");
        }
        AppDriver.tap(change, R.id.btn_modify);
        // The app asks to log in again: agreement, ID sign-in page, phone login with the new password.
        MainActivity again = (MainActivity) waitForNext(change);
        // If no agreement dialog is showing, null reaches tap, which fails with no such control.
        android.app.Dialog agree = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LoginAgreeDialog && d.isShowing()).findFirst().orElse(null);
        AppDriver.tap(agree.findViewById(R.id.positive));
        Activity idLogin = AppDriver.follow(again);
        // The sign-in page is started for a result; its intent is taken from the for-result list.
        Intent signIn = shadowOf(idLogin).getNextStartedActivityForResult().intent;
        // The same start is also in the plain started list; it is dropped so the follow below
        // reaches the activity started after the result.
        shadowOf(idLogin).getNextStartedActivity();
        // Robolectric does not run a started activity, so the page is launched by hand with the
        // captured intent and its result is handed back to idLogin below.
        Activity page = AppDriver.launch(com.huawei.hwidauth.ui.WebViewActivity.class, signIn);
        AppDriver.tapText(page, "Log in with phone");
        shadowOf(idLogin).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Activity phoneLogin = AppDriver.follow(idLogin);
        AppDriver.type(phoneLogin, R.id.et_account, "13800000004");
        // Tapping the login-mode control switches the form to the password field typed next.
        AppDriver.tap(phoneLogin, R.id.tv_login_mode);
        AppDriver.type(phoneLogin, R.id.et_password, "newpass44");
        AppDriver.tap(phoneLogin, R.id.btn_login);

        assertTrue(waitForNext(phoneLogin) instanceof MainActivity);
        assertEquals("13800000004", LocalStore.INSTANCE.getString("user_name"));
    }

    /**
     * Polls up to 15 seconds for any started activity, then follows it; null comes back if none
     * was started, which callers' casts or instanceof checks turn into a failure.
     */
    private static Activity waitForNext(Activity from) throws Exception {
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 15_000);
        return AppDriver.follow(from);
    }
}
