package com.huawei.holosens.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.FingerActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoginAgreeDialog;
import com.huawei.hwidauth.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Login with the maker's ID, opened from the fingerprint screen's "log in again": the agreement
 * dialog first, then the ID sign-in page; leaving the sign-in page logs nobody in. (The signed-in
 * case waits in src/test/pending: it passes alone and after the login tests, but not after some of
 * the other parts' tests in the full run.)
 */
@RunWith(RobolectricTestRunner.class)
public class HwAccountLoginTest {

    /** Opens the ID login the way the fingerprint screen does, and agrees. */
    private static Activity openIdLogin() throws Exception {
        Activity finger = AppDriver.launch(FingerActivity.class, new Intent());
        AppDriver.tap(finger, R.id.tv_re_login);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof LoginAgreeDialog);
        agree.findViewById(R.id.positive).performClick();
        AppDriver.idle();
        Activity login = AppDriver.follow(finger);
        assertTrue(login instanceof HwAccountLoginActivity);
        return login;
    }

    /** Lets the stand-in sign-in page answer, and hands its answer back to the login screen. */
    private static void answer(Activity login, String pageUrl) {
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), signIn.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebViewActivity.class, signIn).setup().get();
        if (pageUrl == null) {
            page.onBackPressed();
        } else {
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    signIn.getStringExtra("key_redirecturi") + pageUrl);
        }
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void leavingTheSignInPageLogsNobodyIn() throws Exception {
        CloudServer server = AppDriver.server();
        Activity login = openIdLogin();
        int before = server.requests().size();

        answer(login, null);
        AppDriver.idle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("MAIN_FRAGMENT_PAGE", -1));
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .noneMatch(r -> r.endsWith("/oauth2/token")));
    }
}
