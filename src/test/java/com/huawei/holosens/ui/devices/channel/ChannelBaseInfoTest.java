package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's basic info: renaming the channel (point) through the rename screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBaseInfoTest {

    private static Intent basicInfo(String parent, String protocol, int state) {
        Intent intent = new Intent();
        intent.putExtra("is_shared", false);
        intent.putExtra("channel_name", "Gate");
        intent.putExtra("channel_id", "0");
        intent.putExtra("parent_device_id", parent);
        intent.putExtra("access_protocol", protocol);
        intent.putExtra("parent_device_type", "IPC");
        intent.putExtra("channel_state", state);
        intent.putExtra("device_type", "IPC");
        intent.putExtra("channel_device_id", parent + "-0");
        return intent;
    }

    @Test
    public void renamesAGb28181ChannelOnTheServerAndInTheStore() throws Exception {
        CloudServer server = DeviceJobs.login();
        Channel channel = new Channel("SNGB", "0", "IPC-X");
        channel.setChannelName("Gate");
        channel.setAccessProtocol("GB28181");
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        AppDriver.online();
        ChannelBaseInfoActivity info = DeviceJobs.launch(ChannelBaseInfoActivity.class, basicInfo("SNGB", "GB28181", 1));
        assertEquals("Gate", ((TextView) info.findViewById(R.id.tv_point_name)).getText().toString());

        AppDriver.tap(info, R.id.rl_edit_name);
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyPointNameActivity rename = DeviceJobs.launch(ModifyPointNameActivity.class, request);
        ((EditText) rename.findViewById(R.id.et_content)).setText("Back door");
        AppDriver.tap(rename, R.id.event_track_fl_right);
        DeviceJobs.waitFor(rename::isFinishing, 20_000);

        assertTrue(server.requests().toString(),
                server.requests().contains("POST /v2/eudms/devices/modify_gb28181_channel_name"));
        assertTrue(server.lastBody("POST /v2/eudms/devices/modify_gb28181_channel_name").contains("Back door"));
        Intent result = shadowOf(rename).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, result);
        AppDriver.idle();
        assertEquals("Back door", ((TextView) info.findViewById(R.id.tv_point_name)).getText().toString());
        assertEquals("Back door",
                AppDatabase.getInstance().channelDao().getByParentAndChannelId("SNGB", "0").getChannelName());
    }

    @Test
    public void anOfflineHoloChannelCannotBeRenamed() throws Exception {
        DeviceJobs.login();
        AppDriver.online();
        ChannelBaseInfoActivity info = DeviceJobs.launch(ChannelBaseInfoActivity.class, basicInfo("SNOFF", "HOLO", 0));

        AppDriver.tap(info, R.id.rl_edit_name);

        assertEquals(info.getString(R.string.channel_offline), AppDriver.lastToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        CloudServer server = DeviceJobs.login();
        Intent intent = new Intent();
        intent.putExtra("content_text", "Gate");
        intent.putExtra("channel_id", "0");
        intent.putExtra("parent_device_id", "SNEMPTY");
        intent.putExtra("access_protocol", "HOLO");
        ModifyPointNameActivity rename = DeviceJobs.launch(ModifyPointNameActivity.class, intent);
        ((EditText) rename.findViewById(R.id.et_content)).setText("  ");

        AppDriver.tap(rename, R.id.event_track_fl_right);

        assertEquals(rename.getString(R.string.device_edit_name_empty_info), AppDriver.lastToast());
        assertTrue(!rename.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("SNEMPTY")));
    }
}
