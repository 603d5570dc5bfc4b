package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Adding a device in a personal account by typing its serial number and code (the QR picture
 * path is AddDeviceByQrTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static CloudServer server;

    private static void loginPersonal() throws IOException {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        AppDriver.waitFor(done, 10_000);
    }

    private static boolean requested(String request) {
        return server.requests().contains(request);
    }

    @Test
    public void serialNumberIsRequiredBeforeAdding() throws Exception {
        loginPersonal();
        ManualAddDeviceActivity manual = AppDriver.launch(ManualAddDeviceActivity.class, null);
        int before = server.requests().size();

        manual.findViewById(R.id.btn_manual_add).performClick();

        assertEquals(manual.getString(R.string.sn_number), AppDriver.lastToast());
        assertEquals(before, server.requests().size());

        ((EditText) manual.findViewById(R.id.et_device_sn)).setText("SN20240002");
        ((EditText) manual.findViewById(R.id.et_verify_code)).setText("CODE1234");
        manual.findViewById(R.id.btn_manual_add).performClick();
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);

        assertTrue(server.requests().toString(), requested("POST /v1/udms/add_device"));
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(DeviceChannelSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN20240002", next.getStringExtra("device_id"));
    }
}
