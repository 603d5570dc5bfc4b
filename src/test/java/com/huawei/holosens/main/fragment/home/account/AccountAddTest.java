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
 * The other version's new-account form: the target group is picked on AccountGroupActivity from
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
        form.accountInput.setText("13800000001");
        form.usernameInput.setText("Clerk");
        form.passwordInput.setText(password);
        form.passwordConfirmInput.setText(confirm);
        AppDriver.idle();
    }

    @Test
    public void pickedGroupIsShownAndTheAccountIsAdded() throws Exception {
        server.publish("/v1/ums/get_user_groups", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\",\"group_name\":\"Staff\"},"
                + "{\"group_id\":\"g2\",\"group_name\":\"Guards\"}]}");
        server.publish("/v1/ums/add_user", "{\"code\":1000}");
        AccountAddActivity form = AppDriver.launch(AccountAddActivity.class, null);
        AppDriver.tap(form, R.id.change_group);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AccountGroupActivity.class.getName(), pick.getComponent().getClassName());

        AccountGroupActivity groups = AppDriver.launch(AccountGroupActivity.class, pick);
        RecyclerView list = groups.findViewById(R.id.rv);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.tap(groups, R.id.right_btn);
        assertTrue(groups.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertEquals("g2", form.groupId);
        assertTrue(form.groupTextView.getText().toString(), form.groupTextView.getText().toString().contains("Guards"));

        fill(form, "Secret#2024", "Secret#2024");
        AppDriver.tap(form, R.id.btn_save);
        AppDriver.waitFor(form::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /v1/ums/add_user"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void mismatchedConfirmationIsRefusedBeforeTheServer() throws Exception {
        AccountAddActivity form = AppDriver.launch(AccountAddActivity.class, null);
        int before = server.requests().size();
        fill(form, "Secret#2024", "Secret#2025");
        AppDriver.tap(form, R.id.btn_save);
        assertEquals(form.getString(R.string.confirm_password_not_same), AppDriver.lastToast());
        assertEquals(before, server.requests().size());
    }
}
