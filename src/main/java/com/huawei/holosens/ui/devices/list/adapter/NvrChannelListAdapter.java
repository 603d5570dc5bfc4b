/*
 * Lists the channels of an NVR device, reusing ChannelListAdapter's view holder with the channel
 * ID row made visible. Callers pass the channels to setChannels and a comma-separated ID string to
 * setChannelIds. Binding shows each channel's name, ID, model and at most one status label. A
 * click opens live view for the tapped channel and then notifies the optional listener.
 * setChannelIds must be called before any row is clicked, because openLiveView passes channelIds
 * to findChannelIndex and JumpLiveBroadUtil.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter.VH;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

public class NvrChannelListAdapter extends RecyclerView.Adapter<VH> {
    public final Context context;
    public ChannelListAdapter.OnItemClickListener onItemClickListener;
    public LayoutInflater inflater;
    public List<Channel> channels;
    public String channelIds;

    public NvrChannelListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_channel, parent, false);
        VH vh = new VH(inflate);
        // This is set once per holder rather than on each bind, since every row of this adapter
        // shows the channel ID.
        vh.setChannelIdVisibility(View.VISIBLE);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Channel channel = channels.get(position);

        String channelName = channel.getChannelName();
        // A null or empty name falls back to the no_channel_name string.
        if (TextUtils.isEmpty(channelName)) {
            holder.channelNameText.setText(context.getString(R.string.no_channel_name));
        } else {
            holder.channelNameText.setText(channelName);
        }
        holder.channelIdText.setText(context.getString(R.string.nvr_channel_list_channel_id, channel.getChannelId()));

        String channelModel = channel.getChannelModel();
        // A model that is null or only whitespace clears the text, so a recycled row does not keep
        // the previous channel's model.
        if (channelModel != null && channelModel.trim().length() > 0) {
            holder.snNumberText.setText(context.getString(R.string.device_model_format, channelModel));
        } else {
            holder.snNumberText.setText("");
        }

        String channelState = channel.getChannelState();
        // The checks run in order, so OFFLINE wins over UNALLOCATED, which wins over a storage
        // card status of 3. Each branch sets all three labels, because a recycled holder would
        // otherwise keep a label from an earlier row.
        if ("OFFLINE".equals(channelState)) {
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.unallocatedText.setVisibility(View.INVISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        } else if ("UNALLOCATED".equals(channelState)) {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unallocatedText.setVisibility(View.VISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        } else if (channel.getStorageCardStatus() == 3) {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unallocatedText.setVisibility(View.INVISIBLE);
            holder.formattingText.setVisibility(View.VISIBLE);
        } else {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unallocatedText.setVisibility(View.INVISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        }

        AppUtils.showCachedSceneImage(channel.getParentDeviceId(), channel.getChannelId(), holder.channelImage);
        bindItemClick(holder, position, channel);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }


    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public void setChannels(List<Channel> channels) {
        // The adapter clears its own list and copies the caller's items into it. Later changes to
        // the caller's list do not reach the adapter until setChannels is called again.
        if (this.channels == null) {
            this.channels = new ArrayList<>();
        } else {
            this.channels.clear();
        }
        this.channels.addAll(channels);
        this.notifyDataSetChanged();
    }

    public final void bindItemClick(@NonNull VH holder, int position, Channel channel) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // The early returns in openLiveView only leave that method, so the listener is
                // still notified when a toast is shown instead of live view.
                openLiveView(channel);
                if (onItemClickListener != null) {
                    onItemClickListener.onChannelClick(view, channel);
                }
            }
        });
    }

    public void setOnItemClickListener(ChannelListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the position of the channel's device channel ID in the comma-separated list, or 0
     * when it is absent. For ids a,b,c and ID b the result is 1; for ID d it is 0.
     */
    public final int findChannelIndex(Channel channel, String ids) {
        String[] channelIds = ids.split(",");
        for (int i = 0; i < channelIds.length; i++) {
            if (channelIds[i].equals(channel.getDeviceChannelId())) {
                return i;
            }
        }
        return 0;
    }

    public final void openLiveView(Channel channel) {
        // Outside official builds, a channel whose management is not opened is refused with a
        // toast. An unallocated channel is refused in any build.
        if (!AppUtils.isOfficialBuild() && !channel.isManagementOpened()) {
            ToastUtils.showToastRes(context, R.string.channel_management_not_grant);
            return;
        } else if ("UNALLOCATED".equals(channel.getChannelState())) {
            ToastUtils.showToastRes(context, R.string.channel_no_ipc);
            return;
        }

        // The index found in channelIds goes to JumpLiveBroadUtil together with the whole ID list.
        // The channel is then refreshed with its parent device ID, its channel ID and the result
        // of DeviceType.isIpcE on its model.
        int selectIndex = findChannelIndex(channel, channelIds);
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(channelIds, context, selectIndex);
        jumpLiveBroadUtil.refreshChannelInfo(channel.getParentDeviceId(), channel.getChannelId(),
                DeviceType.isIpcE(channel.getChannelModel()));
    }
}
