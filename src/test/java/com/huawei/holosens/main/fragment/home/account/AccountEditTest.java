/*
 * Drives the account and group editors, either directly or through AccountScreens, and checks both
 * what reaches the server and what is refused before it. Each success test publishes code 1000 for
 * the endpoints it needs, saves, waits for the screen to finish, then reads the last POST body to
 * check the ids and values sent. The refusal tests take the server's request count first and
 * compare it at the end, so any request sent from a rejected form fails them.
 * foundAccountIsHandedBack goes through AccountSearchActivity and reads the AccountInfo it returns
 * under account_bean.
 */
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
 * The other version's account tree edits: an account's name is saved and its password reset, a
 * group is added from account management's menu and renamed, and an account is found by name
 * from its search bar and handed back to the tree. The tree never shows its edit controls (its
 * adapter is never put in its editing state), so the account and group editors are opened as it
 * would open them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u9");
    }

    /**
     * Builds the launch intent for AccountEditActivity, carrying the account id under user_id.
     */
    private static Intent edit(String userId) {
        return new Intent().putExtra("user_id", userId);
    }

    /**
     * Opens AccountGroupAddActivity as a user would, from the add_account_group row of the add
     * menu.
     */
    private AccountGroupAddActivity addGroup() throws Exception {
        return (AccountGroupAddActivity) AccountScreens.fromAddMenu(AccountScreens.manage(server), R.string.add_account_group);
    }

    @Test
    public void accountIsRenamedAndItsPasswordReset() throws Exception {
        server.publish("/v1/ums/modify_user", "{\"code\":1000}");
        server.publish("/v1/ums/reset_user_password", "{\"code\":1000}");
        AccountEditActivity account = AppDriver.launch(AccountEditActivity.class, edit("p1"));
        // The name is typed with spaces around it. The body checked below holds "Ann Lee" without
        // them, so the name is trimmed before it is sent.
        AppDriver.type(account.usernameInput.getEditText(), "  Ann Lee ");
        AppDriver.tap(account, R.id.btn_save);
        AppDriver.waitFor(account::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        String body = server.lastBody("POST /v1/ums/modify_user");
        assertTrue(body, body.contains("\"user_id\":\"p1\"") && body.contains("\"nickname\":\"Ann Lee\""));

        // The edit screen is already finishing after the save, yet its reset button still opens
        // AccountResetActivity.
        AppDriver.tap(account, R.id.reset_password);
        AccountResetActivity reset = (AccountResetActivity) AppDriver.follow(account);
        AppDriver.type(reset.passwordInput.getEditText(), "Secret#2024");
        AppDriver.type(reset.passwordConfirmInput.getEditText(), "Secret#2024");
        AppDriver.tap(reset, R.id.btn_save);
        AppDriver.waitFor(reset::isFinishing, 10_000);
        assertEquals(reset.getString(R.string.modify_success), AppDriver.lastToast());
        body = server.lastBody("POST /v1/ums/reset_user_password");
        // The reset targets p1, the same account the edit screen was opened with.
        assertTrue(body, body.contains("\"user_id\":\"p1\"") && body.contains("\"new_password\":\"Secret#2024\""));
    }

    @Test
    public void passwordChecksComeBeforeTheServer() throws Exception {
        AccountEditActivity account = AppDriver.launch(AccountEditActivity.class, edit("p1"));
        int before = server.requests().size();
        AppDriver.tap(account, R.id.reset_password);
        AccountResetActivity reset = (AccountResetActivity) AppDriver.follow(account);
        // "short" is typed in both fields, so the input_password_mismatch toast comes from the
        // password rule itself, not from comparing the two fields.
        AppDriver.type(reset.passwordInput.getEditText(), "short");
        AppDriver.type(reset.passwordConfirmInput.getEditText(), "short");
        AppDriver.tap(reset, R.id.btn_save);
        assertEquals(reset.getString(R.string.input_password_mismatch), AppDriver.lastToast());
        AppDriver.type(reset.passwordInput.getEditText(), "Secret#2024");
        // Two valid but different passwords get past the first check and trigger
        // confirm_password_not_same.
        AppDriver.type(reset.passwordConfirmInput.getEditText(), "Secret#2025");
        AppDriver.tap(reset, R.id.btn_save);
        assertEquals(reset.getString(R.string.confirm_password_not_same), AppDriver.lastToast());

        // A name made only of spaces is refused with input_space_tip instead of being sent.
        AppDriver.type(account.usernameInput.getEditText(), "   ");
        AppDriver.tap(account, R.id.btn_save);
        assertEquals(account.getString(R.string.input_space_tip), AppDriver.lastToast());
        // None of the three refusals added a request.
        assertEquals(before, server.requests().size());
    }

    @Test
    public void groupIsAddedThenRenamed() throws Exception {
        server.publish("/v1/ums/add_user_group", "{\"code\":1000}");
        server.publish("/v1/ums/modify_group", "{\"code\":1000}");
        AccountGroupAddActivity add = addGroup();
        AppDriver.type(add.nameInput.getEditText(), "Night shift");
        AppDriver.tap(add, R.id.btn_save);
        AppDriver.waitFor(add::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new group's name is sent as group_name.
        assertTrue(server.lastBody("POST /v1/ums/add_user_group").contains("\"group_name\":\"Night shift\""));

        // The group bean is built from JSON with Gson and passed to the rename screen under the
        // group extra.
        AccountGroupBean group = new Gson().fromJson("{\"group_id\":\"g4\",\"group_name\":\"Night shift\"}", AccountGroupBean.class);
        AccountGroupEditActivity rename = AppDriver.launch(AccountGroupEditActivity.class, new Intent().putExtra("group", group));
        assertEquals("Night shift", rename.nameInput.getText());
        // Save starts disabled while the name is still unchanged.
        assertFalse(rename.saveButton.isEnabled());
        // The input is focused first, as a user's tap would do, before the new name is typed.
        rename.nameInput.getEditText().requestFocus();
        AppDriver.type(rename.nameInput.getEditText(), "Late shift");
        AppDriver.tap(rename, R.id.btn_save);
        AppDriver.waitFor(rename::isFinishing, 10_000);
        assertEquals(rename.getString(R.string.save_success), AppDriver.lastToast());
        String body = server.lastBody("POST /v1/ums/modify_group");
        // Both the unchanged id g4 and the new name are sent.
        assertTrue(body, body.contains("\"group_id\":\"g4\"") && body.contains("\"group_name\":\"Late shift\""));
    }

    @Test
    public void blankGroupNamesAreRefused() throws Exception {
        AccountGroupAddActivity add = addGroup();
        int before = server.requests().size();
        // Saving with nothing typed gives add_group_hint.
        AppDriver.tap(add, R.id.btn_save);
        assertEquals(add.getString(R.string.add_group_hint), AppDriver.lastToast());
        // Spaces alone get a different toast, input_space_tip, so empty and blank names are told
        // apart.
        AppDriver.type(add.nameInput.getEditText(), "  ");
        AppDriver.tap(add, R.id.btn_save);
        assertEquals(add.getString(R.string.input_space_tip), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void foundAccountIsHandedBack() throws Exception {
        // The search endpoint returns one match, p2, named Bo.
        server.publish("/v1/ums/get_target_user", "{\"code\":1000,\"data\":{\"items\":[{\"user_id\":\"p2\",\"nickname\":\"Bo\"}]}}");
        AccountManageActivity manage = AccountScreens.manage(server);
        AppDriver.tap(manage, R.id.search);
        AccountSearchActivity search = (AccountSearchActivity) AppDriver.follow(manage);
        // The search screen's nameInput is typed into directly, unlike the form inputs, which go
        // through getEditText.
        AppDriver.type(search.nameInput, "Bo");
        AppDriver.tap(search, R.id.search);
        RecyclerView list = search.searchList;
        // Waits for both the text and the bound first row before tapping it.
        AppDriver.waitFor(() -> AppDriver.texts(search).contains("Bo") && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        // The typed name is sent as nickname.
        assertTrue(server.lastBody("POST /v1/ums/get_target_user").contains("\"nickname\":\"Bo\""));
        assertTrue(AppDriver.texts(search).contains("Bo"));
        // The tap goes to item_layout inside the row, not to the row view itself.
        AppDriver.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        assertTrue(search.isFinishing());
        AccountInfo picked = (AccountInfo) shadowOf(search).getResultIntent().getSerializableExtra("account_bean");
        // The returned AccountInfo is the found account p2.
        assertEquals("p2", picked.getUser_id());
    }
}
