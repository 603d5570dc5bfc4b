package com.huawei.holosens.ui.buy.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.buy.base.BuyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Buying cloud storage: a channel found by the device search opens the purchase screen for its
 * model; a channel of unknown model cannot be bought for.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageBuyTest {
    @Before
    public void login() {
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Channel ownChannel(String deviceId, String name, String model) {
        Channel channel = new Channel(deviceId, "0", model);
        channel.setChannelName(name);
        channel.setParentDeviceName(name);
        channel.setOwnType(1);
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        return channel;
    }

    @Test
    public void searchFindsOwnChannelAndOpensPurchaseForItsModel() throws Exception {
        ownChannel("SN100", "Front door", "IPC-D1");
        ownChannel("SN200", "Garage", "");
        CloudStorageSearchDeviceActivity search =
                Robolectric.buildActivity(CloudStorageSearchDeviceActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_search);

        ((EditText) search.findViewById(R.id.et_search_words)).setText("door");
        waitFor(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN100", next.getStringExtra("device_id"));
        assertEquals("IPC-D1", next.getStringExtra("model"));

        // A channel whose model is unknown cannot be bought for.
        ((EditText) search.findViewById(R.id.et_search_words)).setText("Garage");
        waitFor(() -> results.getChildCount() == 1
                && results.getChildAt(0).findViewById(R.id.tv_channel_name) != null);
        Thread.sleep(1100);
        results.getChildAt(0).performClick();
        assertEquals(search.getString(R.string.model_empty), AppDriver.lastToast());
    }
}
