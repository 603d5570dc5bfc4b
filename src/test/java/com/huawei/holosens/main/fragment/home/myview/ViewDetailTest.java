/*
 * Opens ViewDetailActivity with a view that already holds channel 1, Till, of device d1. It then
 * opens the channel picker, DeviceListActivity, over a published tree whose only device has the
 * channels Till and Door. Door is ticked and confirmed, the picker's result is handed back to the
 * detail by hand, and the detail's right button saves the two channels. The picker's start is
 * peeked before it is followed, so the same intent can carry the result back.
 */
package com.huawei.holosens.main.fragment.home.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's view editor: channels are added on the channel picker DeviceListActivity,
 * which lists the device tree with the view's channels ticked, and the edited view is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewDetailTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u4");
    }


    @Test
    public void pickedChannelsJoinTheViewAndAreSaved() throws Exception {
        server.publish("/v1/udms/get_group_and_device_tree", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\",\"group_name\":\"Shop\","
                + "\"device_list\":[{\"device_id\":\"d1\",\"device_name\":\"NVR\",\"channel_list\":["
                + "{\"channel_id\":1,\"channel_name\":\"Till\"},{\"channel_id\":2,\"channel_name\":\"Door\"}]}]}]}");
        server.publish("/v1/udms/modify_view_channels", "{\"code\":1000}");
        // The view is passed as a JSON string under data, with Till as its one channel.
        Intent open = new Intent().putExtra("data", "{\"view_id\":\"v1\",\"view_name\":\"Front\","
                + "\"video_channels\":[{\"device_id\":\"d1\",\"channel_id\":1,\"channel_name\":\"Till\"}]}");
        // Nothing in the app opens a view's detail; its channel picker is opened from its add button.
        ViewDetailActivity view = AppDriver.launch(ViewDetailActivity.class, open);
        AppDriver.tap(view, R.id.btn_add_device);
        Intent pick = shadowOf(view).peekNextStartedActivityForResult().intent;

        DeviceListActivity picker = (DeviceListActivity) AppDriver.follow(view);
        RecyclerView list = picker.findViewById(R.id.rv);
        // Waits until Door is shown and row 1 is bound, so both rows can be read.
        AppDriver.waitFor(() -> AppDriver.texts(picker).contains("Door") && list.findViewHolderForAdapterPosition(1) != null, 10_000);
        // Row 0 is Till, ticked because it is already in the view.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
        // Tapping row 1 ticks Door.
        AppDriver.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppDriver.tap(picker, R.id.right_btn);
        // Robolectric does not deliver the picker's result by itself, so it is passed to the
        // detail against the peeked start.
        shadowOf(view).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Till stays first, and Door is appended after it.
        assertEquals(2, view.adapter.getData().size());
        assertEquals("Door", view.adapter.getData().get(1).getChannel_name());
        AppDriver.tap(view, R.id.right_btn);
        // Saved, the detail closes.
        AppDriver.waitFor(view::isFinishing, 10_000);
        assertTrue(view.isFinishing());
        // The channel list sent to the server includes Door.
        assertTrue(server.lastBody("POST /v1/udms/modify_view_channels").contains("\"channel_name\":\"Door\""));
    }
}
