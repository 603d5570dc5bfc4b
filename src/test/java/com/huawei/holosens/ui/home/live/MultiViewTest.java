package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Live view of several channels at once: a device's multi-view grid, as the device screens open
 * it, holds each channel the server lists and asks the server for the stream of the cell on screen;
 * a shared channel under its privacy mask shows the mask's image.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {
    private static final String CONNECT = "POST /v1/udms/do_connect_device_jvmp";

    private Activity grid;

    /**
     * Leaves the grid as a user does: its cells wait for their surfaces (which Robolectric never
     * creates) on pool threads until the screen is finishing, and each wait moves the shared clock
     * on, which kept later tests' main-looper waits running.
     */
    @After
    public void leaveGrid() {
        if (grid != null) {
            grid.finish();
        }
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void eachChannelOfTheDeviceGetsACellAndTheCellOnScreenItsStream() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        server.publish("/v1/udms/get_device_info", "{\"device_id\":\"DEV6\",\"device_name\":\"Shop\"}");
        server.publish("/v1/user-1/devices/channels", "{\"total\":2,\"channels\":["
                + "{\"device_channel_id\":\"DEV6/0\",\"parent_device_id\":\"DEV6\",\"channel_id\":\"0\",\"channel_name\":\"Door\",\"channel_state\":\"ONLINE\"},"
                + "{\"device_channel_id\":\"DEV6/1\",\"parent_device_id\":\"DEV6\",\"channel_id\":\"1\",\"channel_name\":\"Till\",\"channel_state\":\"ONLINE\",\"own_type\":2,\"mask_mode\":\"OPEN\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchPlayViewActivity.startWithDevice(from, "DEV6", true);
        SwitchPlayViewActivity grid = (SwitchPlayViewActivity) AppDriver.follow(from);
        this.grid = grid;
        AppDriver.waitFor(() -> grid.adapter.getItemCount() == 2, 10_000);

        assertEquals(server.requests().toString(), 2, grid.adapter.getItemCount());
        assertTrue(AppDriver.texts(grid).toString(), AppDriver.texts(grid).contains("Door"));
        assertTrue(AppDriver.texts(grid).contains("Till"));
        // Only the cells on screen connect; the first one is.
        AppDriver.waitFor(() -> String.valueOf(server.lastBody(CONNECT)).contains("DEV6"), 10_000);
        assertTrue(server.requests().toString(), server.lastBody(CONNECT).contains("DEV6"));
        // Scrolled up to the shared channel under its privacy mask, its cell shows the mask's image.
        long now = android.os.SystemClock.uptimeMillis();
        grid.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 10; i++) {
            grid.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, 50, 300 - i * 30, 0));
        }
        grid.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 50, 0, 0));
        AppDriver.idle();
        AppDriver.waitFor(() -> grid.channelRecycler.getChildAt(1).findViewById(R.id.iv_privacy_mask).isShown(), 10_000);
        android.widget.ImageView mask = grid.channelRecycler.getChildAt(1).findViewById(R.id.iv_privacy_mask);
        assertTrue(String.valueOf(mask), mask.isShown() && mask.getWidth() > 0 && mask.getDrawable() != null);
    }
}
