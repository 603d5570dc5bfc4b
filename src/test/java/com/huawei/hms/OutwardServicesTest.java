package com.huawei.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.service.HwPushService;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The maker's services as the app's jobs reach them: in-app purchase answers unpaid, so the
 * purchase screen stays with its message and confirms nothing; push has no token to give, so the
 * push service uploads none.
 */
@RunWith(RobolectricTestRunner.class)
public class OutwardServicesTest {
    @Before
    public void login() {
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
    }

    @Test
    public void orderedProductEndsUnpaid() throws Exception {
        CloudServer server = AppDriver.server();
        Intent intent = new Intent().putExtra("device_id", "SN300").putExtra("channel_id", "0")
                .putExtra("shift_type", "NOW").putExtra("model", "IPC-D1");
        BuyActivity buy = AppDriver.launch(BuyActivity.class, intent);
        CloudStorageProduct product = new Gson().fromJson("{\"product_id\":\"p7\"}", CloudStorageProduct.class);

        // The order the server made is paid next, as createOrder does with its answer.
        buy.pay(product, "reserved-1");
        AppDriver.idle();

        assertEquals(buy.getString(R.string.pay_not_completed), AppDriver.lastToast());
        assertFalse(buy.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("/product/purchase")));
    }

    @Test
    public void pushServiceUploadsNoToken() throws Exception {
        CloudServer server = AppDriver.server();
        int before = server.requests().size();

        Robolectric.buildService(HwPushService.class, new Intent()).create().startCommand(0, 1);
        AppDriver.waitFor(() -> false, 1_000);

        assertTrue(server.requests().stream().skip(before)
                .noneMatch(r -> r.endsWith("/upload_token")));
    }
}
