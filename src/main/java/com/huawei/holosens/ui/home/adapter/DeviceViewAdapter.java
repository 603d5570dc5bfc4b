/*
 * Shows devices as cards in a RecyclerView. Each card uses one of four layouts, chosen by whether
 * the device is an IPC and whether double-column mode is on, and an empty list with an emptyView
 * shows that view as a single placeholder row. setDevices fills the list and refreshes everything,
 * getItemViewType and onCreateViewHolder map each device to a layout, and DeviceViewVH.bind fills
 * in the name, covers and thumbnail. Taps reach the OnItemClickListener through the repeat-click
 * listener classes. Thumbnails of non-shared devices depend on the static personalSnapshotOpened
 * flag.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 设备视图Adapter
 */

public class DeviceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read once from LocalStore when the class loads; setPersonalSnapshotOpened changes only this
     * in-memory copy, which all adapters and holders share.
     */
    public static boolean personalSnapshotOpened = LocalStore.INSTANCE.getBoolean(
            "is_personal_snapshot_opened", false);

    public List<Device> devices;
    public Set<String> deviceIds;

    public OnItemClickListener itemClickListener;

    public boolean doubleColumn = false;

    /**
     * When non-null, an empty list still yields one row that shows this view.
     */
    public View emptyView;

    public DeviceViewAdapter(View view) {
        emptyView = view;
    }

    public static OnItemClickListener getItemClickListener(DeviceViewAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static boolean isPersonalSnapshotOpened() {
        return personalSnapshotOpened;
    }

    public static boolean getPersonalSnapshotOpened() {
        return personalSnapshotOpened;
    }

    public static void setPersonalSnapshotOpened(boolean personalSnapshotOpened) {
        DeviceViewAdapter.personalSnapshotOpened = personalSnapshotOpened;
    }

    /**
     * Empties the list without notifying the RecyclerView, so rows already shown stay until a
     * later notify.
     */
    public void clearDevices() {
        if (devices == null) {
            return;
        }
        devices.clear();
    }

    public int getDeviceCount() {
        return (devices == null) ? 0 : devices.size();
    }

    @Override
    public int getItemCount() {
        if (emptyView == null) {
            // Example: with no emptyView, an empty or null list gives 0 rows; with an emptyView it
            // gives 1 row, and getItemViewType then reports EMPTY.
            return ArrayUtil.isCollectionEmpty(devices) ? 0 : devices.size();
        }
        // 列表为空时保留一项用于显示空视图
        return ArrayUtil.isCollectionEmpty(devices) ? 1 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (ArrayUtil.isCollectionEmpty(devices)) {
            return DeviceViewItemType.getValue(DeviceViewItemType.EMPTY);
        }
        // Any device that isn't an IPC gets an NVR card.
        if (DeviceType.isIpc(devices.get(position).getDeviceType())) {
            return DeviceViewItemType.getValue(doubleColumn ? DeviceViewItemType.IPC_DOUBLE_COLUMN : DeviceViewItemType.IPC);
        } else {
            return DeviceViewItemType.getValue(doubleColumn ? DeviceViewItemType.NVR_DOUBLE_COLUMN : DeviceViewItemType.NVR);
        }
    }

    public void setDevices(List<Device> list) {
        if (devices == null) {
            devices = new ArrayList<>();
            deviceIds = new HashSet<>();
        } else {
            devices.clear();
            deviceIds.clear();
        }
        // The entries are copied into the adapter's own list, so later edits to the caller's list
        // aren't seen until setDevices runs again.
        devices.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * With notify false the new mode shows only after the next refresh, and existing holders keep
     * the column mode they were created with.
     */
    public void setDoubleColumn(boolean doubleColumn, boolean notify) {
        this.doubleColumn = doubleColumn;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (!(holder instanceof DeviceViewVH)) {
            return;
        }
        Device device = devices.get(position);
        DeviceViewVH vh = (DeviceViewVH) holder;
        vh.bind(device, itemClickListener);
        // This runs after bind, so it replaces the itemView listener that bindClickListeners set;
        // a card tap therefore reaches onChannelClick with this position instead of onDeviceClick.
        vh.itemView.setOnClickListener(new DeviceViewAdapter$1(this, position, device));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DeviceViewItemType.getValue(DeviceViewItemType.EMPTY)) {
            return new GroupEmptyVH(emptyView);
        }
        int layout;
        if (viewType == DeviceViewItemType.getValue(DeviceViewItemType.IPC)) {
            layout = R.layout.item_channel_view;
        } else if (viewType == DeviceViewItemType.getValue(DeviceViewItemType.IPC_DOUBLE_COLUMN)) {
            layout = R.layout.item_double_column_channel_view;
        } else if (viewType == DeviceViewItemType.getValue(DeviceViewItemType.NVR)) {
            layout = R.layout.item_nvr_view;
        } else {
            // NVR_DOUBLE_COLUMN and any unknown type both get the double-column NVR layout.
            layout = R.layout.item_double_column_nvr_view;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new DeviceViewVH(view, doubleColumn);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onDeviceClick(Device device);

        void onChannelClick(int position, Device device);

        void onIpcClick(Device device);
    }

    public static class DeviceViewVH extends DeviceCardVHBase {
        public TextView deviceCountView;

        public ChannelDao channelDao;

        public DeviceViewVH(@NonNull View itemView, boolean doubleColumn) {
            super(itemView, doubleColumn);

            deviceCountView = itemView.findViewById(R.id.channel_view_device_count);
            channelDao = AppDatabase.getInstance().channelDao();
        }

        public void bind(Device device, OnItemClickListener listener) {
            setDeviceName(device.getDeviceName());
            setTopState(device.isTop());
            bindClickListeners(device, listener);

            if (DeviceType.isNvr(device.getDeviceType())) {
                deviceCountView.setText(itemView.getContext().getString(R.string.device_view_item_count, device.getChannelTotal()));
            }

            // With no channel info the card shows the default thumbnail and only the play or
            // offline cover, chosen by online state; the privacy and storage card covers keep
            // whatever state they had.
            if (device.getSingleChannelInfos() == null || device.getSingleChannelInfos().isEmpty()) {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
                playCover.setVisibility(device.isOnline() ? View.VISIBLE : View.GONE);
                offlineCover.setVisibility(device.isOnline() ? View.GONE : View.VISIBLE);
                return;
            }

            // The covers, cloud storage and thumbnail all follow this one channel.
            ViewChannelBean firstChannel = device.getLowestViewChannelBean();
            boolean needShowThumbnail = updateStatusViews(device.isOnline(), firstChannel.getStorageCardStatus(),
                    firstChannel.getMaskMode());
            if (DeviceType.isIpc(device.getDeviceType())) {
                updateCloudStorage(channelDao.getByParentAndChannelId(device.getDeviceId(), firstChannel.getChannelId()));
            }
            // Reads as !needShowThumbnail || (!shared && !opened): a masked channel gets the
            // default image, and an unmasked one loads its thumbnail only if the device is shared
            // or personal snapshots are on.
            if (!needShowThumbnail || !device.isSharedDevice() && !isPersonalSnapshotOpened()) {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
                return;
            }
            // The thumbnail loads in offline mode when the device is offline or the channel's
            // storage card status is 3.
            loadThumbnail(firstChannel.getDeviceChannelId(), firstChannel.getThumbnailUrl(),
                    !device.isOnline() || firstChannel.getStorageCardStatus() == 3);
        }

        /**
         * Example: online, status 3 and mask OPEN give play GONE, offline GONE, privacy VISIBLE
         * and sd card GONE, because the mask wins; the method returns false.
         */
        public boolean updateStatusViews(boolean isOnline, int sdStorageCardStatus, String maskMode) {
            boolean isAbnormal = sdStorageCardStatus == 3;
            boolean isOffline = !isOnline;
            // Only the exact text OPEN counts as a mask; null or any other text does not.
            boolean isMask = StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode);
            playCover.setVisibility(isAbnormal || isOffline || isMask ? View.GONE : View.VISIBLE);
            offlineCover.setVisibility(isOffline ? View.VISIBLE : View.GONE);
            privacyMaskCover.setVisibility(isOffline || !isMask ? View.GONE : View.VISIBLE);
            sdCardCover.setVisibility(isOffline || isMask || !isAbnormal ? View.GONE : View.VISIBLE);
            return !isMask;
        }

        public void loadThumbnail(String deviceChannelId, String url, boolean isOffline) {
            // Expects exactly one slash; input such as a1 or a/b/c falls back to two empty parts.
            String[] split = deviceChannelId.split("/");
            if (split.length != 2) {
                split = new String[]{"", ""};
            }

            AppUtils.loadCachedThumbnail(split[0], split[1], thumbnailView, url,
                    isOffline, Glide.with(itemView));
        }

        public void bindClickListeners(Device node, OnItemClickListener listener) {
            itemView.setOnClickListener(new DeviceViewAdapter$DeviceViewVH$1(this, listener, node));
            if (!DeviceType.isIpc(node.getDeviceType())) {
                return;
            }
            playCover.setOnClickListener(new DeviceViewAdapter$DeviceViewVH$2(this, listener, node));
        }

        public void setDeviceName(String name) {
            // Concatenation shows a null name as the text null.
            titleView.setText(name + "");
        }
    }

    /**
     * Each value is used as a RecyclerView view type, so the numbers must stay distinct.
     */
    public enum DeviceViewItemType {
        NVR(0),
        IPC(1),
        EMPTY(2),
        NVR_DOUBLE_COLUMN(3),
        IPC_DOUBLE_COLUMN(4);
        public int value = 0;

        DeviceViewItemType(int value) {
            this.value = value;
        }

        public static int getValue(DeviceViewItemType itemType) {
            return itemType.value;
        }
    }

}
