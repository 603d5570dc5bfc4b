package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Instrumentation;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoActivity;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.ModifyPointNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An NVR's channel list, as its row on the Home list opens it: the channels the server reports,
 * the offline one marked, and the online one's detail reads online; the online one renamed from
 * its basic info is listed by its new name.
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
        CloudServer server = DeviceJobs.login();
        NvrChannelListActivity list = DeviceRoutes.nvrChannels(server, "");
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

        // Renamed from its basic info (the camera reads its info, then takes it back with the new
        // name), the channel keeps its new name when the list is read again.
        ChannelBaseInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        DeviceJobs.waitFor(() -> AppDriver.texts(info).contains("Gate"), 10_000);
        AppDriver.tap(info, R.id.rl_edit_name);
        ModifyPointNameActivity rename = (ModifyPointNameActivity) AppDriver.follow(info);
        AppDriver.type(rename, R.id.et_content, "Back door");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        DeviceJobs.waitFor(rename::isFinishing, 20_000);
        assertTrue(rename.isFinishing());
        assertTrue(server.lastBody("POST /v1/udms/send_cmd/" + DeviceRoutes.NVR_ID + "/1").contains("Back door"));
        info.finish();
        detail.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(list);
            instrumentation.callActivityOnResume(list);
        });
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Back door"), 10_000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Back door")
                && !AppDriver.texts(list).contains("Gate"));
    }
}
