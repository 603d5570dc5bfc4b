/*
 * Loads the channels to offer through ShareSelectChannelVM and shows them in
 * DevChooseToShareAdapter, one DeviceChannelNode per channel, with a tick flag kept on each node's
 * ViewChannelBean. showChannels fills the field channels and the adapter data together, index for
 * index, and getCheckedChannels relies on that to map ticked rows back to Channel objects. Next
 * starts the next step for a result; when that step returns RESULT_OK, this screen also returns
 * RESULT_OK and closes, so the whole share flow unwinds at once.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the channels to share. "group_id" lists a group's channels, otherwise the account's own
 * channels, less those in "shared_devices" ("deviceId/channelId"). Next hands the checked ones on
 * under "channel_list" with the caller's extras: share mode 2 (receivers known) to
 * ShareContentActivity, other modes to ShareTargetActivity.
 */
public class ShareSelectChannelActivity extends BaseActivity {
    /**
     * Request code for the next step; onActivityResult reacts only to this one.
     */
    private static final int REQUEST_NEXT_STEP = 100;

    /**
     * Same order and size as the adapter's data. showChannels must refill both together, or
     * getCheckedChannels reads the wrong rows.
     */
    private final List<Channel> channels = new ArrayList<>();

    private DevChooseToShareAdapter adapter;

    private TextView nextButton;

    /**
     * Read from share_mode, default 0. It configures the title bar and, on next, picks
     * ShareContentActivity for 2 and ShareTargetActivity otherwise.
     */
    private int shareMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_channel);
        getTopBarLayout().setVisibility(View.GONE);
        Intent intent = getIntent();
        shareMode = intent.getIntExtra("share_mode", 0);
        ShareTitle shareTitle = findViewById(R.id.share_title);
        shareTitle.setConditionAndListener(shareMode, this);
        nextButton = findViewById(R.id.tv_share_select_channel_next);
        nextButton.setOnClickListener(this);
        // Disabled until at least one channel is ticked; each tap and each reload checks this
        // again.
        nextButton.setEnabled(false);
        adapter = new DevChooseToShareAdapter();
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The tick lives on the bean inside the node, so after flipping it the row is redrawn
            // with notifyItemChanged.
            ViewChannelBean bean = ((DeviceChannelNode) adapter.getItem(position)).getChannelBean();
            bean.setChecked(!bean.isChecked());
            adapter.notifyItemChanged(position);
            nextButton.setEnabled(!getCheckedChannels().isEmpty());
        });
        RecyclerView recyclerView = findViewById(R.id.rv_share_select_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ShareSelectChannelVM viewModel = new ViewModelProvider(this, new ShareSelectChannelVMFactory())
            .get(ShareSelectChannelVM.class);
        viewModel.channelsLiveData.observe(this, this::showChannels);
        String groupId = intent.getStringExtra("group_id");
        // An empty or missing group_id loads the account's own channels.
        if (TextUtils.isEmpty(groupId)) {
            viewModel.loadChannels();
        } else {
            viewModel.loadGroupChannels(groupId);
        }
    }

    private void showChannels(List<Channel> loaded) {
        List<String> sharedDevices = getIntent().getStringArrayListExtra("shared_devices");
        // The list comes from the phone's copy, then again from the server: ticks given meanwhile stay.
        List<Channel> checked = getCheckedChannels();
        // The ticked channels are read before channels is cleared, because getCheckedChannels
        // walks that list; after the clear it would return nothing.
        channels.clear();
        List<BaseNode> nodes = new ArrayList<>();
        for (Channel channel : loaded) {
            // Example: parent device D1 and channel 0 give D1/0, which is skipped if
            // shared_devices holds D1/0. A skipped channel gets neither a node nor an entry in
            // channels.
            String key = channel.getParentDeviceId() + "/" + channel.getChannelId();
            if (sharedDevices != null && sharedDevices.contains(key)) {
                continue;
            }
            channels.add(channel);
            ViewChannelBean bean = BeanTransformUtil.channelToViewChannelBean(channel);
            // contains uses Channel's equals, so a tick carries over only when the reloaded object
            // equals the old one.
            bean.setChecked(checked.contains(channel));
            nodes.add(new DeviceChannelNode(bean));
        }
        adapter.setList(nodes);
        // A reload can drop every ticked channel, so the button is checked again.
        nextButton.setEnabled(!getCheckedChannels().isEmpty());
    }

    private ArrayList<Channel> getCheckedChannels() {
        ArrayList<Channel> checked = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            // Index i is the same row in channels and in the adapter's data.
            if (((DeviceChannelNode) adapter.getData().get(i)).getChannelBean().isChecked()) {
                checked.add(channels.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_share_title_back || id == R.id.tv_share_title_cancel) {
            finish();
        } else if (id == R.id.tv_share_select_channel_next) {
            Class<?> next = shareMode == 2 ? ShareContentActivity.class : ShareTargetActivity.class;
            Intent intent = new Intent(this, next);
            // Copies every extra of this screen's intent, so share_mode, group_id and the rest
            // reach the next step.
            intent.putExtras(getIntent());
            // A fresh list is built at tap time, so later ticks on this screen do not change what
            // was sent.
            intent.putExtra("channel_list", getCheckedChannels());
            startActivityForResult(intent, REQUEST_NEXT_STEP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEXT_STEP && resultCode == Activity.RESULT_OK) {
            // Passes success up so the screen that opened this one can close too; any other result
            // leaves this screen open to pick again.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
