package com.huawei.holosens.ui.home.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.List;

/**
 * Feeds the large card list of one home group: the channel cards are shown in the list, the device
 * cards are kept up to date beside them, and both follow the single or double column setting.
 */
public class LargeViewHandler {
    public final RecyclerView recyclerView;
    public final DeviceViewAdapter deviceViewAdapter;
    public final ChannelViewAdapter channelViewAdapter;

    public LargeViewHandler(RecyclerView recyclerView, DeviceViewAdapter deviceViewAdapter,
        ChannelViewAdapter channelViewAdapter) {
        this.recyclerView = recyclerView;
        this.deviceViewAdapter = deviceViewAdapter;
        this.channelViewAdapter = channelViewAdapter;
        recyclerView.setAdapter(channelViewAdapter);
    }

    public void setChannels(List<Channel> channels) {
        channelViewAdapter.setChannels(channels);
    }

    public void setDevices(List<Device> devices) {
        deviceViewAdapter.setDevices(devices);
    }

    /**
     * Re-reads the column setting, as GroupFragment does, and redraws both lists with it.
     */
    public void refresh() {
        boolean doubleColumn = LocalStore.INSTANCE.contains("is_display_double_column");
        channelViewAdapter.setDoubleColumn(doubleColumn, true);
        deviceViewAdapter.setDoubleColumn(doubleColumn, true);
    }

    public void notifySnapshotChanged() {
        channelViewAdapter.notifyDataSetChanged();
        deviceViewAdapter.notifyDataSetChanged();
    }
}
