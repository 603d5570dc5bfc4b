package com.huawei.holosens.ui.mine.setting.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission settings screen: a granted permission sends the user to the app's system page,
 * a missing one is asked for, and the row reads "permitted" once Android grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingTest {
    private static final String CONTACTS = "android.permission.READ_CONTACTS";

    private static RecyclerView list(PersonPermissionSettingActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_permissions);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static String status(PersonPermissionSettingActivity screen, int row) {
        return ((TextView) list(screen).getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void grantedRowOpensSystemPageMissingRowIsAskedFor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        PersonPermissionSettingActivity screen = AppDriver.launch(PersonPermissionSettingActivity.class, null);
        assertEquals(screen.getString(R.string.permission__permit), status(screen, 2));
        assertEquals(screen.getString(R.string.permission_goto_set), status(screen, 1));

        list(screen).getChildAt(2).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // The screen drops a request made within a second of the last tap anywhere (wall clock).
        Thread.sleep(1100);
        list(screen).getChildAt(1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {CONTACTS}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.permission__permit), status(screen, 1));
    }
}
