/*
 * Covers AccountAddActivity, reached through AccountScreens from the add menu, where the groups
 * Staff (g1) and Guards (g2) are published. The first test walks the group pick: the start of
 * AccountGroupActivity is peeked, that screen is followed, its second row is chosen, and its
 * result is fed back to the form by hand before the form is filled and saved. The second test
 * enters passwords that don't match and uses the server's request count to show that nothing was
 * sent. fill always types the same account and name, so only the passwords vary between tests.
 */
package com.huawei.holosens.main.fragment.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's new-account form, opened from account management's add menu: the target group is picked on AccountGroupActivity from
 * the server's groups, and a valid form reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAddTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u3");
    }

    private static void fill(AccountAddActivity form, String password, String confirm) {
        AppDriver.type(form.accountInput.getEditText(), "13800000001");
        AppDriver.type(form.usernameInput.getEditText(), "Clerk");
        AppDriver.type(form.passwordInput.getEditText(), password);
        AppDriver.type(form.passwordConfirmInput.getEditText(), confirm);
    }

    private AccountAddActivity form() throws Exception {
        return (AccountAddActivity) AccountScreens.fromAddMenu(AccountScreens.manage(server), R.string.add_account);
    }

    @Test
    public void pickedGroupIsShownAndTheAccountIsAdded() throws Exception {
        server.publish("/v1/ums/add_user", "{\"code\":1000}");
        AccountAddActivity form = form();
        AppDriver.tap(form, R.id.change_group);
        // The intent is peeked, not taken, so it can be paired with the picker's result below.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        AccountGroupActivity groups = (AccountGroupActivity) AppDriver.follow(form);
        RecyclerView list = groups.findViewById(R.id.rv);
        // Waits until both groups are bound; row 1 is Guards, the second group published.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null, 10_000);
        AppDriver.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppDriver.tap(groups, R.id.right_btn);
        assertTrue(groups.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller by itself, so
        // the picker's result code and intent are delivered here against the peeked start.
        shadowOf(form).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // g2 is the id of Guards, the row that was tapped.
        assertEquals("g2", form.groupId);
        assertTrue(form.groupTextView.getText().toString(), form.groupTextView.getText().toString().contains("Guards"));

        fill(form, "Secret#2024", "Secret#2024");
        AppDriver.tap(form, R.id.btn_save);
        // The form closes after saving, so waiting on that also waits out the asynchronous
        // request.
        AppDriver.waitFor(form::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /v1/ums/add_user"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void mismatchedConfirmationIsRefusedBeforeTheServer() throws Exception {
        AccountAddActivity form = form();
        // The request count is taken before saving; an equal count afterwards means the check
        // stopped the save before any request.
        int before = server.requests().size();
        fill(form, "Secret#2024", "Secret#2025");
        AppDriver.tap(form, R.id.btn_save);
        assertEquals(form.getString(R.string.confirm_password_not_same), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }
}
