package com.huawei.holosens.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Finding a lost password against the stand-in server: the code sent to the phone unlocks the new
 * password step (a wrong code is refused with the app's message), and the new password then logs
 * in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private static void enterCode(Activity screen, String code) {
        ViewGroup codeView = screen.findViewById(R.id.vciv_code);
        ((EditText) codeView.getChildAt(0)).setText(code);
        AppDriver.idle();
    }

    @Test
    public void codeFromThePhoneSetsANewPasswordThatLogsIn() throws Exception {
        CloudServer server = AppDriver.server();
        server.addAccount("13800000031", "oldpass1");
        Activity[] opened = HwAccountLoginTest.fromIdSignInLink("Forgot password");
        Activity screen = opened[0];
        assertTrue(screen instanceof FindPasswordActivity);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.forget_password)));

        AppDriver.type(screen, R.id.et_input_account, "13800000031");
        AppDriver.tap(screen, R.id.tv_get_verify_code);
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_get_verify_code).isShown(), 10_000);
        String code = server.lastCode("13800000031");
        // The tip names the number the code went to, apart from its words.
        String sentTo = screen.getString(R.string.verify_code_send_to).trim() + " 86 ";
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith(sentTo)));

        enterCode(screen, code.equals("000000") ? "111111" : "000000");
        AppDriver.waitFor(() -> screen.getString(R.string.verification_code_error).equals(AppDriver.lastToast()), 10_000);
        assertEquals(screen.getString(R.string.verification_code_error), AppDriver.lastToast());

        enterCode(screen, code);
        AppDriver.waitFor(() -> screen.findViewById(R.id.ll_set_password).isShown(), 10_000);
        AppDriver.type(screen, R.id.input_password, "newpass12");
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.input_password)));
        AppDriver.tapText(screen, screen.getString(R.string.finish));
        AppDriver.waitFor(screen::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the ID login, which starts over: the user picks the phone login there.
        Activity idLogin = opened[1];
        shadowOf(idLogin).receiveResult(shadowOf(idLogin).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        Activity again = AppDriver.follow(idLogin);
        Intent signIn = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).getNextStartedActivity();
        Activity page = AppDriver.launch(com.huawei.hwidauth.ui.WebViewActivity.class, signIn);
        AppDriver.tapText(page, "Log in with phone");
        shadowOf(again).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Activity loginScreen = AppDriver.follow(again);
        assertTrue(loginScreen instanceof VerifyCodeLoginActivity);
        AppDriver.type(loginScreen, R.id.et_account, "13800000031");
        AppDriver.tap(loginScreen, R.id.tv_login_mode);
        AppDriver.type(loginScreen, R.id.et_password, "newpass12");
        AppDriver.tap(loginScreen, R.id.btn_login);
        AppDriver.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null, 15_000);
        assertTrue(AppDriver.follow(loginScreen) instanceof MainActivity);
    }
}
