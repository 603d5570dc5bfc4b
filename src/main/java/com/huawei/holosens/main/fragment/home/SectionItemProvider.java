/*
 * Binds the channel rows of a node adapter: each row gets the channel's name and a thumbnail
 * loaded by Glide, with its width set to the adapter's item width.
 */
package com.huawei.holosens.main.fragment.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;

/**
 * A channel row of the home page's device list: its thumbnail and name, its alarm entry and its
 * more button.
 */
public class SectionItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Type 1 pairs with the header rows' type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_section_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        ViewChannelBean channel = ((ChannelItem) item).getChannelBean();
        helper.setText(R.id.tv_name, channel.getChannel_name());
        ImageView thumbnail = helper.getView(R.id.iv_thumbnail);
        // The cast ties this provider to DeviceSectionAdapter; an itemWidth of zero or less leaves
        // the layout's own width in place.
        int itemWidth = ((DeviceSectionAdapter) getAdapter()).itemWidth;
        if (itemWidth > 0) {
            thumbnail.getLayoutParams().width = itemWidth;
        }
        // The default picture stays in the view while the thumbnail URL is still loading.
        Glide.with(getContext()).load(channel.getThumbnail_url()).placeholder(R.mipmap.icon_home_fave_bg_default)
                .into(thumbnail);
    }
}
