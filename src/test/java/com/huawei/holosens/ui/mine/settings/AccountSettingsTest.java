package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.username.ModifyUsernameActivity;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The signed-in user's own settings against the stand-in server: a new name is sent and kept in
 * the stored account; a new password is sent only once it follows the rule and is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u1\",\"account\":\"13800000021\",\"nickname\":\"Old\"}");
    }

    private boolean requested(String path) {
        for (String request : server.requests()) {
            if (request.endsWith(" " + path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newNameIsSentAndKept() throws Exception {
        Activity screen = AppDriver.launch(ModifyUsernameActivity.class, null);
        AppDriver.type(screen, R.id.et_username, "New Name");
        AppDriver.tap(screen, R.id.btn_save);
        assertEquals(screen.getString(R.string.modify_username_error), AppDriver.lastToast());
        assertFalse(requested("/v1/users/u1/info"));

        AppDriver.type(screen, R.id.et_username, "NewName");
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(requested("/v1/users/u1/info"));
        AccountInfoBean kept = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        assertEquals("NewName", kept.getNickname());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void passwordIsSentOnlyWhenRuleAndConfirmationHold() throws Exception {
        Activity screen = AppDriver.launch(ModifyPasswordActivity.class, null);
        input(screen, R.id.input_old_password, "oldpass1");
        input(screen, R.id.input_new_password, "abcdefgh");
        input(screen, R.id.input_password_confirm, "abcdefgh");
        AppDriver.tap(screen, R.id.btn_modify);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.password_rule)));
        assertFalse(requested("/v1/users/u1/password"));

        input(screen, R.id.input_new_password, "newpass12");
        input(screen, R.id.input_password_confirm, "newpass99");
        AppDriver.tap(screen, R.id.btn_modify);
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.confirm_password_not_same2)));
        assertFalse(requested("/v1/users/u1/password"));

        input(screen, R.id.input_password_confirm, "newpass12");
        AppDriver.tap(screen, R.id.btn_modify);
        AppDriver.waitFor(() -> screen.getString(R.string.modify_password_success).equals(AppDriver.lastToast()), 10_000);

        assertTrue(requested("/v1/users/u1/password"));
        assertEquals(screen.getString(R.string.modify_password_success), AppDriver.lastToast());
    }

    private static void input(Activity screen, int id, String text) {
        ((HoloEditTextLayout) screen.findViewById(id)).getEditText().setText(text);
        AppDriver.idle();
    }
}
