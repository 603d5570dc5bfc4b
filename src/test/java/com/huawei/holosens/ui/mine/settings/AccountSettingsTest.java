/*
 * Before each test the server from AppDriver.otherVersionServer is given an own-user reply with
 * the nickname "Old". Each test opens the My tab for u1 and walks through screens with AppDriver
 * taps and follow. Each refused input is checked by a toast or on-screen text, and by scanning the
 * server's request log to confirm the path was never hit. The corrected input must then reach that
 * path. The nickname test also hands the edit screen's result back to the main activity, because
 * the tab's text is checked only after that.
 */
package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.accountinfo.username.ModifyUsernameActivity;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user's own settings, reached from the My tab: a new nickname (the edit button) is
 * sent, kept in the stored account and shown on the tab; a new password (settings, account and
 * safety) is sent only once it follows the rule and is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Created fresh before each test; requested reads its request log.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // The tab shows this nickname, and the first test waits for "Old" before it taps edit.
        server = AppDriver.otherVersionServer();
        server.publish("/v1/ums/get_own_user", "{\"code\":1000,\"data\":{\"user_id\":\"u1\",\"nickname\":\"Old\"}}");
    }

    /**
     * Entries take the form "METHOD path", and matching the suffix " path" ignores the method. A
     * path such as /v1/users/u1/info also fails to match /v1/users/u1/info2, because the suffix
     * must follow a space.
     */
    private boolean requested(String path) {
        for (String request : server.requests()) {
            if (request.endsWith(" " + path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newNameIsSentKeptAndShown() throws Exception {
        MainActivity main = MyTab.open("u1");
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Old"), 10_000);
        AppDriver.tap(main, R.id.btn_edit);
        // Peeks rather than takes, so AppDriver.follow can still pick up the same start. The
        // intent is kept to return the result to main later.
        Intent editing = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity screen = AppDriver.follow(main);
        assertEquals(ModifyUsernameActivity.class, screen.getClass());
        // getLocationInWindow writes x to index 0 and y to index 1. A positive x means the save
        // button does not touch the left edge.
        int[] at = new int[2];
        screen.findViewById(R.id.btn_save).getLocationInWindow(at);
        assertTrue(at[0] > 0); // inside the side margins
        AppDriver.type(screen, R.id.et_username, "New Name");
        AppDriver.tap(screen, R.id.btn_save);
        // The name with a space is refused with this toast, and the info path is not requested.
        assertEquals(screen.getString(R.string.modify_username_error), AppDriver.lastToast());
        assertFalse(requested("/v1/users/u1/info"));

        AppDriver.type(screen, R.id.et_username, "NewName");
        AppDriver.tap(screen, R.id.btn_save);
        // Finishing the screen is the sign that the save went through.
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(requested("/v1/users/u1/info"));
        // The stored account is JSON under account_info, read back with Gson.
        AccountInfoBean kept = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        assertEquals("NewName", kept.getNickname());
        // Robolectric does not carry a result between activities by itself. The edit screen's code
        // and intent are handed to main so the tab can show the new nickname.
        shadowOf(main).receiveResult(editing, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("NewName"));
    }

    @Test
    public void passwordIsSentOnlyWhenRuleAndConfirmationHold() throws Exception {
        Activity settings = MyTab.row(MyTab.open("u1"), "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.privacy_security));
        Activity safety = AppDriver.follow(settings);
        AppDriver.tapText(safety, safety.getString(R.string.modify_password));
        Activity screen = AppDriver.follow(safety);
        assertEquals(ModifyPasswordActivity.class, screen.getClass());
        // Each field tells what it takes.
        assertTrue(AppDriver.texts(screen).containsAll(java.util.List.of(screen.getString(R.string.input_old_password),
                screen.getString(R.string.input_new_password), screen.getString(R.string.input_password_confirm))));
        input(screen, R.id.input_old_password, "oldpass1");
        // Letters only, "abcdefgh", fails the password rule, which is shown as text on the screen,
        // and nothing is sent.
        input(screen, R.id.input_new_password, "abcdefgh");
        input(screen, R.id.input_password_confirm, "abcdefgh");
        AppDriver.tap(screen, R.id.btn_modify);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.password_rule)));
        assertFalse(requested("/v1/users/u1/password"));

        // Letters with digits pass the rule, but the confirmation differs, so the mismatch text
        // shows and the password path stays unrequested.
        input(screen, R.id.input_new_password, "newpass12");
        input(screen, R.id.input_password_confirm, "newpass99");
        AppDriver.tap(screen, R.id.btn_modify);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.confirm_password_not_same2)));
        assertFalse(requested("/v1/users/u1/password"));

        // Only the matching confirmation reaches the server; the success toast is what the wait
        // polls for.
        input(screen, R.id.input_password_confirm, "newpass12");
        AppDriver.tap(screen, R.id.btn_modify);
        AppDriver.waitFor(() -> screen.getString(R.string.modify_password_success).equals(AppDriver.lastToast()), 10_000);

        assertTrue(requested("/v1/users/u1/password"));
        assertEquals(screen.getString(R.string.modify_password_success), AppDriver.lastToast());
    }

    /**
     * HoloEditTextLayout wraps an EditText, and the text is typed into that inner field, not into
     * the layout.
     */
    private static void input(Activity screen, int id, String text) {
        AppDriver.type(((HoloEditTextLayout) screen.findViewById(id)).getEditText(), text);
    }
}
