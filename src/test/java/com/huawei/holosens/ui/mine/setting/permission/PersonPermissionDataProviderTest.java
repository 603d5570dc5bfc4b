/*
 * Grants permissions on the Robolectric application, loads the rows from
 * PersonPermissionDataProvider and reads each row's status string. It then grants write storage,
 * loads again and checks that the storage row changes to permitted.
 */
package com.huawei.holosens.ui.mine.setting.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.permission.PermissionBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The permission settings rows: each says "permitted" once Android grants every permission it stands for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonPermissionDataProviderTest {
    /**
     * Looks up a row by the first of its permission names, so the storage row is found by
     * READ_EXTERNAL_STORAGE. A missing row fails the test instead of returning null.
     */
    private static String statusOf(List<PermissionBean> rows, String permission) {
        for (PermissionBean row : rows) {
            if (row.getPermissionNames()[0].equals(permission)) {
                return row.getStatus();
            }
        }
        throw new AssertionError("no row for " + permission);
    }

    @Test
    public void grantedPermissionReadsPermittedOthersAskToGoToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        // CAMERA and READ_EXTERNAL_STORAGE are granted, but WRITE_EXTERNAL_STORAGE is not yet.
        List<PermissionBean> rows = new PersonPermissionDataProvider().loadPermissions(app);

        assertEquals(app.getString(R.string.permission__permit), statusOf(rows, "android.permission.CAMERA"));
        assertEquals(app.getString(R.string.permission_goto_set), statusOf(rows, "android.permission.READ_CONTACTS"));
        // Storage needs both read and write: read alone is not enough.
        assertEquals(app.getString(R.string.permission_goto_set),
            statusOf(rows, "android.permission.READ_EXTERNAL_STORAGE"));

        // Adds to the earlier grants, so read and write storage are now both held. The list is
        // loaded again because the earlier rows were built before this grant.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        rows = new PersonPermissionDataProvider().loadPermissions(app);
        assertEquals(app.getString(R.string.permission__permit),
            statusOf(rows, "android.permission.READ_EXTERNAL_STORAGE"));
    }
}
