/*
 * Shows a flat list of channels as selectable rows and highlights the search keyword in names and
 * serial numbers. Tapping a row flips its toggle, stores the new state in the Channel's selected
 * flag, and reports the total selected count to the listener. The toggle itself is never
 * clickable, so the row click is the only way to change a selection. Channels in selectedGroupId
 * appear checked and disabled. The owner sets context, keyword, channels and selectedGroupId
 * directly, because no constructor is declared.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.List;

public class OptionalSubSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public String keyword;
    public List<Channel> channels;
    public OnItemClickListener itemClickListener;
    /**
     * When this is non-empty, channels whose group id equals it are shown checked and locked.
     */
    public String selectedGroupId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_device, parent, false);
        return new VideoSpotVH(view);
    }

    @Override
    public int getItemCount() {
        // A null or empty channel list gives zero rows.
        return AppUtils.isCollectionEmpty(channels) ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof VideoSpotVH)) {
            return;
        }
        Channel channel = channels.get(position);
        bindChannel((VideoSpotVH) holder, channel, position);
    }

    /**
     * Counts each channel's selected flag rather than the toggles, so rows that are off screen are
     * included. For example, 5 channels with 2 flagged give 2. Locked rows count only if their own
     * flag is set.
     */
    public int getSelectedCount() {
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return 0;
        }
        int selectedCount = 0;
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public final Spanned highlight(String s) {
        // Highlight markup for the keyword inside s is built as HTML, then parsed into styled text
        // for the TextView.
        return Html.fromHtml(SpanStringUtil.getHighlightHtml(keyword, s).toString());
    }

    public final void loadThumbnail(RecyclerView.ViewHolder holder, Channel channel, RoundedImageView imageView) {
        // Glide's memory and disk caches are both skipped, so each bind fetches the current
        // thumbnail, with the default image shown until it loads.
        Glide.with(holder.itemView)
            .load(channel.getThumbnailUrl())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop().placeholder(R.mipmap.channel_default_thumbnail)
            .into(imageView);
    }

    public final void bindChannel(VideoSpotVH videoSpotVH, Channel channel, int position) {
        String channelName = channel.getChannelName();
        videoSpotVH.itemNameView.setText(highlight(channelName));

        // The serial line and its title appear only when the channel has a parent device id.
        if (TextUtils.isEmpty(channel.getParentDeviceId())) {
            videoSpotVH.snView.setVisibility(View.GONE);
            videoSpotVH.snTitleView.setVisibility(View.GONE);
        } else {
            videoSpotVH.snView.setText(highlight(channel.getParentDeviceId()));
            videoSpotVH.snView.setVisibility(View.VISIBLE);
            videoSpotVH.snTitleView.setVisibility(View.VISIBLE);
        }

        // IPC channels hide the channel info line. Other channels show the favor_name format
        // filled with the parent device name and the channel id.
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            videoSpotVH.channelInfoLayout.setVisibility(View.GONE);
        } else {
            String value = context.getString(R.string.favor_name, channel.getParentDeviceName(), channel.getChannelId());
            videoSpotVH.nameView.setText(highlight(value));
            videoSpotVH.channelInfoLayout.setVisibility(View.VISIBLE);
        }

        // An id containing a slash is split, and its first two parts select the cached scene
        // image; "D1/3" gives "D1" and "3". Any other id loads the thumbnail from its URL.
        if (channel.getDeviceChannelId() != null && channel.getDeviceChannelId().contains("/")) {
            String[] arr = channel.getDeviceChannelId().split("/");
            AppUtils.showCachedSceneImage(arr[0], arr[1], videoSpotVH.thumbnailView);
        } else {
            loadThumbnail(videoSpotVH, channel, videoSpotVH.thumbnailView);
        }

        // Channels already in the selected group show checked and disabled, whatever their own
        // flag says.
        if (!TextUtils.isEmpty(selectedGroupId) && TextUtils.equals(selectedGroupId, channel.getGroupId())) {
            videoSpotVH.toggle.setChecked(true);
            videoSpotVH.toggle.setEnabled(false);
        } else {
            videoSpotVH.toggle.setChecked(channel.isSelected());
            videoSpotVH.toggle.setEnabled(true);
        }
        videoSpotVH.toggle.setClickable(false);

        // Each bind sets a new listener that captures this holder and channel, replacing the
        // listener from the row's earlier bind.
        videoSpotVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // A disabled toggle marks a locked group row, so its tap changes nothing.
                if (!videoSpotVH.toggle.isEnabled()) {
                    return;
                }
                videoSpotVH.toggle.setChecked(!videoSpotVH.toggle.isChecked());
                // The channel's flag follows the toggle, so the choice survives recycling, and the
                // listener gets the fresh total.
                channel.setSelected(videoSpotVH.toggle.isChecked());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getSelectedCount());
                }
            }
        });
    }

    /**
     * Holds the views from item_group_device. The constructor hides the empty spacer, shows the
     * device layout and makes the toggle non-clickable.
     */
    public static class VideoSpotVH extends RecyclerView.ViewHolder {
        public ToggleButton toggle;
        public RelativeLayout deviceLayout;
        public TextView nameView;
        public View emptySpace;
        public TextView snView;
        public TextView snTitleView;
        public TextView itemNameView;
        public RoundedImageView thumbnailView;
        public RelativeLayout channelInfoLayout;

        public VideoSpotVH(@NonNull View itemView) {
            super(itemView);
            toggle = itemView.findViewById(R.id.group_device_toggle_btn);
            deviceLayout = itemView.findViewById(R.id.rl_group_device);
            nameView = itemView.findViewById(R.id.tv_name_device);
            emptySpace = itemView.findViewById(R.id.group_device_empty_space);
            snView = itemView.findViewById(R.id.tv_group_device_sn);
            snTitleView = itemView.findViewById(R.id.tv_snNum_title);
            itemNameView = itemView.findViewById(R.id.tv_group_device_item_name);
            thumbnailView = itemView.findViewById(R.id.iv_group_item_url);
            channelInfoLayout = itemView.findViewById(R.id.channel_info);

            emptySpace.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.VISIBLE);
            toggle.setClickable(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * checked is the number of selected channels after the tap, not a boolean.
         */
        void onItemClick(int checked);
    }
}
