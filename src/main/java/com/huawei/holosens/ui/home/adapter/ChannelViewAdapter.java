/*
 * Shows channels as RecyclerView cards in one or two columns, or a single placeholder row when the
 * list is empty and an empty view was given. setChannels copies the list and refreshes.
 * onCreateViewHolder picks a layout from the item type. onBindViewHolder fills a ChannelViewVH and
 * attaches a card click listener, while the holder wires its more and cloud-storage buttons. A
 * card tap reaches OnItemClickListener.onItemClick with a window of at most 500 neighbouring
 * channel ids, built by appendChannelIds with getStartIndex. A static flag read from LocalStore
 * decides whether non-shared channels load real thumbnails.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by every ChannelViewVH.bind; loaded once when the class loads, and
     * setPersonalSnapshotOpened changes it only in memory.
     */
    public static boolean personalSnapshotOpened;
    public View emptyView;
    public OnItemClickListener listener;
    public List<Channel> channels;
    public Set<String> channelIds;
    public boolean isDoubleColumn;

    public ChannelViewAdapter(View view) {
        emptyView = view;
    }

    public static OnItemClickListener getListener(ChannelViewAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Empties the list without notifying the RecyclerView; the screen changes only after a later
     * notify.
     */
    public void clearChannels() {
        if (this.channels == null) {
            return;
        }
        this.channels.clear();
    }

    /**
     * Appends to the caller's builder and ends by deleting its last character, so callers pass an
     * empty builder. If the tapped channel is absent, start stays 0; if its id repeats, the last
     * match wins.
     */
    public void appendChannelIds(StringBuilder channelIds, Channel channel) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int i = 0;
        for (Channel channel1 : channels) {
            if (channel.getDeviceChannelId().equals(channel1.getDeviceChannelId())) {
                start = i;
            }
            builder.append(channel1.getDeviceChannelId()).append(",");
            i++;
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        int maxSize = 500;
        int count = 0;
        String[] split = builder.toString().split(",");
        // Example with 1000 channels: tapping index 600 starts at 351 and takes ids 351 to 850,
        // and tapping index 900 starts at 500 and takes 500 to 999. From the start index to the
        // end can exceed 500 ids, so the count cap below is still needed.
        for (int j = getStartIndex(split.length - 1, start); j < split.length; j++) {
            count++;
            // Stops after 500 ids.
            if (count > maxSize) {
                break;
            }
            channelIds.append(split[j]).append(",");
        }
        if (channelIds.length() > 0) {
            channelIds.deleteCharAt(channelIds.length() - 1);
        }
    }

    /**
     * currentIndex is the last valid index, so a list of 500 or fewer gives 0 and every id is
     * sent. Otherwise the window puts start about 249 places from its front. It is clamped to 0
     * near the head, and near the tail it is moved so that it ends at the last id, e.g. 999 - 500
     * + 1 = 500.
     */
    public final int getStartIndex(int currentIndex, int start) {
        // 一次最多选取500路 取前半500后半500
        int maxSize = 500;
        if (currentIndex < maxSize) {
            return 0;
        }
        int i = start - (maxSize / 2 - 1);
        // 起始位置还是从0开始
        if (i < 0) {
            return 0;
        }
        // 已调整为最后一个
        if (currentIndex - start < maxSize / 2) {
            return currentIndex - maxSize + 1;
        }
        return i;
    }

    public int getChannelCount() {
        return this.channels == null ? 0 : this.channels.size();
    }

    @Override
    public int getItemCount() {
        // With an empty view set, an empty list still reports one row so the placeholder appears;
        // without one, nothing is shown.
        if (emptyView == null) {
            return ArrayUtil.isCollectionEmpty(channels) ? 0 : channels.size();
        }

        return ArrayUtil.isCollectionEmpty(channels) ? 1 : channels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with getItemCount: the single row of an empty list gets the EMPTY type,
        // which onCreateViewHolder turns into the placeholder holder.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return ChannelViewItemType.getValue(ChannelViewItemType.EMPTY);
        }

        return isDoubleColumn ? ChannelViewItemType.getValue(ChannelViewItemType.CHANNEL_DOUBLE_COLUMN) :
                ChannelViewItemType.getValue(ChannelViewItemType.CHANNEL);
    }

    /**
     * The items are copied into a list the adapter owns, so later changes to the caller's list do
     * not reach the adapter until setChannels is called again.
     */
    public void setChannels(List<Channel> channels) {
        if (this.channels == null) {
            this.channels = new ArrayList<>();
            this.channelIds = new HashSet<>();
        } else {
            this.channels.clear();
            this.channelIds.clear();
        }
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * Holders keep the column mode they were created with, so without isScreenChange the new
     * layout shows only on cards created later.
     */
    public void setDoubleColumn(boolean isDoubleColumn, boolean isScreenChange) {
        this.isDoubleColumn = isDoubleColumn;

        if (isScreenChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The placeholder holder has nothing to bind and gets no click listener.
        if (!(holder instanceof ChannelViewVH)) {
            return;
        }
        Channel channel = channels.get(position);
        ((ChannelViewVH) holder).bind(channel, listener, true);

        // A new listener replaces the old one on each bind, capturing the position as it is at
        // this bind.
        holder.itemView.setOnClickListener(new ChannelViewAdapter$1(this, channel, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ChannelViewItemType.getValue(ChannelViewItemType.EMPTY)) {
            // Every EMPTY row reuses the single view given to the constructor; getItemCount never
            // asks for more than one.
            return new GroupEmptyVH(emptyView);
        } else {
            int layoutId = viewType == ChannelViewItemType.getValue(ChannelViewItemType.CHANNEL) ?
                    R.layout.item_channel_view : R.layout.item_double_column_channel_view;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,
                    false);
            return new ChannelViewVH(view, isDoubleColumn);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * onItemClick receives the comma-joined id window from appendChannelIds, the card's bound
     * position and its channel.
     */
    public interface OnItemClickListener {
        void onItemClick(String channelId, int position, Channel channel);

        void onMoreClick(Channel channel);

        void onCloudStorageClick(Channel channel);
    }

    public static class ChannelViewVH extends DeviceCardVHBase {

        public ChannelViewVH(@NonNull View view, boolean isDoubleColumn) {
            super(view, isDoubleColumn);
        }

        /**
         * Title and thumbnail come first. updateCoverVisibility then sets the covers, and
         * updateMaskCover runs after it because it reads the SD card cover's visibility and
         * overrides the play and offline covers.
         */
        public void bind(Channel channel, OnItemClickListener onItemClickListener, boolean loadImage) {
            setTitle(channel.getTitle());

            if (loadImage) {
                // Thumbnails load only for shared channels or when the personal snapshot flag is
                // on; otherwise the default image is set. forceLoadImage is true for a channel
                // state other than 1 or a storage card status of 3.
                if (channel.isSharedChannel() || isPersonalSnapshotOpened()) {
                    loadThumbnail(channel.getDeviceChannelId(), channel.getThumbnailUrl(),
                            channel.getChannelStateInt() != 1 || channel.getStorageCardStatus() == 3);
                } else {
                    thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
                }
            }

            updateCoverVisibility(channel.getChannelStateInt(), channel.getStorageCardStatus());
            setTopState(channel.isTop());
            bindClicks(channel, onItemClickListener);
            updateMaskCover(channel.getMaskMode(), channel.getChannelStateInt());
            updateCloudStorage(channel);
        }

        public void loadThumbnail(String channelId, String url, boolean forceLoadImage) {
            // The id must split on "/" into exactly two parts; any other shape passes two empty
            // ids to AppUtils.loadCachedThumbnail.
            String[] ids = channelId.split("/");
            if (ids.length != 2) {
                ids = new String[]{"", ""};
            }

            AppUtils.loadCachedThumbnail(ids[0], ids[1], thumbnailView, url, forceLoadImage, Glide.with(itemView));
        }

        public void bindClicks(Channel channel, OnItemClickListener onItemClickListener) {
            moreView.setOnClickListener(new ChannelViewAdapter$ChannelViewVH$1(this, onItemClickListener, channel));
            cloudStorageLayout.setOnClickListener(new ChannelViewAdapter$ChannelViewVH$2(this, onItemClickListener, channel));
        }

        public void updateCoverVisibility(int channelState, int sdCardStatus) {
            // State 0 shows only the offline cover. A non-zero state with status 3 shows only the
            // SD card cover. Any other non-zero state shows only the play cover.
            boolean isSdCardError = sdCardStatus == 3;
            boolean isActive = channelState != 0;
            playCover.setVisibility(isSdCardError || !isActive ? View.GONE : View.VISIBLE);
            offlineCover.setVisibility(isActive ? View.GONE : View.VISIBLE);
            sdCardCover.setVisibility(isActive && isSdCardError ? View.VISIBLE : View.GONE);
        }

        public void updateMaskCover(String maskMode, int channelState) {
            if (channelState == 0) {
                privacyMaskCover.setVisibility(View.GONE);
                offlineCover.setVisibility(View.VISIBLE);
            } else {
                // A mask mode of "OPEN" hides the play and offline covers and shows the privacy
                // cover. Otherwise the play cover stays hidden while the SD card cover is up.
                if (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode)) {
                    playCover.setVisibility(View.GONE);
                    offlineCover.setVisibility(View.GONE);
                    privacyMaskCover.setVisibility(View.VISIBLE);
                } else {
                    privacyMaskCover.setVisibility(View.GONE);
                    playCover.setVisibility(sdCardCover.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        }

        public void setTitle(String title) {
            // Concatenation turns a null title into the text "null" instead of throwing.
            String text = title + "";
            titleView.setText(text);
        }

    }

    public enum ChannelViewItemType {
        /**
         * The numbers are the RecyclerView view types that getItemViewType returns and
         * onCreateViewHolder compares against.
         */
        CHANNEL(0), EMPTY(1), CHANNEL_DOUBLE_COLUMN(2);

        public int value;

        ChannelViewItemType(int value) {
            this.value = value;
        }

        public static int getValue(ChannelViewItemType type) {
            return type.value;
        }
    }

    public static boolean isPersonalSnapshotOpened() {
        return personalSnapshotOpened;
    }

    public static void setPersonalSnapshotOpened(boolean opened) {
        personalSnapshotOpened = opened;
    }

    static {
        // Read once, when the class first loads, with false when nothing is stored.
        personalSnapshotOpened = LocalStore.INSTANCE.getBoolean("is_personal_snapshot_opened", false);
    }
}
