/*
 * Each test drives one screen. Registration starts from the ID sign-in page's Register link
 * through HwAccountLoginTest.fromIdSignInLink, and its result goes back to the ID login. The
 * agreement and login-message tests launch their screens directly with intents. The fingerprint
 * tests set the shadows of FingerUtil's keyguard and fingerprint managers, seed finger_check_count
 * in LocalStore, and fire authentication results.
 */
package com.huawei.holosens.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.activity.FingerActivity;
import com.huawei.holosens.ui.login.activity.RegisterActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoginAgreeDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FingerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The login jobs beside the start route: registering with the code sent to the phone (the
 * agreement must be ticked, and its links open the agreement pages), fingerprint login and its
 * lock-out, and the login screen's own messages for an empty phone and a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Sets the first child EditText of the code view, as typing the code would, and idles so the
     * screen reacts.
     */
    private static void enterCode(Activity screen, String code) {
        ViewGroup codeView = screen.findViewById(R.id.vciv_code);
        ((EditText) codeView.getChildAt(0)).setText(code);
        AppDriver.idle();
    }

    /**
     * Shadow.extract gives the Robolectric shadow of the manager FingerUtil holds, so tests can
     * set enrolment and fire authentication results.
     */
    private static ShadowFingerprintManager fingerprint(FingerUtil finger) {
        return Shadow.extract(finger.fingerprintManager);
    }

    @Test
    public void registerWithTheCodeSentToThePhoneThenLogIn() throws Exception {
        CloudServer server = AppDriver.server();
        Activity[] opened = HwAccountLoginTest.fromIdSignInLink("Register");
        Activity screen = opened[0];
        assertTrue(screen instanceof RegisterActivity);
        int[] at = new int[2];
        screen.findViewById(R.id.et_input_account).getLocationInWindow(at);
        assertTrue(at[0] > 0); // inside the side margins

        AppDriver.type(screen, R.id.et_input_account, "13800000041");
        // Register stays disabled with a phone typed until the agreement box is ticked.
        assertFalse(screen.findViewById(R.id.tv_one_click_register).isEnabled());
        AppDriver.tap(screen, R.id.cb_agreement);
        assertTrue(screen.findViewById(R.id.tv_one_click_register).isEnabled());
        AppDriver.tap(screen, R.id.tv_one_click_register);
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_get_verify_code).isShown(), 10_000);

        // The code is the one the server issued for this number.
        enterCode(screen, server.lastCode("13800000041"));
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_set_password).isShown(), 10_000);
        AppDriver.type(screen, R.id.input_password, "newpass12");
        AppDriver.tapText(screen, screen.getString(R.string.finish));
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertEquals(screen.getString(R.string.register_success), AppDriver.lastToast());
        assertTrue(server.requests().contains("POST /v1/users/register"));
        // Registration stores the new phone number as user_name.
        assertEquals("13800000041", LocalStore.INSTANCE.getString("user_name"));
        // Back on the ID login, which starts over for the new account: its agreement shows again.
        Activity idLogin = opened[1];
        shadowOf(idLogin).receiveResult(shadowOf(idLogin).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle();
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof LoginAgreeDialog && agree.isShowing());
    }

    @Test
    public void agreementLinksOpenTheAgreementPages() throws Exception {
        // An empty user_name extra is enough to open the screen for its agreement text.
        Activity screen = AppDriver.launch(RegisterActivity.class, new Intent().putExtra("user_name", ""));
        TextView agree = screen.findViewById(R.id.holo_agree);
        Spanned text = (Spanned) agree.getText();
        // Finds where the agreement title starts in the text and takes the clickable span covering
        // that offset; calling onClick directly stands for a tap.
        int start = text.toString().indexOf(screen.getString(R.string.holo_user_agreement));
        text.getSpans(start, start, ClickableSpan.class)[0].onClick(agree);

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page is named through the web_name extra, which equals the agreement's title string.
        assertEquals(screen.getString(R.string.holo_user_agreement), page.getStringExtra("web_name"));
    }

    @Test
    public void emptyPhoneAndWrongPasswordShowTheAppsMessages() throws Exception {
        CloudServer server = AppDriver.server();
        server.addAccount("13800000042", "secret42");
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, null);
        // With no phone typed, asking for a code gives the input_phone toast, which is checked
        // right after the tap with no wait.
        AppDriver.tap(login, R.id.tv_get_verify_code);
        assertEquals(login.getString(R.string.input_phone), AppDriver.lastToast());

        Intent intent = new Intent().putExtra("user_name", "13800000042").putExtra("password_mode", true);
        Activity passwordLogin = AppDriver.launch(VerifyCodeLoginActivity.class, intent);
        AppDriver.type(passwordLogin, R.id.et_password, "wrong42x");
        AppDriver.tap(passwordLogin, R.id.btn_login);
        String message = ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_PASSWORD);
        AppDriver.waitFor(() -> message.equals(AppDriver.lastToast()), 10_000);

        assertEquals(message, AppDriver.lastToast());
        // No activity is started, so the user stays on the login screen after the wrong password.
        assertEquals(null, shadowOf(passwordLogin).peekNextStartedActivity());
    }

    @Test
    public void fingerprintOpensTheMainScreen() throws Exception {
        FingerUtil finger = FingerUtil.getInstance();
        // The keyguard and the enrolled fingerprint are set before launch so the screen sees them
        // when it starts.
        shadowOf(finger.keyguardManager).setIsKeyguardSecure(true);
        fingerprint(finger).setHasEnrolledFingerprints(true);
        LocalStore.INSTANCE.putString("user_name", "13800000043");
        // As the alarm launcher opens it for a user who turned fingerprint login on.
        Intent intent = new Intent().putExtra("alarm_id", "a43").putExtra("alarm_type", "t43");
        Activity screen = AppDriver.launch(FingerActivity.class, intent);
        // The account shows masked: of 13800000043 the first 3 and last 4 digits are kept and the
        // 4 between become stars.
        assertEquals("138****0043", ((TextView) screen.findViewById(R.id.account)).getText().toString());

        fingerprint(finger).authenticationSucceeds();
        AppDriver.idle();

        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The alarm extras are passed on to the main screen.
        assertEquals("a43", main.getStringExtra("alarm_id"));
        // After a success the counter stands at 4, the value the lock-out test starts from.
        assertEquals(4, LocalStore.INSTANCE.getInt("finger_check_count", 0));
    }

    @Test
    public void fourFailedFingersLockOutToAccountLogin() throws Exception {
        FingerUtil finger = FingerUtil.getInstance();
        fingerprint(finger).setHasEnrolledFingerprints(true);
        // Starting from 4, four failures bring up the time-limit dialog and reset the counter to
        // 0, as the asserts below check.
        LocalStore.INSTANCE.putInt("finger_check_count", 4);
        Activity screen = AppDriver.launch(FingerActivity.class, new Intent());

        for (int i = 0; i < 4; i++) {
            fingerprint(finger).authenticationFails();
            AppDriver.idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.finger_time_limit),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(0, LocalStore.INSTANCE.getInt("finger_check_count", 4));

        dialog.findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();
        // The dialog's button finishes the fingerprint screen, and the latest dialog is then the
        // login agreement.
        assertTrue(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginAgreeDialog);
    }
}
