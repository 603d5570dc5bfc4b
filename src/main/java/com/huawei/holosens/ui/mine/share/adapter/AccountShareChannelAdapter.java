/*
 * Binds share-channel rows showing a thumbnail, the channel name, a serial-number line and the
 * channel id. A round checkbox appears only in select mode and reflects each item's selected flag.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AccountShareChannelAdapter extends SelectableAdapter<ShareChannel> {
    public AccountShareChannelAdapter(Context context) {
        super(R.layout.item_account_share_channel, new ArrayList<>(), context);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareChannel item) {
        helper.setGone(R.id.iv_checkbox, !selectMode);
        if (selectMode) {
            helper.setImageResource(R.id.iv_checkbox, item.isSelected() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
        }

        ImageView ivChannelThumbnail = helper.getView(R.id.iv_image);
        // The cached thumbnail is looked up by device id and by channel id as a string, with the
        // item's URL passed along and Glide bound to the row view.
        AppUtils.loadCachedThumbnail(item.getDeviceId(), String.valueOf(item.getChannelId()), ivChannelThumbnail, item.getThumbnailUrl(), false, Glide.with(helper.itemView));
        helper.setText(R.id.tv_channel_name, item.getChannelName());
        String sn = item.getDeviceId();
        // An empty device id yields an empty line rather than the formatted label.
        String snNumberText = TextUtils.isEmpty(sn) ? "" : context.getString(R.string.sn_number, sn);
        helper.setText(R.id.tv_sn_num, snNumberText);
        helper.setText(R.id.tv_channel_id, context.getString(R.string.share_channel_id, item.getChannelId()));
        // Unallocated channels hide the name and show the unallocated tag, and other channels do
        // the reverse. Both branches set both views because rows are reused.
        if (item.isChannelUnallocated()) {
            helper.setGone(R.id.tv_channel_name, true);
            helper.setVisible(R.id.tv_unallocated_tag, true);
        } else {
            helper.setVisible(R.id.tv_channel_name, true);
            helper.setGone(R.id.tv_unallocated_tag, true);
        }
    }
}
