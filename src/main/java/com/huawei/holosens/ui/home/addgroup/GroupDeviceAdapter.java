/*
 * Shows a list of channels. Each channel's selection lives on that Channel's own selected flag,
 * not in the adapter, and counts, selected lists and toggle states are all derived from those
 * flags. The clickMode fixed at construction decides how a row behaves: 0 only displays, 2
 * forwards the row's channel through GroupDeviceAdapter$1, and any other value shows the
 * selectable layout and attaches GroupDeviceAdapter$2. Bulk operations change the list or the
 * flags and then call notifyDataSetChanged, so every visible row rebinds.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the channels of a group, each with a selection toggle.
 */
public class GroupDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setChannels first runs. After that it is the adapter's own ArrayList, filled by
     * copying, so the caller's list object is not held; the Channel objects themselves are shared
     * with the caller.
     */
    public List<Channel> channels;
    public OnItemClickListener onItemClickListener;
    public Context context;
    public int clickMode;

    public GroupDeviceAdapter(Context context, int clickMode) {
        this.context = context;
        this.clickMode = clickMode;
    }

    /**
     * Static accessor the row listeners use to reach the current item listener at click time.
     */
    public static OnItemClickListener getItemClickListener(GroupDeviceAdapter adapter) {
        return adapter.onItemClickListener;
    }

    /**
     * Sets every channel's flag; the list must have been set by setChannels first.
     */
    public void selectAll() {
        for (Channel channel : channels) {
            channel.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the channels whose flag is set, and returns 0 when the list is null or empty.
     */
    public int getSelectedCount() {
        int count = 0;
        if (channels != null && !channels.isEmpty()) {
            for (Channel channel : channels) {
                if (channel.isSelected()) {
                    count++;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Returns a new list of the same Channel objects, in adapter order; it needs the list to have
     * been set.
     */
    public List<Channel> getSelectedChannels() {
        List<Channel> selectedChannels = new ArrayList<>();
        for (Channel device : this.channels) {
            if (device.isSelected()) {
                selectedChannels.add(device);
            }
        }
        return selectedChannels;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectChannels(List<Channel> channels) {
        // A null or empty argument leaves the current selection as it is rather than clearing it.
        if (AppUtils.isCollectionEmpty(channels)) {
            return;
        }
        for (Channel device : this.channels) {
            // Each channel ends up selected only if List.contains, and so Channel.equals, finds it
            // in the argument. Channels absent from the argument are deselected.
            device.setSelected(channels.contains(device));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports 0 before setChannels has run, so RecyclerView shows no rows.
        return this.channels == null ? 0 : this.channels.size();
    }

    public boolean isAllSelected() {
        // Also true for an empty list, because 0 equals 0; the fragment checks for that case
        // itself.
        return getItemCount() == getSelectedCount();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeChannels(List<Channel> channels) {
        // Nothing happens if either list is null or empty.
        if (ArrayUtil.isCollectionEmpty(channels) || ArrayUtil.isCollectionEmpty(this.channels)) {
            return;
        }

        for (Channel device : channels) {
            // List.remove(Object) removes only the first element equal to each given channel.
            this.channels.remove(device);
        }

        notifyDataSetChanged();
    }

    public void setChannels(List<Channel> channels) {
        // A null argument becomes an empty list, so after this method channels is never null.
        List<Channel> channelsData = channels == null ? new ArrayList<>() : channels;

        if (this.channels == null) {
            this.channels = new ArrayList<>();
        } else {
            // Clearing and refilling keeps the same list instance rather than replacing it.
            this.channels.clear();
        }

        this.channels.addAll(channelsData);

        notifyDataSetChanged();
    }

    public void deselectAll() {
        // Clears every flag; like selectAll, it requires the list to be set.
        for (Channel channel : channels) {
            channel.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupDeviceListVH) {
            GroupDeviceListVH vh = (GroupDeviceListVH) holder;
            Channel channel = channels.get(position);
            vh.bind(channel);
            // Each bind first resets the row to its default state: the device layout hidden and
            // the spacer shown. Modes 0 and 2 keep that state, and only the selectable mode below
            // switches it.
            vh.deviceLayout.setVisibility(View.GONE);
            vh.emptySpace.setVisibility(View.VISIBLE);
            vh.toggleButton.setChecked(channel.isSelected());

            // mode 0 only shows the items, mode 2 forwards item clicks, other modes toggle the selection
            if (clickMode == 0) {
                return;
            }

            if (clickMode == 2) {
                // A new listener is created on every bind and replaces the one left on the reused
                // item view.
                vh.itemView.setOnClickListener(new GroupDeviceAdapter$1(this, channel));
                return;
            }

            vh.deviceLayout.setVisibility(View.VISIBLE);
            vh.emptySpace.setVisibility(View.GONE);
            // The toggle is not clickable, so a tap reaches the row listener. That listener flips
            // the toggle and the channel flag together.
            vh.toggleButton.setClickable(false);
            vh.itemView.setOnClickListener(new GroupDeviceAdapter$2(this, vh, channel));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_device, parent, false);
        return new GroupDeviceListVH(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Called when the number of selected channels changes
         *
         * @param num select count
         */
        void onSelectedCountChanged(int num);

        /**
         * Called when a channel item is clicked
         *
         * @param channel clicked channel
         */
        void onChannelClick(Channel channel);
    }

    /**
     * View holder for one channel item of the group device list.
     */
    public static class GroupDeviceListVH extends RecyclerView.ViewHolder {
        public ToggleButton toggleButton;
        public RelativeLayout deviceLayout;
        public TextView nameText;
        public View emptySpace;
        public TextView snText;
        public TextView itemNameText;
        public RoundedImageView thumbImage;
        public RelativeLayout channelInfoLayout;

        /**
         * Looks each child view up once. The holder starts with the spacer hidden and the toggle
         * visible, and onBindViewHolder then adjusts the visibility for the click mode.
         */
        public GroupDeviceListVH(@NonNull View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.group_device_toggle_btn);
            deviceLayout = itemView.findViewById(R.id.rl_group_device);
            nameText = itemView.findViewById(R.id.tv_name_device);
            emptySpace = itemView.findViewById(R.id.group_device_empty_space);
            snText = itemView.findViewById(R.id.tv_group_device_sn);
            itemNameText = itemView.findViewById(R.id.tv_group_device_item_name);
            thumbImage = itemView.findViewById(R.id.iv_group_item_url);
            channelInfoLayout = itemView.findViewById(R.id.channel_info);

            emptySpace.setVisibility(View.GONE);
            toggleButton.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the row from the channel: thumbnail, channel name, parent device id, the NVR name
         * line, and finally the toggle state.
         */
        public void bind(Channel channel) {
            loadThumbnail(channel);

            itemNameText.setText(channel.getChannelName());
            snText.setText(channel.getParentDeviceId());
            bindNvrName(channel.getParentDeviceName(), channel.getChannelId(), channel.getParentDeviceType(),
                    channel.getAccessProtocol());

            syncToggle(channel);
        }

        public final void syncToggle(Channel channel) {
            toggleButton.setChecked(channel.isSelected());
        }

        public void bindNvrName(String parentDeviceName, String channelId, String parentDeviceType,
                String accessProtocol) {
            // For an NVR parent, the channel-info row is shown and the favor_name format is filled
            // with the parent device name and the channel id. For other device types the row is
            // hidden.
            if (DeviceType.isNvr(parentDeviceType)) {
                channelInfoLayout.setVisibility(View.VISIBLE);
                String masterNvrName = String.format(ResUtils.getString(R.string.favor_name), parentDeviceName,
                        channelId);
                nameText.setText(masterNvrName);
            } else {
                channelInfoLayout.setVisibility(View.GONE);
            }
        }

        public void loadThumbnail(Channel channel) {
            // The thumbnail comes from AppUtils' cached scene image, keyed by the parent device id
            // and the channel id.
            AppUtils.showCachedSceneImage(channel.getParentDeviceId(), channel.getChannelId(), thumbImage);
        }
    }
}
