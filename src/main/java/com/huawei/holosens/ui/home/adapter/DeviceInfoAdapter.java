/*
 * Shows a device's channels in a RecyclerView, one row per Channel, with a name, a serial-number
 * line and a group label. Channel names and group names are read from AppDatabase while binding,
 * and the list is replaced by setChannels. In select mode each row shows a checkbox whose state
 * lives in Channel.isSelected. Two click listener classes created per bind toggle that state and
 * report the count through OnItemClickListener. The select-all, deselect, mode and scene-group
 * mutators each call notifyDataSetChanged, so rows rebind with fresh listeners.
 */
package com.huawei.holosens.ui.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息适配器
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder> {
    /**
     * Null until the first non-null setChannels call. getItemCount returns 0 for it, but
     * countSelected, selectAll and deselectAll iterate it directly.
     */
    public List<Channel> channels;
    /**
     * Dereferenced by both click listeners without a null check, so it must be set before rows can
     * be clicked.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Decides which id the serial line shows and whether the rename area is hidden.
     */
    public String deviceType;
    public boolean selectMode;

    public DeviceInfoAdapter() {
        super();
    }

    /**
     * Static accessors that let the separate listener classes read adapter state.
     */
    public static boolean isSelectMode(DeviceInfoAdapter adapter) {
        return adapter.selectMode;
    }

    public static OnItemClickListener getClickListener(DeviceInfoAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static List getChannels(DeviceInfoAdapter adapter) {
        return adapter.channels;
    }

    public List<Channel> getChannelList() {
        // Callers get an empty new list instead of null before any data is set. Otherwise they get
        // the live list itself.
        return channels == null ? new ArrayList<>() : channels;
    }

    /**
     * 处理通道名称
     *
     * @param videoSpotName 通道名称
     * @param position      位置
     * @return 通道名称
     */
    public final String resolveChannelName(String videoSpotName, int position) {
        // Falls back to the passed name when the list is empty, either id is empty, or the
        // database has no matching row. Otherwise the stored channel name wins.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return videoSpotName;
        }
        String ipParentDeviceId = channels.get(position).getParentDeviceId();
        String ipChannelId = channels.get(position).getChannelId();
        if (StringUtils.isEmpty(ipParentDeviceId) || StringUtils.isEmpty(ipChannelId)) {
            return videoSpotName;
        }
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(ipParentDeviceId,
                ipChannelId);
        if (channel == null) {
            return videoSpotName;
        }
        return channel.getChannelName();
    }

    /**
     * 获取选中通道数
     *
     * @return 选中通道数
     */
    public int countSelected() {
        // Counts channels with isSelected set. The click listeners send this total to
        // onSelectionChanged.
        int count = 0;
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取选中通道选中的数据
     *
     * @return 返回选中的通道
     */
    public List<Channel> getSelectedChannels() {
        if (channels == null) {
            return new ArrayList<>();
        }
        List<Channel> selectedChannels = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                selectedChannels.add(channel);
            }
        }
        return selectedChannels;
    }

    /**
     * 获取选中通道选中的数据
     *
     * @return 通道id
     */
    public List<String> getSelectedDeviceChannelIds() {
        if (channels == null) {
            return new ArrayList<>();
        }
        List<String> selectedChannelIds = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                // Collects device channel ids in list order; these are the same ids
                // updateSceneGroup matches against.
                selectedChannelIds.add(channel.getDeviceChannelId());
            }
        }
        return selectedChannelIds;
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Passes the channel's own name as the fallback, the channel device id, and the parent
        // device id used for IPC serial lines.
        bindItem(holder, position, channels.get(position).getChannelName(), channels.get(position).getChannelDeviceId(),
                channels.get(position).getParentDeviceId());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_own_video_spot, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * 选择所有通道
     */
    public void selectAll() {
        for (Channel channel : channels) {
            channel.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新通道场景
     *
     * @param position 通道位置
     */
    public void refreshChannelScene(int position) {
        // Copies only the scene and group ids from the database row into the in-memory channel.
        // Then only this row is rebound; with no row, nothing changes.
        Channel channel = this.channels.get(position);
        Channel dbData = AppDatabase.getInstance().channelDao().getByParentAndChannelId(
                channel.getParentDeviceId(), channel.getChannelId());
        if (dbData == null) {
            return;
        }
        channel.setSceneId(dbData.getSceneId());
        channel.setGroupId(dbData.getGroupId());
        notifyItemChanged(position);
    }

    /**
     * 取消选择所有通道
     */
    public void deselectAll() {
        for (Channel channel : channels) {
            channel.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选择模式
     *
     * @param selectMode 选择模式
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * 设置通道列表
     *
     * @param channelList 通道列表
     * @param deviceType  设备类型
     */
    public void setChannels(List<Channel> channelList, String deviceType) {
        // A null list is ignored and the current rows stay. Otherwise the existing list object is
        // cleared and refilled rather than replaced.
        if (channelList == null) {
            return;
        }
        if (channels != null) {
            channels.clear();
        } else {
            this.channels = new ArrayList<>(channelList.size());
        }
        this.channels.addAll(channelList);
        this.deviceType = deviceType;
        notifyDataSetChanged();
    }

    /**
     * 绑定通道分组名称
     *
     * @param holder   视图
     * @param position 位置
     */
    public final void bindGroupName(ViewHolder holder, int position) {
        // Non-Holosens builds hide the group label. Otherwise its text comes from the group table
        // by scene and group id, and a missing name becomes an empty string.
        if (AppUtils.isNotHolosensApp()) {
            holder.groupText.setVisibility(View.GONE);
            return;
        }
        holder.groupText.setVisibility(View.VISIBLE);
        String channelGroupId = channels.get(position).getGroupId();
        String channelSceneId = channels.get(position).getSceneId();
        if (!TextUtils.isEmpty(channelSceneId) && !TextUtils.isEmpty(channelGroupId)) {
            holder.groupText.setText("");
        }
        String groupName = AppDatabase.getInstance().groupDao().getGroupName(channelSceneId, channelGroupId);
        holder.groupText.setText(TextUtils.isEmpty(groupName) ? "" : groupName);
    }

    /**
     * 设置通道名
     *
     * @param channelName 名称
     * @param position    位置
     */
    public void setChannelName2(String channelName, int position) {
        // Guards only against a null or empty list, so position must still be in range. It also
        // does not notify, so the row keeps showing the old name until rebound.
        if (this.channels == null || this.channels.size() == 0) {
            return;
        }
        this.channels.get(position).setChannelName(channelName);
    }

    /**
     * 设置选择listener
     *
     * @param itemClickListener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 选择模式下显示复选框并调整分隔线边距
     *
     * @param holder 视图
     */
    public final void bindCheckBoxMargin(ViewHolder holder) {
        // Both branches set checkbox visibility and the separator's start margin (dp_20 in select
        // mode, 0 otherwise). This way a recycled holder never keeps the other mode's layout.
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) holder.separatorLine.getLayoutParams();
            params.setMarginStart(App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20));
            holder.separatorLine.setLayoutParams(params);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) holder.separatorLine.getLayoutParams();
            params.setMarginStart(0);
            holder.separatorLine.setLayoutParams(params);
        }
    }

    /**
     * 设置点击监听，监听器带防重复点击处理
     *
     * @param holder   视图
     * @param position 位置
     */
    public final void bindClickListeners(ViewHolder holder, final int position) {
        // New listeners are created on every bind, each capturing this position and holder.
        holder.changeNameLayout.setOnClickListener(new DeviceInfoAdapter$1(this, position, holder));
        holder.itemView.setOnClickListener(new DeviceInfoAdapter$2(this, position, holder));
    }

    public final void bindItem(ViewHolder holder, int position, String videoSpotName, String devicId, String parentDeviceId) {
        bindCheckBoxMargin(holder);
        String channelName = resolveChannelName(videoSpotName, position);
        holder.nameText.setText(channelName);
        bindGroupName(holder, position);

        // IPC devices show the parent device id on the serial line; other types show the channel
        // device id.
        if (DeviceType.isIpc(deviceType)) {
            holder.snText.setText(StringUtils.getString(R.string.sn_number, parentDeviceId));
        } else {
            holder.snText.setText(StringUtils.getString(R.string.sn_number, devicId));
        }
        // Multiple-eyes device types hide the rename area and return before listeners and checkbox
        // state are bound.
        if (DeviceType.isMultipleEyes(deviceType)) {
            holder.changeNameLayout.setVisibility(View.GONE);
            return;
        }
        bindClickListeners(holder, position);
        holder.checkBox.setChecked(channels.get(position).isSelected());
    }

    /**
     * 批量设置通道的场景和分组
     *
     * @param sceneGroupSetList 需要设置的通道id
     * @param sceneId           场景id
     * @param groupId           分组id
     */
    public void updateSceneGroup(List<String> sceneGroupSetList, String sceneId, String groupId) {
        // A null id list is ignored. Otherwise every channel whose device channel id is in the
        // list gets the given scene and group, and all rows rebind.
        if (sceneGroupSetList == null) {
            return;
        }
        for (Channel channel : channels) {
            if (sceneGroupSetList.contains(channel.getDeviceChannelId())) {
                channel.setSceneId(sceneId);
                channel.setGroupId(groupId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives selection counts from select-mode clicks and positions from ordinary rename-area
     * clicks.
     */
    public interface OnItemClickListener<T> {
        /**
         * 选择变化
         *
         * @param selectedCount 选择数量
         */
        void onSelectionChanged(int selectedCount);

        /**
         * item点击
         *
         * @param position 位置
         */
        void onItemClick(int position);

    }

    /**
     * Caches the row views from item_own_video_spot so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView groupText;
        public TextView snText;
        public ImageView separatorLine;
        public CheckBox checkBox;
        public RelativeLayout changeNameLayout;

        public ViewHolder(@NonNull final View holderView) {
            super(holderView);
            nameText = holderView.findViewById(R.id.video_spot_name);
            snText = holderView.findViewById(R.id.video_spot_sn);
            changeNameLayout = holderView.findViewById(R.id.change_video_name_element);
            groupText = holderView.findViewById(R.id.tv_video_spot_group);
            checkBox = holderView.findViewById(R.id.checkbox);
            separatorLine = holderView.findViewById(R.id.iv_separate_line);
        }
    }
}
