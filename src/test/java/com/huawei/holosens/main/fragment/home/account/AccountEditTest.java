package com.huawei.holosens.main.fragment.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's account tree edits, each opened as AccountManageActivity opens it: an
 * account's name is saved and its password reset, a group is added and renamed, and an account
 * is found by name and handed back to the tree.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u9");
    }

    private static Intent edit(String userId) {
        return new Intent().putExtra("user_id", userId);
    }

    @Test
    public void accountIsRenamedAndItsPasswordReset() throws Exception {
        server.publish("/v1/ums/modify_user", "{\"code\":1000}");
        server.publish("/v1/ums/reset_user_password", "{\"code\":1000}");
        AccountEditActivity account = AppDriver.launch(AccountEditActivity.class, edit("p1"));
        account.usernameInput.setText("  Ann Lee ");
        AppDriver.tap(account, R.id.btn_save);
        AppDriver.waitFor(account::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        String body = server.lastBody("POST /v1/ums/modify_user");
        assertTrue(body, body.contains("\"user_id\":\"p1\"") && body.contains("\"nickname\":\"Ann Lee\""));

        AppDriver.tap(account, R.id.reset_password);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(AccountResetActivity.class.getName(), next.getComponent().getClassName());
        AccountResetActivity reset = AppDriver.launch(AccountResetActivity.class, next);
        reset.passwordInput.setText("Secret#2024");
        reset.passwordConfirmInput.setText("Secret#2024");
        AppDriver.tap(reset, R.id.btn_save);
        AppDriver.waitFor(reset::isFinishing, 10_000);
        assertEquals(reset.getString(R.string.modify_success), AppDriver.lastToast());
        body = server.lastBody("POST /v1/ums/reset_user_password");
        assertTrue(body, body.contains("\"user_id\":\"p1\"") && body.contains("\"new_password\":\"Secret#2024\""));
    }

    @Test
    public void passwordChecksComeBeforeTheServer() throws Exception {
        AccountResetActivity reset = AppDriver.launch(AccountResetActivity.class, edit("p1"));
        int before = server.requests().size();
        reset.passwordInput.setText("short");
        reset.passwordConfirmInput.setText("short");
        AppDriver.tap(reset, R.id.btn_save);
        assertEquals(reset.getString(R.string.input_password_mismatch), AppDriver.lastToast());
        reset.passwordInput.setText("Secret#2024");
        reset.passwordConfirmInput.setText("Secret#2025");
        AppDriver.tap(reset, R.id.btn_save);
        assertEquals(reset.getString(R.string.confirm_password_not_same), AppDriver.lastToast());

        AccountEditActivity account = AppDriver.launch(AccountEditActivity.class, edit("p1"));
        account.usernameInput.setText("   ");
        AppDriver.tap(account, R.id.btn_save);
        assertEquals(account.getString(R.string.input_space_tip), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void groupIsAddedThenRenamed() throws Exception {
        server.publish("/v1/ums/add_user_group", "{\"code\":1000}");
        server.publish("/v1/ums/modify_group", "{\"code\":1000}");
        AccountGroupAddActivity add = AppDriver.launch(AccountGroupAddActivity.class, null);
        add.nameInput.setText("Night shift");
        AppDriver.tap(add, R.id.btn_save);
        AppDriver.waitFor(add::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(server.lastBody("POST /v1/ums/add_user_group").contains("\"group_name\":\"Night shift\""));

        AccountGroupBean group = new Gson().fromJson("{\"group_id\":\"g4\",\"group_name\":\"Night shift\"}", AccountGroupBean.class);
        AccountGroupEditActivity rename = AppDriver.launch(AccountGroupEditActivity.class, new Intent().putExtra("group", group));
        assertEquals("Night shift", rename.nameInput.getText());
        assertFalse(rename.saveButton.isEnabled());
        rename.nameInput.getEditText().requestFocus();
        rename.nameInput.setText("Late shift");
        AppDriver.tap(rename, R.id.btn_save);
        AppDriver.waitFor(rename::isFinishing, 10_000);
        assertEquals(rename.getString(R.string.save_success), AppDriver.lastToast());
        String body = server.lastBody("POST /v1/ums/modify_group");
        assertTrue(body, body.contains("\"group_id\":\"g4\"") && body.contains("\"group_name\":\"Late shift\""));
    }

    @Test
    public void blankGroupNamesAreRefused() throws Exception {
        AccountGroupAddActivity add = AppDriver.launch(AccountGroupAddActivity.class, null);
        int before = server.requests().size();
        AppDriver.tap(add, R.id.btn_save);
        assertEquals(add.getString(R.string.add_group_hint), AppDriver.lastToast());
        add.nameInput.setText("  ");
        AppDriver.tap(add, R.id.btn_save);
        assertEquals(add.getString(R.string.input_space_tip), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void foundAccountIsHandedBack() throws Exception {
        server.publish("/v1/ums/get_target_user", "{\"code\":1000,\"data\":{\"items\":[{\"user_id\":\"p2\",\"nickname\":\"Bo\"}]}}");
        AccountSearchActivity search = AppDriver.launch(AccountSearchActivity.class, null);
        search.nameInput.setText("Bo");
        AppDriver.tap(search, R.id.search);
        AppDriver.waitFor(() -> search.searchAdapter != null, 10_000);
        assertTrue(server.lastBody("POST /v1/ums/get_target_user").contains("\"nickname\":\"Bo\""));
        RecyclerView list = search.searchList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(search).contains("Bo"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        assertTrue(search.isFinishing());
        AccountInfo picked = (AccountInfo) shadowOf(search).getResultIntent().getSerializableExtra("account_bean");
        assertEquals("p2", picked.getUser_id());
    }
}
