package com.huawei.holosens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.RegisterActivity;
import com.huawei.holosens.view.HoloTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's login screens: picking the user type opens the account login, which refuses
 * an empty or malformed account with its own messages before sending anything, and whose links open
 * registration and password recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionLoginTest {

    @Test
    public void pickedUserTypeOpensAccountLoginWhichChecksTheAccount() throws Exception {
        Activity select = AppDriver.launch(LoginSelectActivity.class, null);
        AppDriver.tap(select, R.id.enterprise_user);
        assertEquals(1, LocalStore.INSTANCE.getInt("user_type", -1));
        Activity login = AppDriver.follow(select);
        assertTrue(login instanceof LoginActivity);

        AppDriver.tap(login, R.id.btn_login);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.input_phone_or_mail)));

        ((HoloTextInputLayout) login.findViewById(R.id.input_account)).setText("not-an-account");
        AppDriver.tap(login, R.id.btn_login);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.input_phone_or_mail_error)));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void linksOpenRegistrationAndPasswordRecovery() {
        Activity login = AppDriver.launch(LoginActivity.class, null);
        AppDriver.tap(login, R.id.btn_user_register);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        AppDriver.tap(login, R.id.btn_forget_password);
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
