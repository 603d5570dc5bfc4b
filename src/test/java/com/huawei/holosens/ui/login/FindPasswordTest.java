/*
 * A single test walks the whole route. It logs in with the old password and sets a nickname, then
 * logs out and reaches FindPasswordActivity from the ID sign-in page's link. It gets the code the
 * server issued, tries a wrong code and then the right one, and sets a new password. It then logs
 * in through the phone login, where the old password is refused and the new one opens the named
 * account.
 */
package com.huawei.holosens.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ErrorUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Finding a lost password against the stand-in server: the code sent to the phone unlocks the new
 * password step (a wrong code is refused with the app's message), and the new password then logs
 * in, the old one no more, to the same account (its nickname kept).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPasswordTest {

    /**
     * Writes the whole code into the code view's first child, an EditText, and idles so the screen
     * checks the code before the caller waits.
     */
    private static void enterCode(Activity screen, String code) {
        ViewGroup codeView = screen.findViewById(R.id.vciv_code);
        ((EditText) codeView.getChildAt(0)).setText(code);
        AppDriver.idle();
    }

    @Test
    public void codeFromThePhoneSetsANewPasswordThatLogsIn() throws Exception {
        // The account and its old password exist on the server before any screen opens.
        CloudServer server = AppDriver.otherVersionServer();
        server.addAccount("13800000031", "oldpass1");
        // The user named the account, then logged out and forgot the password.
        Intent byPassword = new Intent().putExtra("user_name", "13800000031").putExtra("password_mode", true);
        Activity first = AppDriver.launch(VerifyCodeLoginActivity.class, byPassword);
        AppDriver.type(first, R.id.et_password, "oldpass1");
        AppDriver.tap(first, R.id.btn_login);
        // Login success shows up as a started activity; the login calls get up to 15 seconds.
        AppDriver.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 15_000);
        MainActivity named = (MainActivity) AppDriver.follow(first);
        AppDriver.tapText(named, "My");
        AppDriver.tap(named, R.id.btn_edit);
        Activity naming = AppDriver.follow(named);
        AppDriver.type(naming, R.id.et_username, "Finder");
        AppDriver.tap(naming, R.id.btn_save);
        AppDriver.waitFor(naming::isFinishing, 10_000);
        assertTrue(naming.isFinishing());
        AppDriver.tapText(named, named.getString(R.string.logout));
        // Of all dialogs shown so far, takes the one still showing whose texts include the logout
        // tip.
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && AppDriver.texts(d.getWindow().getDecorView()).contains(named.getString(R.string.logout_tip))).findFirst().get();
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(() -> shadowOf(named).peekNextStartedActivity() != null, 10_000);
        assertTrue(AppDriver.follow(named) instanceof LoginActivity);

        // opened[0] is the screen the link opened, and opened[1] is the ID login waiting for its
        // result.
        Activity[] opened = HwAccountLoginTest.fromIdSignInLink("Forgot password");
        Activity screen = opened[0];
        assertTrue(screen instanceof FindPasswordActivity);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.forget_password)));
        int[] at = new int[2];
        screen.findViewById(R.id.et_input_account).getLocationInWindow(at);
        // An x of zero would mean the field touches the window's left edge.
        assertTrue(at[0] > 0); // inside the side margins

        AppDriver.type(screen, R.id.et_input_account, "13800000031");
        AppDriver.tap(screen, R.id.tv_get_verify_code);
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_get_verify_code).isShown(), 10_000);
        // lastCode reads the code the server issued for this phone, so no message has to be
        // received.
        String code = server.lastCode("13800000031");
        // The tip names the number the code went to, apart from its words.
        String sentTo = screen.getString(R.string.verify_code_send_to).trim() + " 86 ";
        // startsWith is used because the phone number follows the prefix in the same text.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith(sentTo)));
        // The empty code boxes show: the first one's outline is drawn at its left edge.
        View box = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.vciv_code)).getChildAt(1)).getChildAt(0);
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        assertTrue(Color.alpha(AppDriver.drawn(box).getPixel(0, box.getHeight() / 2)) > 0);

        // Chooses a code certain to be wrong: 111111 if the real code is 000000, otherwise 000000.
        enterCode(screen, code.equals("000000") ? "111111" : "000000");
        AppDriver.waitFor(() -> screen.getString(R.string.verification_code_error).equals(AppDriver.lastToast()), 10_000);
        assertEquals(screen.getString(R.string.verification_code_error), AppDriver.lastToast());

        enterCode(screen, code);
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_set_password).isShown(), 10_000);
        AppDriver.type(screen, R.id.input_password, "newpass12");
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.input_password)));
        AppDriver.tapText(screen, screen.getString(R.string.finish));
        AppDriver.waitFor(screen::isFinishing, 10_000);
        // RESULT_OK is what the ID login receives below as this screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the ID login, which starts over: the user picks the phone login there.
        Activity idLogin = opened[1];
        // Hands the finished screen's result to the ID login, as a return from its
        // startActivityForResult would.
        shadowOf(idLogin).receiveResult(shadowOf(idLogin).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        Activity again = AppDriver.follow(idLogin);
        // Reading the plain started-activity queue as well removes that same start, so it is not
        // taken as the next screen later.
        Intent signIn = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).getNextStartedActivity();
        Activity page = AppDriver.launch(com.huawei.hwidauth.ui.WebViewActivity.class, signIn);
        AppDriver.tapText(page, "Log in with phone");
        shadowOf(again).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Activity loginScreen = AppDriver.follow(again);
        assertTrue(loginScreen instanceof VerifyCodeLoginActivity);
        AppDriver.type(loginScreen, R.id.et_account, "13800000031");
        // Switches the login screen to password mode before the password is typed.
        AppDriver.tap(loginScreen, R.id.tv_login_mode);
        AppDriver.type(loginScreen, R.id.et_password, "oldpass1");
        AppDriver.tap(loginScreen, R.id.btn_login);
        // The expected toast is the app's own message for the server's wrong-password error code.
        String refused = ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_PASSWORD);
        AppDriver.waitFor(() -> refused.equals(AppDriver.lastToast()), 10_000);
        assertEquals(refused, AppDriver.lastToast());
        AppDriver.type(loginScreen, R.id.et_password, "newpass12");
        AppDriver.tap(loginScreen, R.id.btn_login);
        AppDriver.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null, 15_000);
        MainActivity main = (MainActivity) AppDriver.follow(loginScreen);
        // The same account as before: the My tab shows the name the user gave it.
        AppDriver.tapText(main, "My");
        TextView name = main.findViewById(R.id.name);
        // The name arrives after the My tab opens, so the test waits for it.
        AppDriver.waitFor(() -> "Finder".contentEquals(name.getText()), 10_000);
        assertEquals("Finder", name.getText().toString());
    }
}
