/*
 * Each test publishes the security-key state reply, then walks from the camera's detail through
 * its basic info to the password screen. It fills the three password fields and taps confirm. It
 * then checks what reached the key path, the toast, and whether the screen finished. A MODIFY
 * state shows the old-key field; an ADD state hides it, and that screen is left blank in the fill.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's security key, from its basic info's password row: changing a key that is set, and
 * the confirmation that must match.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDevicePasswordTest {
    /**
     * A request counts as a key change when it ends with this path and does not start with GET.
     */
    private static final String KEY_PATH = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/security-key";

    /**
     * A camera's detail, its basic info, then the device password row.
     */
    private static SetDevicePasswordActivity open(CloudServer server) throws Exception {
        // Empty abilities and channel abilities are enough here, because the password row is
        // reached through basic info and not through an ability row.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        // tapInto matches on shown text, so the row must be on screen first.
        DeviceJobs.waitFor(() -> info.findViewById(R.id.rl_device_password_element).isShown(), 20_000);
        return DeviceRoutes.tapInto(info, info.getString(R.string.device_password));
    }

    /**
     * setText fills the fields directly rather than typing, and the old field is filled even when
     * the screen hides it.
     */
    private static void fill(Activity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
    }

    @Test
    public void changesASetKeyAndHandsBackOk() throws Exception {
        CloudServer server = DeviceJobs.login();
        // With MODIFY the screen shows the old-key field, which this test asserts before filling.
        server.publish(KEY_PATH, "{\"security_key_state\":\"MODIFY\"}");
        SetDevicePasswordActivity screen = open(server);
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.et_old_password).isShown(), 20_000);
        assertTrue(screen.findViewById(R.id.et_old_password).isShown());

        fill(screen, "Old12345", "New12345", "New12345");
        AppDriver.tap(screen, R.id.btn_confirm);
        DeviceJobs.waitFor(screen::isFinishing, 20_000);

        // The body must carry both the current and the new key. Finishing with RESULT_OK is the
        // hand-back that the test name refers to.
        String put = server.requests().stream().filter(r -> r.endsWith(KEY_PATH) && !r.startsWith("GET"))
                .findFirst().orElse(null);
        assertTrue(server.requests().toString(), put != null);
        assertTrue(server.lastBody(put), server.lastBody(put).contains("\"new_security_key\":\"New12345\""));
        assertTrue(server.lastBody(put).contains("\"current_security_key\":\"Old12345\""));
        assertEquals(screen.getString(R.string.modify_password_success), AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aKeySetWhereNoneWasIsAskedForOnTheNextVisit() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(KEY_PATH, "{\"security_key_state\":\"ADD\"}");
        SetDevicePasswordActivity screen = open(server);
        // The condition needs exactly two GETs of the key path plus the loading view hidden. Any
        // other count never matches, so the wait would time out.
        DeviceJobs.waitFor(() -> server.requests().stream().filter(r -> r.equals("GET " + KEY_PATH)).count() == 2
                && !screen.isLoadingShowing(), 20_000);
        fill(screen, "", "New12345", "New12345");
        AppDriver.tap(screen, R.id.btn_confirm);
        DeviceJobs.waitFor(screen::isFinishing, 20_000);

        // The relaunch reuses the first screen's intent, so it opens for the same channel, and
        // nothing is republished between the two visits.
        SetDevicePasswordActivity again = DeviceJobs.launch(SetDevicePasswordActivity.class, screen.getIntent());
        DeviceJobs.waitFor(() -> again.findViewById(R.id.et_old_password).isShown(), 20_000);
        assertTrue(again.findViewById(R.id.et_old_password).isShown());
    }

    @Test
    public void aConfirmationThatDiffersIsNotSent() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish(KEY_PATH, "{\"security_key_state\":\"ADD\"}");
        SetDevicePasswordActivity screen = open(server);
        // Here the wait ends only once the old-key field is hidden, as it is for an ADD state.
        DeviceJobs.waitFor(() -> server.requests().stream().filter(r -> r.equals("GET " + KEY_PATH)).count() == 2
                && !screen.findViewById(R.id.et_old_password).isShown(), 20_000);
        assertFalse(screen.findViewById(R.id.et_old_password).isShown());

        fill(screen, "", "New12345", "New54321");
        AppDriver.tap(screen, R.id.btn_confirm);

        // These checks run straight after the tap, with no wait, so the mismatch toast and the
        // absent request are expected from the tap itself.
        assertEquals(screen.getString(R.string.confirm_password_not_same), AppDriver.lastToast());
        assertFalse(screen.isFinishing());
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith(KEY_PATH) && !r.startsWith("GET")));
    }
}
