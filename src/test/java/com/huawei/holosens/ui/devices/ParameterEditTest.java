package com.huawei.holosens.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing the username and password of an offline GB28181 device, as its basic info opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterEditTest {

    @Test
    public void checksUsernameAndPasswordThenSavesThem() throws Exception {
        CloudServer server = DeviceJobs.login();
        Intent intent = new Intent().putExtra("device_id", "SNGB").putExtra("device_name", "Gate");
        ParameterEditActivity screen = DeviceJobs.launch(ParameterEditActivity.class, intent);
        EditText username = screen.findViewById(R.id.et_username);
        EditText password = screen.findViewById(R.id.et_pwd);
        // Each field says what it takes, and the eye beside the password is an image a finger holds.
        assertEquals(screen.getString(R.string.user_name), username.getHint().toString());
        assertEquals(screen.getString(R.string.input_password), password.getHint().toString());
        android.view.View eye = screen.findViewById(R.id.iv_pwd_eye);
        AppDriver.tap(eye);
        assertTrue(eye.getHeight() >= 24 * screen.getResources().getDisplayMetrics().density);

        username.setText("gate user");
        password.setText("Secret123");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.gb_username_format_tip), AppDriver.lastToast());

        username.setText("gateuser");
        password.setText("short1");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.password_rule), AppDriver.lastToast());

        password.setText("Secret123");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        assertTrue(server.requests().contains("POST /v2/eudms/devices/edit_gb28181_device_app"));
    }
}
