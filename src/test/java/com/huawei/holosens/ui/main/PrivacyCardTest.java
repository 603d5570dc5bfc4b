package com.huawei.holosens.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.utils.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy card that the main screen shows a logged-in user: agreed to, it does not come back
 * while the agreement versions stay the same, and its text links both agreement pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCardTest {

    private static MainActivity start() {
        LocalStore.INSTANCE.putString("token", "token-p1");
        LocalStore.INSTANCE.putString("user_id", "p1");
        return AppDriver.launch(MainActivity.class, null);
    }

    /** The shown card dialog that holds the privacy card, or null. */
    private static Dialog privacyCard(MainActivity main) {
        String title = main.getString(R.string.privacy_title);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.viewWithText(dialog.getWindow().getDecorView(), title) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void anAgreedCardDoesNotComeBackWhileTheVersionsStay() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity first = start();
        AppDriver.waitFor(() -> privacyCard(first) != null, 10_000);
        int consents = server.bodies("PUT /v1/users/consents").size();
        AppDriver.tapText(privacyCard(first).getWindow().getDecorView(), first.getString(R.string.go_on_use));
        AppDriver.waitFor(() -> server.bodies("PUT /v1/users/consents").size() > consents, 10_000);
        assertTrue(server.bodies("PUT /v1/users/consents").size() > consents);

        // The next start, in a new process.
        ActivityManager.getInstance().activityStack.clear();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        int reads = count(server, "/v1/users/consents");
        int upgradeChecks = count(server, "/v1/ums/app_last_version");
        MainActivity second = start();
        // The cards the start queued show, or with none the upgrade check follows.
        AppDriver.waitFor(() -> count(server, "/v1/users/consents") > reads && (count(server, "/v1/ums/app_last_version")
                > upgradeChecks || ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)), 10_000);

        assertTrue(count(server, "/v1/users/consents") > reads);
        assertEquals(null, privacyCard(second));
    }

    private static int count(CloudServer server, String path) {
        int n = 0;
        for (String sent : server.requests()) {
            if (sent.endsWith(" " + path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theCardsLinksOpenBothAgreementPages() throws Exception {
        CloudServer server = AppDriver.server();
        String agreement = server.baseUrl() + "agreement.html";
        String privacy = server.baseUrl() + "privacy.html";
        server.publish("/v1/operation/protocols", "{\"total\":2,\"protocols\":["
                + "{\"url_type\":1,\"version_value\":3,\"url\":\"" + agreement + "\"},"
                + "{\"url_type\":2,\"version_value\":5,\"url\":\"" + privacy + "\"}]}");
        // The card's links take the pages' addresses that the app has kept when the card shows: on
        // the first start their read may answer after the card, so the user who has not agreed
        // yet sees the card again on the next start, in a new process, with the kept addresses.
        MainActivity first = start();
        AppDriver.waitFor(() -> privacyCard(first) != null && agreement.equals(Url.getUserAgreement())
                && privacy.equals(Url.getPrivacyAgreement()), 10_000);
        ActivityManager.getInstance().activityStack.clear();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        MainActivity main = start();
        AppDriver.waitFor(() -> privacyCard(main) != null, 10_000);
        TextView text = privacyCard(main).findViewById(R.id.kindly_tip_link_title);

        Intent page = tapPhrase(main, text, main.getString(R.string.cloudsee_user_protocol_1));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(main.getString(R.string.user_agreement), page.getStringExtra("web_name"));
        assertEquals(agreement, page.getStringExtra("url"));

        // Both links are in one text: the click guard drops a second tap on it within a second
        // of the clock (System.currentTimeMillis) that it reads.
        Thread.sleep(1100);
        page = tapPhrase(main, text, main.getString(R.string.cloudsee_privacy_protocol_1));
        assertEquals(main.getString(R.string.privacy_statement), page.getStringExtra("web_name"));
        assertEquals(privacy, page.getStringExtra("url"));
    }

    /**
     * Taps the phrase in the shown text, and returns the page it opens: the link under the tap
     * takes it, as the text's link movement hands it the tap (Robolectric lays no glyphs out, so
     * a point on the screen can't be told from the phrase's place in the text).
     */
    private static Intent tapPhrase(MainActivity main, TextView text, String phrase) {
        assertTrue(text.isShown());
        int offset = text.getText().toString().indexOf(phrase) + phrase.length() / 2;
        assertTrue(offset >= phrase.length() / 2);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(offset, offset, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertFalse(page == null);
        return page;
    }
}
