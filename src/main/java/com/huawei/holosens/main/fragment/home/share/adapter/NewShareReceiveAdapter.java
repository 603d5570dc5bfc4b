/*
 * Binds received shared channels to item_share_manager rows. The thumbnail comes from a local
 * scene file if one exists, otherwise from a remote thumbnail URL, otherwise a default icon. The
 * text shows the channel name, a from-line with the sender, and the list of granted powers.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.NewShareReceiveChannelBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.R;

import java.io.File;
import java.util.ArrayList;

import com.huawei.holosens.main.fragment.home.ChannelImageUtils;

public class NewShareReceiveAdapter
    extends BaseQuickAdapter<NewShareReceiveChannelBean, BaseViewHolder> {
    public NewShareReceiveAdapter() {
        super(R.layout.item_share_manager, new ArrayList<>());
    }

    @SuppressLint("NewApi")
    @Override
    public void convert(BaseViewHolder holder, NewShareReceiveChannelBean item) {
        ImageView ivChannel = (ImageView) holder.findView(R.id.img_alarm_head);
        // Local snapshot path built from the ids, e.g. device_id D1 and channel_id 3 give
        // SCENE_PATH followed by D1_3.jpg.
        String scenePath =
            AppConsts.SCENE_PATH + item.getDevice_id() + "_" + item.getChannel_id() + ".jpg";
        if (new File(scenePath).exists()) {
            // Memory and disk caching are both skipped, so each bind decodes the file as it
            // currently is on disk.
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
            // Clearing cancels any Glide request still pending on a recycled view, which could
            // otherwise overwrite the default icon set next.
            Glide.with(getContext()).clear(ivChannel);
            ivChannel.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }
        // Powers are joined with a full-width comma, e.g. a list of A and B gives A，B; the
        // from-line formats share_to_me_tips_from with the sender.
        holder.setText(R.id.tv_tip1, item.getChannel_name())
            .setText(R.id.tv_tip2, getContext().getString(R.string.share_to_me_tips_from, item.getSender()))
            .setText(R.id.tv_tip3, String.join("，", item.getPowers()));
    }
}
