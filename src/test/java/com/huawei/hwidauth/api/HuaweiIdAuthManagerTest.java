/*
 * Exercises the ID sign-in SDK's manager from both ends: it builds sign-in intents from a params
 * helper and reads the extras they carry, and it turns result intents holding JSON under the
 * sign-in result key into tasks whose success, account fields or exception status are checked.
 */
package com.huawei.hwidauth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ID sign-in SDK's request and result handling that the app's sign-in screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiIdAuthManagerTest {

    /**
     * Wraps the JSON under the extra key that parseAuthResultFromIntent reads, standing for what
     * the sign-in page hands back.
     */
    private static Intent result(String json) {
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json);
    }

    @Test
    public void signInIntentCarriesTheLoginPageAndNeedsTheGrsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same helper is built twice, so the second build differs from the first only by the
        // GRS app name added there.
        HuaweiIdAuthParamsHelper helper = new HuaweiIdAuthParamsHelper()
                .setType(1)
                .setCpLoginUrl("https://login.example/page")
                .setRedirectUri("https://app.example/portal/login")
                .setScopes(new String[]{"base.profile"});

        // Without a GRS app name no sign-in intent is made at all.
        assertNull(HuaweiIdAuthManager.getAuthServiceWithParams(activity, helper.build())
                .getSignInIntent());

        Intent intent = HuaweiIdAuthManager.getAuthServiceWithParams(activity,
                helper.setGrsAppName("app").build()).getSignInIntent();
        assertEquals("https://login.example/page", intent.getStringExtra("key_cp_login_url"));
        // The operation extra is fixed, whatever the type and URLs passed in.
        assertEquals("from_other_app_signin", intent.getStringExtra("key_oper"));
        // Scopes are joined with a space after each, so one scope gives "base.profile " with a
        // trailing blank.
        assertEquals("base.profile ", intent.getStringExtra("key_scopes"));
    }

    @Test
    public void signedInResultGivesTheAccount() {
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(
                result("{\"result\":true,\"signInHuaweiId\":{\"code\":\"c1\",\"state\":\"s1\"}}"));

        assertTrue(task.isSuccessful());
        assertEquals("c1", task.getResult().getAuthCode());
        assertEquals("s1", task.getResult().getState());
        // The result JSON has no ticket field, so the flag stays false.
        assertFalse(task.getResult().isHasTicket());
    }

    @Test
    public void failedOrMissingResultCarriesItsStatus() {
        Task<AuthHuaweiId> cancelled = HuaweiIdAuthManager.parseAuthResultFromIntent(result(
                "{\"result\":false,\"signInHuaweiId\":{\"stateCode\":6,\"stateMessage\":\"cancel\"}}"));
        assertFalse(cancelled.isSuccessful());
        // A false result yields a failed task whose exception is an ApiStatusResult carrying the
        // page's stateCode as its status.
        assertEquals(6, ((ApiStatusResult) cancelled.getException()).getStatusCode());

        Task<AuthHuaweiId> missing = HuaweiIdAuthManager.parseAuthResultFromIntent(new Intent());
        // An intent with no result extra at all still yields a task, failed with status 404.
        assertEquals(404, ((ApiStatusResult) missing.getException()).getStatusCode());
    }
}
