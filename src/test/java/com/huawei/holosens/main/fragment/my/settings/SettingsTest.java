/*
 * Walks the settings screens opened from the My tab against a local CloudServer that setup fetches
 * before each test. One test logs in by password through the real login screen, so the account
 * exists on the server. It then turns log collection on and cancels the account, checking the
 * cleared token, the cancel request, the next screen and that the same password is refused. The
 * other tests check four things: a refused cancellation leaves user u3's session, the log
 * collection screen shows and flips the stored "safe_setting" flag, clearing the cache deletes a 2
 * KB alarm image and resets the size, and help opens the questions web page.
 */
package com.huawei.holosens.main.fragment.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.main.fragment.my.help.HelpActivity;
import com.huawei.holosens.main.fragment.my.safe.CancelAcountActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.view.OptionItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other version's settings, opened from the My tab: account and safety (log collection,
 * cancelling the account, whose password then logs in no more), the log collection screen, the image cache and help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The method and path exactly as the server records them in requests(), matched as a whole
     * string.
     */
    private static final String CANCEL = "POST /v1/ums/cancel_user";
    private CloudServer server;

    /**
     * Fetched before each test so every test's accounts, answers and refusals go to the server
     * field the asserts read.
     */
    @Before
    public void startServer() throws Exception {
        server = AppDriver.otherVersionServer();
    }

    /**
     * Opens settings as user u3; the refused-cancellation test later expects u3's stored token,
     * "token-u3", to survive.
     */
    private static SettingsActivity openSettings() throws Exception {
        return (SettingsActivity) MyTab.row(MyTab.open("u3"), "Settings");
    }

    /**
     * Taps the row whose title is the given string resource and returns the activity that tap
     * started, so calls can be chained to walk down several screens.
     */
    private static Activity tapRow(Activity screen, int title) throws Exception {
        AppDriver.tapText(screen, screen.getString(title));
        return AppDriver.follow(screen);
    }

    @Test
    public void accountAndSafetyKeepsLogCollectionAndCancelsTheAccount() throws Exception {
        // The account is registered on the server first so the password login can succeed and the
        // later cancel has an account to remove.
        server.addAccount("13800000075", "secret75");
        // The same intent is launched twice: once to log in, and again after the cancel to see the
        // same credentials refused.
        Intent byPassword = new Intent().putExtra("user_name", "13800000075").putExtra("password_mode", true);
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, byPassword);
        AppDriver.type(login, R.id.et_password, "secret75");
        AppDriver.tap(login, R.id.btn_login);
        // Waits until login has started its next screen, because following it any earlier would
        // find nothing to follow.
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);
        MainActivity main = (MainActivity) AppDriver.follow(login);
        AppDriver.tapText(main, "My");
        Activity safety = tapRow(MyTab.row(main, "Settings"), R.string.privacy_security);
        assertEquals(SafeSettingActivity.class, safety.getClass());
        AppDriver.tapText(safety, safety.getString(R.string.log_collection));
        assertTrue(((OptionItemView) safety.findViewById(R.id.log_collect)).isChecked());
        // Tapping the row turns collection on and stores true under "safe_setting"; the read uses
        // a false default, so a missing key fails.
        assertTrue(LocalStore.INSTANCE.getBoolean("safe_setting", false));

        Activity cancel = tapRow(safety, R.string.cancel_account);
        assertEquals(CancelAcountActivity.class, cancel.getClass());
        AppDriver.tap(cancel, R.id.cancel_account);
        // The cancel goes through the server, so the test waits for the stored token to become
        // empty instead of asserting at once.
        AppDriver.waitFor(() -> LocalStore.INSTANCE.getString("token").isEmpty(), 10_000);

        assertTrue(server.requests().contains(CANCEL));
        assertEquals("", LocalStore.INSTANCE.getString("token"));
        // After a successful cancel the screen starts another activity, taken here from its
        // shadow.
        assertTrue(shadowOf(cancel).getNextStartedActivity() != null);
        // The account is gone: its password logs in no more.
        Activity again = AppDriver.launch(VerifyCodeLoginActivity.class, byPassword);
        AppDriver.type(again, R.id.et_password, "secret75");
        AppDriver.tap(again, R.id.btn_login);
        // The expected toast is the app's own message for the server's wrong-password code, so the
        // test follows whatever text ErrorUtil maps that code to.
        String refused = ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_PASSWORD);
        AppDriver.waitFor(() -> refused.equals(AppDriver.lastToast()), 10_000);
        assertEquals(refused, AppDriver.lastToast());
    }

    @Test
    public void aRefusedCancellationKeepsTheSession() throws Exception {
        // The server refuses the cancel with an error code, and the app is expected to show the
        // message ErrorUtil gives for 4000.
        server.refuse("/v1/ums/cancel_user", "UMS.10000001");
        Activity cancel = tapRow(tapRow(openSettings(), R.string.privacy_security), R.string.cancel_account);
        AppDriver.tap(cancel, R.id.cancel_account);
        String refused = ErrorUtil.INSTANCE.getErrorMessage(4000);
        AppDriver.waitFor(() -> refused.equals(AppDriver.lastToast()), 10_000);

        assertEquals(refused, AppDriver.lastToast());
        // The u3 token is untouched and no screen was started, so the session stays as it was.
        assertEquals("token-u3", LocalStore.INSTANCE.getString("token"));
        assertEquals(null, shadowOf(cancel).getNextStartedActivity());
    }

    @Test
    public void logCollectionShowsAndFlipsTheStoredChoice() throws Exception {
        // The flag is stored as true before the screen opens, so the checked row shows the stored
        // choice rather than a default.
        LocalStore.INSTANCE.putBoolean("safe_setting", true);
        Activity logs = tapRow(openSettings(), R.string.safe_settings);
        assertEquals(SafeSettingsActivity.class, logs.getClass());
        OptionItemView item = logs.findViewById(R.id.log_collect);
        assertTrue(item.isChecked());
        // Only the row this screen serves shows: no password, fingerprint or cancel row that does nothing.
        java.util.List<String> shown = AppDriver.texts(logs);
        assertTrue(shown.toString(), !shown.contains(logs.getString(R.string.modify_password))
                && !shown.contains(logs.getString(R.string.fingerprint_unlock)) && !shown.contains(logs.getString(R.string.cancel_account)));

        // One tap flips the stored choice from true to false; the read uses a true default, so the
        // write must really have happened.
        AppDriver.tapText(logs, logs.getString(R.string.log_collection));
        assertFalse(item.isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("safe_setting", true));
    }

    @Test
    public void clearingTheCacheDeletesTheAlarmImages() throws Exception {
        // A 2048-byte file in the alarm image folder should make the cache row read "2KB"; the
        // folder is created first in case it does not exist.
        File image = new File(AppConsts.ALARM_IMG_PATH, "a1.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[2048]);
        SettingsActivity settings = openSettings();
        OptionItemView cache = settings.findViewById(R.id.oiv_clear_cache);
        assertEquals("2KB", cache.getContent());

        AppDriver.tapText(settings, settings.getString(R.string.clear_cache));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is the format string filled with the same "2KB", and the dialog
        // must hold a view with exactly that text.
        String question = settings.getString(R.string.clear_cache_tip, "2KB");
        assertTrue(question, question.contains("2KB") && AppDriver.viewWithText(confirm.getWindow().getDecorView(), question) != null);
        // Confirming clears the cache: the row drops to "0B" and the image file is gone.
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        assertEquals("0B", cache.getContent());
        assertFalse(image.exists());
    }

    @Test
    public void helpOpensTheQuestionsPage() throws Exception {
        Activity help = tapRow(openSettings(), R.string.help_center);
        assertEquals(HelpActivity.class, help.getClass());

        AppDriver.tap(help, R.id.problem);
        // The questions item starts a web view with the FAQ address from Url and passes its title
        // as a string resource id, not as text.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Url.getMenuLeftFaq(), page.getStringExtra("url"));
        assertEquals(R.string.problem, page.getIntExtra("web_name", 0));
    }
}
