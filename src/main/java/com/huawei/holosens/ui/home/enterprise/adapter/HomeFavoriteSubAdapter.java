/*
 * Fills the horizontal strip of favorite channel tiles; each tile shows the channel's scene image,
 * its name and at most one overlay for the channel's state. setChannelItems swaps the list and
 * rebinds all tiles. Each holder gets one HomeFavoriteSubAdapter$1 when it is created, and on a
 * tap that listener reads the list and the item click listener through the static accessors.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

import rx.functions.Action1;

public class HomeFavoriteSubAdapter
        extends RecyclerView.Adapter<HomeFavoriteSubAdapter.HomeFavoriteSubVH> {
    /**
     * Shared with the tap listeners through getChannelItems; null means no tiles.
     */
    public List<FavoriteChannelItem> channelItems;

    public Action1<FavoriteChannelItem> itemClickListener;

    /**
     * Static accessors let the separate listener class read these fields at tap time.
     */
    public static List getChannelItems(HomeFavoriteSubAdapter adapter) {
        return adapter.channelItems;
    }

    public static Action1 getItemClickListener(HomeFavoriteSubAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteSubVH holder, int position) {
        FavoriteChannelItem channelItem = channelItems.get(position);
        // Loads the scene image for the item's device and channel ids into this holder's
        // thumbnail.
        AppUtils.showCachedSceneImage(
                channelItem.getDeviceId(), channelItem.getChannelId(), holder.thumbnail);

        holder.channelName.setText(channelItem.getChannelName());
        // States are checked in a fixed order and only the first match shows; for example, an
        // offline channel that is also in mask mode gets the offline text, not the privacy cover.
        if (channelItem.isOffline()) {
            holder.showMask(R.string.device_offlone);
        } else if (channelItem.isUnAllocated()) {
            holder.showMask(R.string.channel_unallocated);
        } else if (channelItem.isSDCardFormatting()) {
            holder.showMask(R.string.formatting_sd_card_tip_msg);
        } else if (channelItem.isInMaskMode()) {
            // Every branch sets both overlays, so a recycled holder never keeps the overlay of the
            // item it showed before.
            holder.privacyMaskCover.setVisibility(View.VISIBLE);
            holder.abnormalMask.setVisibility(View.GONE);
        } else {
            holder.privacyMaskCover.setVisibility(View.GONE);
            holder.abnormalMask.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public HomeFavoriteSubVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_favorite_list, parent, false);
        HomeFavoriteSubVH holder = new HomeFavoriteSubVH(view);
        // Passing the holder lets the listener find the tile's position at tap time.
        holder.itemView.setOnClickListener(new HomeFavoriteSubAdapter$1(this, holder));

        return holder;
    }

    public void setChannelItems(List<FavoriteChannelItem> channelItems) {
        // The list is kept as passed and every tile is rebound; null empties the strip.
        this.channelItems = channelItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null counts as zero, so an unset list shows no tiles and onBindViewHolder is never asked
        // for an item.
        return channelItems == null ? 0 : channelItems.size();
    }

    public void setItemClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class HomeFavoriteSubVH extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView channelName;
        public TextView abnormalMask;
        public LinearLayout privacyMaskCover;

        public HomeFavoriteSubVH(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.riv_channel_thumbnail);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            abnormalMask = itemView.findViewById(R.id.tv_abnormal_mask);
            privacyMaskCover = itemView.findViewById(R.id.ll_privacy_mask_cover);
        }

        /**
         * Shows the state text and hides the privacy cover, so the two overlays never appear
         * together.
         */
        public void showMask(int strId) {
            abnormalMask.setVisibility(View.VISIBLE);
            privacyMaskCover.setVisibility(View.GONE);
            abnormalMask.setText(strId);
        }
    }
}
