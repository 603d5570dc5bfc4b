package com.huawei.holosens.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
 * dialog first, then the ID sign-in page, whose answer the cloud signs in and which ends on the
 * main screen, through the picker of an enterprise user's enterprises; leaving the sign-in page
 * logs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class HwAccountLoginTest {

    /** Opens the ID login the way the fingerprint screen does, and agrees. */
    private static Activity openIdLogin() throws Exception {
        Activity finger = AppDriver.launch(FingerActivity.class, new Intent());
        AppDriver.tap(finger, R.id.tv_re_login);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof LoginAgreeDialog);
        AppDriver.tap(agree.findViewById(R.id.positive));
        Activity login = AppDriver.follow(finger);
        assertTrue(login instanceof HwAccountLoginActivity);
        return login;
    }

    /**
     * A user who is not logged in taps the Application tab's login button, agrees, and on the ID
     * sign-in page taps the link with the label: the page's answer goes back to the login screen,
     * which opens the screen it names (returned, with the login screen that waits for its result).
     */
    static Activity[] fromIdSignInLink(String label) throws Exception {
        LocalStore.INSTANCE.putInt("user_type", 0);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.huawei.holosens.ui.application.PersonalApplicationFragment) {
                AppDriver.tap(tab.requireView().findViewById(R.id.btn_login));
            }
        }
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof LoginAgreeDialog);
        AppDriver.tap(agree.findViewById(R.id.positive));
        Activity login = AppDriver.follow(main);
        assertTrue(login instanceof HwAccountLoginActivity);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        Activity page = AppDriver.launch(WebViewActivity.class, signIn);
        AppDriver.tapText(page, label);
        shadowOf(login).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppDriver.idle();
        return new Activity[] {AppDriver.follow(login), login};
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
            ViewGroup content = page.findViewById(android.R.id.content);
            WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    signIn.getStringExtra("key_redirecturi") + pageUrl);
        }
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void signedInIdReachesTheMainScreen() throws Exception {
        CloudServer server = AppDriver.server();
        Activity login = openIdLogin();

        answer(login, "?code=hw-code-71&state=s71");
        // The screen keeps its loading dialog up for at least half a second before going on.
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(login).peekNextStartedActivity() != null;
        }, 30_000);

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(server.requests().contains("POST /v1/users/oauth2/token"));
        assertEquals("hw-code-71", LocalStore.INSTANCE.getString("user_name"));
    }

    @Test
    public void anEnterpriseUserPicksTheEnterpriseWhoseNameHomeShows() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putInt("user_type", 1);
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":2,\"enterprise_list\":["
                + "{\"enterprise_id\":\"ent-1\",\"enterprise_name\":\"Acme\"},{\"enterprise_id\":\"ent-2\",\"enterprise_name\":\"Other Co\"}]}");
        Activity login = openIdLogin();
        answer(login, "?code=hw-code-72&state=s72");
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);
        Activity choose = AppDriver.follow(login);
        AppDriver.waitFor(() -> AppDriver.texts(choose).contains("Other Co"), 10_000);
        assertTrue(AppDriver.texts(choose).contains(choose.getString(R.string.login)));
        View row = (View) AppDriver.viewWithText(choose.getWindow().getDecorView(), "Other Co").getParent();
        assertTrue(row.getHeight() >= 48 * choose.getResources().getDisplayMetrics().density);
        assertTrue(row.findViewById(R.id.iv_logo).getWidth() > 0);

        AppDriver.tapText(choose, "Other Co");
        Activity main = AppDriver.follow(choose);
        android.widget.TextView name = main.findViewById(R.id.tv_enterprise_name);
        assertEquals("ent-2", LocalStore.INSTANCE.getString("current_enterprirse"));
        assertTrue(name.isShown());
        assertEquals("Other Co", name.getText().toString());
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
        assertTrue(server.requests().stream().skip(before)
                .noneMatch(r -> r.endsWith("/oauth2/token")));
    }
}
