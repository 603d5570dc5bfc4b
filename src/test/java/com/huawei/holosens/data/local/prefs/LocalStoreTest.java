/*
 * Checks LocalStore, which keeps its values in the shared preferences file local_store. Typed
 * writes land in that file, and reads fall back to the empty string or to a given default. Logout
 * clears the session keys but keeps the settings, and scoped values belong to one user and one
 * enterprise.
 */
package com.huawei.holosens.data.local.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStoreTest {
    @Test
    public void valuesAreWrittenToTheStoreFileAndReadBackByType() {
        LocalStore.INSTANCE.putString("token", "abc");
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.putBoolean("safe_setting", true);
        LocalStore.INSTANCE.putLong("token_time", 42L);

        // Opening the same preferences file directly shows that the values are stored under their
        // plain keys and can be read at once.
        SharedPreferences file = RuntimeEnvironment.getApplication()
            .getSharedPreferences("local_store", Context.MODE_PRIVATE);
        assertEquals("abc", file.getString("token", null));
        assertEquals(1, file.getInt("user_type", 0));

        assertEquals("abc", LocalStore.INSTANCE.getString("token"));
        assertEquals(1, LocalStore.INSTANCE.getIntValue("user_type"));
        assertTrue(LocalStore.INSTANCE.isEnabled("safe_setting"));
        assertEquals(42L, LocalStore.INSTANCE.getLong("token_time", 0));
        // A missing string comes back as empty, not null, while getInt and getStringOrDefault
        // return the default the caller passed.
        assertEquals("", LocalStore.INSTANCE.getString("missing"));
        assertEquals(7, LocalStore.INSTANCE.getInt("missing", 7));
        assertEquals("faq", LocalStore.INSTANCE.getStringOrDefault("faq_url", "faq"));
    }

    @Test
    public void logoutForgetsTheSessionButKeepsTheSettings() {
        LocalStore.INSTANCE.setToken("abc");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.setCurrentEnterprise("e1");
        LocalStore.INSTANCE.putBoolean("finger_on", true);

        LocalStore.INSTANCE.logout();

        // The token is removed outright, while the user id and the enterprise read back empty;
        // finger_on staying true shows that settings survive logout.
        assertFalse(LocalStore.INSTANCE.contains("token"));
        assertEquals("", LocalStore.INSTANCE.getString("user_id"));
        assertEquals("", LocalStore.INSTANCE.getString("current_enterprirse"));
        assertTrue(LocalStore.INSTANCE.getBoolean("finger_on"));
    }

    @Test
    public void scopedValuesBelongToOneUserAndEnterprise() {
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.setCurrentEnterprise("e1");
        // The scoped key is tied to the current user and enterprise: under e2 the same key reads
        // empty, and switching back to e1 finds the value again.
        LocalStore.INSTANCE.putScopedString("play_list_ids", "D1/1,D2/3");

        LocalStore.INSTANCE.setCurrentEnterprise("e2");
        assertEquals("", LocalStore.INSTANCE.getScopedString("play_list_ids"));

        LocalStore.INSTANCE.setCurrentEnterprise("e1");
        assertEquals("D1/1,D2/3", LocalStore.INSTANCE.getScopedString("play_list_ids"));
    }
}
