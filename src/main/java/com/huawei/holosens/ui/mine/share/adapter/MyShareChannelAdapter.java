/*
 * Binds channel rows showing the channel name, how many times the channel is shared, and a cached
 * thumbnail loaded by device id and channel id through Glide on the row view.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;

public class MyShareChannelAdapter extends BaseQuickAdapter<ShareChannel, BaseViewHolder> {
    public MyShareChannelAdapter() {
        super(R.layout.item_channel_share, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, ShareChannel item) {
        helper.setText(R.id.tv_name, item.getChannelName());
        // The count is converted to text so setText treats it as a string rather than as a string
        // resource id.
        helper.setText(R.id.tv_share_num, String.valueOf(item.getSharedNum()));
        ImageView ivChannelThumbnail = helper.getView(R.id.iv_channel_thumbnail);
        AppUtils.loadCachedThumbnail(item.getDeviceId(), String.valueOf(item.getChannelId()), ivChannelThumbnail, item.getThumbnailUrl(), false, Glide.with(helper.itemView));
    }
}
