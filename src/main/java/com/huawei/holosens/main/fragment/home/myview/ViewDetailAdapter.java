/*
 * Binds each ViewChannelBean to an item_view_detail row by putting its channel name in the text
 * view; the list starts empty and callers fill it with setList.
 */
package com.huawei.holosens.main.fragment.home.myview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ViewDetailAdapter extends BaseQuickAdapter<ViewChannelBean, BaseViewHolder> {
    public ViewDetailAdapter() {
        super(R.layout.item_view_detail, new ArrayList<ViewChannelBean>());
    }

    @Override
    public void convert(BaseViewHolder helper, ViewChannelBean item) {
        helper.setText(R.id.tv_channel_name, item.getChannel_name());
    }
}
