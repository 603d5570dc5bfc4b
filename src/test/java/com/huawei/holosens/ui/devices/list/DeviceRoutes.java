package com.huawei.holosens.ui.devices.list;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.main.MainActivity;

/**
 * The taps that take a personal user from the main screen's Home list to an NVR's channels and a
 * channel's detail, with an NVR "Garden NVR" whose channel "Gate" (camera SNCAM1) is online and
 * "Yard" offline, and the detail of an IPC.
 */
public final class DeviceRoutes {
    public static final String NVR_ID = "SNNVR";
    public static final String IPC_ID = "SNIPC";

    private DeviceRoutes() {
    }

    /**
     * Taps the shown text and brings up the screen that the tap started; a tap that started
     * nothing (the app's double-tap guard drops some) is tapped again, as a user does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tapInto(Activity from, String text) throws Exception {
        int tries = 0;
        do {
            AppDriver.tapText(from, text);
            DeviceJobs.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 7_000);
        } while (shadowOf(from).peekNextStartedActivity() == null && ++tries < 3);
        return (T) AppDriver.follow(from);
    }

    /**
     * Home list, then the NVR's row: its channel list once both channels show. Gate has the
     * abilities given, comma-separated.
     */
    public static NvrChannelListActivity nvrChannels(CloudServer server, String abilities) throws Exception {
        // The app's database outlives a test in this JVM: the NVR's channels come from the server.
        AppDatabase.getInstance().channelDao().deleteByParentDeviceId(NVR_ID);
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"" + NVR_ID
                + "\",\"device_name\":\"Garden NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":2}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"total\":2,\"channels\":["
                + channel("1", "Gate", "ONLINE", abilities) + "," + channel("2", "Yard", "OFFLINE", "") + "]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Garden NVR") != null, 20_000);
        NvrChannelListActivity list = tapInto(main, "Garden NVR");
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Yard"), 20_000);
        return list;
    }

    /**
     * The channel list, then the online channel's texts: its detail once the server's channel
     * info (state 1 online, 0 offline) has loaded.
     */
    public static ChannelDetailActivity gateDetail(CloudServer server, String abilities, int state) throws Exception {
        String list = abilities.isEmpty() ? "" : "\"" + abilities.replace(",", "\",\"") + "\"";
        server.publish("/v1/udms/get_channel_info", "{\"channel_name\":\"Gate\",\"channel_state\":" + state
                + ",\"model\":\"IPC-X\",\"firmware\":\"V1.2\",\"channel_ability\":[" + list + "]}");
        ChannelDetailActivity detail = tapInto(nvrChannels(server, abilities), "Gate");
        DeviceJobs.waitFor(() -> detail.channelInfoLoaded, 20_000);
        return detail;
    }

    /**
     * The IPC "Porch Cam"'s detail, as a user reaches it: its row on the Home list opens its live
     * view, whose settings control opens the detail, once the server's device info and the camera's
     * channel have loaded. Abilities are comma-separated; null channel abilities lists none.
     */
    public static DeviceDetailActivity ipcDetail(CloudServer server, String model, String abilities,
            String channelAbilities) throws Exception {
        AppDatabase.getInstance().channelDao().deleteByParentDeviceId(IPC_ID);
        String list = abilities.isEmpty() ? "" : "\"" + abilities.replace(",", "\",\"") + "\"";
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"" + IPC_ID
                + "\",\"device_name\":\"Porch Cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_total\":1}]}");
        server.publish("/v1/udms/get_device_info", "{\"device_id\":\"" + IPC_ID + "\",\"device_name\":\"Porch Cam\","
                + "\"device_type\":\"IPC\",\"device_state\":\"ONLINE\",\"connect_type\":1,\"model\":\"" + model
                + "\",\"firmware\":\"V1.0\",\"ability\":[" + list + "]}");
        server.publish("/v1/" + DeviceJobs.USER + "/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\""
                + IPC_ID + "/0\",\"parent_device_id\":\"" + IPC_ID + "\",\"parent_device_type\":\"IPC\","
                + "\"parent_device_name\":\"Porch Cam\",\"channel_id\":\"0\",\"channel_name\":\"Porch Cam\","
                + "\"channel_state\":\"ONLINE\",\"channel_type\":\"IPC\",\"channel_model\":\"" + model
                + "\"," + (channelAbilities == null ? "" : "\"channel_ability\":\"" + channelAbilities + "\",") + "\"channel_resource_state\":[\"FULL_RECORD_GRANT\"],"
                + "\"access_protocol\":\"HOLO\"}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Porch Cam") != null, 20_000);
        LiveBroadActivity live = tapInto(main, "Porch Cam");
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null
                && live.playViewModel.getCurrentPlayItem().isIFrameReceive(), 20_000);
        DeviceDetailActivity detail = tapInto(live, live.getString(R.string.setting));
        DeviceJobs.waitFor(() -> detail.channel != null && detail.devInfoBean != null
                && detail.loadingView.getVisibility() != View.VISIBLE, 20_000);
        // The live view stays behind the detail: its surface threads, which Robolectric's surfaces
        // never release, end here as the process would end them.
        AppDriver.endSurfaceThreads();
        return detail;
    }

    /**
     * The view's left edge on the screen, in px.
     */
    public static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static String channel(String id, String name, String state, String abilities) {
        return "{\"device_channel_id\":\"" + NVR_ID + "/" + id + "\",\"parent_device_id\":\"" + NVR_ID
                + "\",\"parent_device_type\":\"NVR\",\"channel_id\":\"" + id + "\",\"channel_device_id\":\"SNCAM" + id
                + "\",\"channel_name\":\"" + name
                + "\",\"channel_state\":\"" + state + "\",\"channel_ability\":\"" + abilities
                + "\",\"access_protocol\":\"HOLO\"}";
    }
}
