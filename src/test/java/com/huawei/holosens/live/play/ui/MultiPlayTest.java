/*
 * Seeds a signed-in session and starts the local server. It then launches JVMultiPlayActivity with
 * two channels of one device, serialized as JSON under PLAY_BEAN_LIST, with a span count of 1 and
 * a select number of 1. The window grid is measured and laid out by hand so its view holders
 * exist. The last adapter cell is then clicked to open the device list.
 */
package com.huawei.holosens.live.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The other version's play screen as the device list opens it: the picked channels of a device
 * fill the window grid, and the add cell opens the device list to pick more.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayTest {

    @After
    public void endSurfaceThreads() {
        // AppDriver's surface threads are ended after each test so that none carry over into the
        // next.
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void channelsOfTheDeviceFillTheGridAndAddOpensTheDeviceList() throws Exception {
        AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVMultiPlayActivity.class);
        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(Arrays.asList(
                new PlayBean(0, "DEV4", 0, "porch", false), new PlayBean(0, "DEV4", 1, "garden", false))));
        intent.putExtra("span_count", 1);
        intent.putExtra("select_no", 1);

        JVMultiPlayActivity play = AppDriver.launch(JVMultiPlayActivity.class, intent);
        RecyclerView grid = play.windowFragment.recyclerView;
        // An explicit measure and layout at 1080x1920 makes the grid bind its holders, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        assertEquals(1, play.windowFragment.getSelectedNo());
        assertEquals("porch", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_glass_name)).getText().toString());
        assertEquals(View.GONE, play.deviceListContainer.getVisibility());

        // The add cell is the adapter's last item; scrolling to it and laying out again binds its
        // holder before the click.
        int add = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(add);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(add).itemView.performClick();
        AppDriver.idle();

        assertEquals(View.VISIBLE, play.deviceListContainer.getVisibility());
        assertTrue(play.devsListFragment.isAdded());
    }
}
