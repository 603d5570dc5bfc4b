/*
 * Tests the About screen, reached by tapping the My tab's Settings row and then its About row,
 * with a fake server supplying the latest version. The first test publishes a higher version
 * value. It checks the newer-version text, the update flag, the rows' positions, the hidden rows,
 * the update dialog's download request, and the agreement and privacy links. The second test
 * publishes the installed version and checks that no update is reported.
 */
package com.huawei.holosens.main.fragment.my.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * About, opened from the My tab's settings: the installed version, a newer one the server
 * offers, and the rows it shows: version check, the user agreement's and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionsAndOpensTheAgreement() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        // The version value is far above the installed build's, so the screen should report an
        // update.
        server.publish("/v1/ums/app_last_version", "{\"code\":1000,\"data\":{\"version_name\":\"9.9.9\","
                + "\"version_value\":999999}}");
        Activity settings = MyTab.row(MyTab.open("u2"), "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.activity_about));
        AboutActivity about = (AboutActivity) AppDriver.follow(settings);
        String newer = about.getString(R.string.update_new_version, "9.9.9");
        // The version check is answered asynchronously, so the test waits for the formatted
        // newer-version text to appear before asserting on it.
        AppDriver.waitFor(() -> AppDriver.texts(about).contains(newer), 10_000);
        assertTrue(AppDriver.texts(about).toString(), AppDriver.texts(about).contains(newer));
        assertTrue(about.hasUpdate);
        // Settings' and About's rows keep their titles and arrows off the screen's edges.
        assertTrue(MyTab.offTheEdges(settings.findViewById(R.id.oiv_about))
                && MyTab.offTheEdges(about.findViewById(R.id.version_check)));
        List<String> shown = AppDriver.texts(about);
        // The installed version shows as the version label followed by 1.0.
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.version_code) + "1.0"));
        // The shared layout's rows that this screen's code does not handle stay hidden.
        assertFalse(shown.contains(about.getString(R.string.version_info)));
        assertFalse(shown.contains(about.getString(R.string.disclaimer)));

        AppDriver.tapText(about, about.getString(R.string.check_version));
        // With an update pending, tapping the version check must show an UpdateDialog, checked as
        // the most recently shown dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // Its update button asks for the package's download address.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), about.getString(R.string.update_now));
        // The download-address request goes out asynchronously, so the test waits for it to appear
        // in the server's request log.
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/ums/get_download_url"), 10_000);
        assertTrue(server.requests().toString(), server.requests().contains("POST /v1/ums/get_download_url"));
        AppDriver.tapText(about, about.getString(R.string.user_agreement));
        // getNextStartedActivity removes the intent it returns, so the privacy tap below reads the
        // next activity started.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Url.getUserAgreement(), page.getStringExtra("url"));
        AppDriver.tapText(about, about.getString(R.string.privacy_statement));
        assertEquals(Url.getPrivacyAgreement(), shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theInstalledVersionOfferedAgainIsNoUpdate() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        // Offers version 1.0 with value 1, which the test expects to be treated as no update.
        server.publish("/v1/ums/app_last_version", "{\"code\":1000,\"data\":{\"version_name\":\"1.0\","
                + "\"version_value\":1}}");
        Activity settings = MyTab.row(MyTab.open("u2"), "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.activity_about));
        AboutActivity about = (AboutActivity) AppDriver.follow(settings);
        // A non-null latestVersion shows the server's answer has been handled, so the flag checked
        // next is settled.
        AppDriver.waitFor(() -> about.latestVersion != null, 10_000);

        assertFalse(about.hasUpdate);
        // The version check row's content then reads as current instead of offering an update.
        assertEquals(about.getString(R.string.current_is_new_version), about.versionCheckItem.getContent());
    }
}
