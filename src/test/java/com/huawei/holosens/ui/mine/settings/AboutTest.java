package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.settings.about.AboutActivity;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.ui.mine.settings.versioninfo.VersionInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * About: the installed version is shown; a check asks the server for the latest release and
 * says so when the app is current; version info opens the release notes.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void versionIsShownCheckedAndItsNotesOpened() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish("/v1/ums/app_last_version", "{\"version_name\":\"0.0.1\",\"version_value\":0}");
        Activity screen = AppDriver.launch(AboutActivity.class, null);
        assertTrue(AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith(screen.getString(R.string.version_code))));

        AppDriver.tap(screen, R.id.version_check);
        AppDriver.waitFor(() -> screen.getString(R.string.current_is_new_version).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v1/ums/app_last_version"));

        AppDriver.tap(screen, R.id.version_info);
        assertEquals(VersionInfoActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerReleaseOffersTheUpdate() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish("/v1/ums/app_last_version", "{\"version_name\":\"99.0\",\"version_value\":999999,\"force_update\":0}");
        Activity screen = AppDriver.launch(AboutActivity.class, null);
        AppDriver.tap(screen, R.id.version_check);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10_000);
    }

    @After
    public void unpublish() throws Exception {
        AppDriver.server().publish("/v1/ums/app_last_version", "{}");
    }
}
