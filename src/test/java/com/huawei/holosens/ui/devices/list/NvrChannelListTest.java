package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An NVR's channel list, as its row on the Home list opens it: the channels the server reports,
 * the offline one marked, and the online one's detail reads online.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrChannelListTest {

    private static View row(NvrChannelListActivity list, String name) {
        View view = AppDriver.viewWithText(list.getWindow().getDecorView(), name);
        while (view.getId() != R.id.rl_item_channel) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void homeNvrRowListsItsChannelsAndMarksTheOfflineOne() throws Exception {
        NvrChannelListActivity list = DeviceRoutes.nvrChannels(DeviceJobs.login(), "");
        String offline = list.getString(R.string.channel_offline);

        assertTrue(AppDriver.texts(list).contains("Garden NVR"));
        assertNotNull(AppDriver.texts(list).toString(), AppDriver.viewWithText(row(list, "Yard"), offline));
        assertNull(AppDriver.viewWithText(row(list, "Gate"), offline));

        // The online channel's detail reads online, as the server's list has it.
        ChannelDetailActivity detail = DeviceRoutes.tapInto(list, "Gate");
        String online = detail.getString(R.string.device_online);
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains(online), 10_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains(online)
                && !AppDriver.texts(detail).contains(detail.getString(R.string.device_offline_str)));
    }
}
