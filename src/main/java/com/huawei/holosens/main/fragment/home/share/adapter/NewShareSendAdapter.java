/*
 * Binds sent shared channels to item_share_manager rows and picks the thumbnail in the same order
 * as for received shares: local scene file first, remote thumbnail URL second, default icon last.
 * The text shows the channel name, a line with how many it has been shared to, and a fixed
 * support-count tip.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.NewShareSendChannelBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.R;

import java.io.File;
import java.util.ArrayList;

import com.huawei.holosens.main.fragment.home.ChannelImageUtils;

public class NewShareSendAdapter
    extends BaseQuickAdapter<NewShareSendChannelBean, BaseViewHolder> {
    public NewShareSendAdapter() {
        super(R.layout.item_share_manager, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, NewShareSendChannelBean item) {
        ImageView ivChannel = (ImageView) holder.findView(R.id.img_alarm_head);
        // Local snapshot path from the ids, e.g. device_id D1 and channel_id 3 give SCENE_PATH
        // followed by D1_3.jpg.
        String scenePath =
            AppConsts.SCENE_PATH + item.getDevice_id() + "_" + item.getChannel_id() + ".jpg";
        if (new File(scenePath).exists()) {
            // Both caches are skipped, so the image always reflects the current file contents.
            Glide.with(getContext())
                .load(new File(scenePath))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.icon_home_fave_bg_default)
                .into(ivChannel);
        } else if (!TextUtils.isEmpty(ChannelImageUtils.getThumbnailUrl(item.getDevice_id(), item.getChannel_id()))) {
            Glide.with(getContext())
                    .load(ChannelImageUtils.getThumbnailUrl(item.getDevice_id(), item.getChannel_id()))
                    .placeholder(R.mipmap.icon_home_fave_bg_default)
                    .into(ivChannel);
        } else {
            // Clearing cancels any pending Glide load on a recycled view before the default icon
            // is set, so a late result cannot replace it.
            Glide.with(getContext()).clear(ivChannel);
            ivChannel.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }
        // The shared layout's unread-status view is hidden on every row in this adapter.
        holder.setText(R.id.tv_tip1, item.getChannel_name())
            .setText(
                R.id.tv_tip2,
                getContext().getString(R.string.my_share_tips_has_shared_num, item.getShared_num()))
            .setText(R.id.tv_tip3, R.string.my_share_tips_support_count)
            .setGone(R.id.tv_share_to_me_unread_status, true);
    }
}
