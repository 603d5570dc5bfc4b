/*
 * Shows the channels stored in the app database as a tappable list and hands the tapped one back
 * to the caller. onCreate wires the list and adapter, marks the channel id the caller passed as
 * chosen, and calls loadChannels. loadChannels draws from the database at once and again when the
 * repository's channel query replies. A tap runs onChannelClicked, then handleChannelSelection,
 * then returnSelectedChannel, which with the online check on refuses an offline channel with a
 * toast and otherwise sets RESULT_OK and finishes.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.HomeRepository;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * 选择设备通道: lists the channels of the local channel table and returns the picked one under
 * "SELECTED_CHANNEL".
 */
public class SelectDeviceChannelActivity extends BaseActivity {
    private IndexBarRecyclerView recyclerView;
    private DeviceChannelAdapter adapter;
    private View emptyView;
    private Channel selectedChannel;
    /**
     * Read from the "need_online" extra; when true, returnSelectedChannel turns away channels that
     * report offline.
     */
    private boolean needOnline;

    public static void startActivity2(Activity activity, boolean needResult, boolean multiSelect, boolean needOnline,
                                      String deviceChannelId, int requestCode) {
        // The intent carries needOnline under "need_online" and the caller's current channel id
        // under "device_channel_id"; the picked channel comes back to the caller's
        // onActivityResult under requestCode.
        Intent intent = new Intent(activity, SelectDeviceChannelActivity.class);
        intent.putExtra("need_online", needOnline);
        intent.putExtra("device_channel_id", deviceChannelId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_channel);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        // Defaults to true, so a caller that passes no flag can only pick online channels.
        needOnline = getIntent().getBooleanExtra("need_online", true);
        recyclerView = findViewById(R.id.index_rv);
        emptyView = findViewById(R.id.rl_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceChannelAdapter(this);
        adapter.setSelectedDeviceChannelId(getIntent().getStringExtra("device_channel_id"));
        adapter.setItemClickListener((view, channel) -> onChannelClicked(channel));
        recyclerView.setAdapter(adapter);
        loadChannels();
    }

    /**
     * Lists the local channel table, then the user's channels once the cached channel query has
     * brought them from the server into that table.
     */
    private void loadChannels() {
        showChannels();
        // The table is read once now, so stored rows show without waiting, and again after the
        // query replies. runOnUiThread moves the redraw onto the main thread, where views may be
        // touched.
        HomeRepository.INSTANCE.getChannelList(null, false).subscribe(response -> runOnUiThread(this::showChannels));
    }

    private void showChannels() {
        // The whole table is read on the calling thread. A null or empty result shows the empty
        // view and hides the list, leaving the adapter's earlier items in place.
        List<Channel> channels = AppDatabase.getInstance().channelDao().getAllChannels();
        boolean empty = channels == null || channels.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            adapter.setItems(channels);
        }
    }

    public String formatTwoDigits(int value) {
        // Locale.ROOT keeps the digits ASCII. For example, 7 gives "07", 12 gives "12", 123 stays
        // "123" and -5 gives "-5".
        return String.format(Locale.ROOT, "%02d", value);
    }

    public void setSelectedChannel(Channel channel) {
        selectedChannel = channel;
    }

    public Channel getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * A subclass checks the channel first and then calls handleChannelSelection.
     */
    public void onChannelClicked(Channel channel) {
        setSelectedChannel(channel);
        handleChannelSelection(channel);
    }

    /**
     * By default the channel is returned at once; an override can check it first and call
     * returnSelectedChannel later.
     */
    public void handleChannelSelection(Channel channel) {
        returnSelectedChannel(channel);
    }

    public void returnSelectedChannel(Channel channel) {
        // Runs first so that any loading dialog shown during a check closes on every exit,
        // including a null channel or an offline refusal.
        dismissLoading();
        if (channel == null) {
            return;
        }
        // With needOnline false any channel is returned. With it true, an offline channel keeps
        // the screen open, and selectedChannel still holds that channel.
        if (needOnline && !channel.isOnline()) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
            return;
        }
        Intent intent = new Intent();
        // The caller reads the channel back under this same key.
        intent.putExtra("SELECTED_CHANNEL", channel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
