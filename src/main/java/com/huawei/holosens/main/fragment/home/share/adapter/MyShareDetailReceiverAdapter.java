/*
 * Shows each UserPowerBean's receiver name in a my_share_receiver_item row, with a separator line
 * under every row except the last.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.R;

public class MyShareDetailReceiverAdapter extends BaseQuickAdapter<UserPowerBean, BaseViewHolder>
{

    public MyShareDetailReceiverAdapter()
    {
        super(R.layout.my_share_receiver_item);
    }

    @Override
    public void convert(BaseViewHolder holder, UserPowerBean item)
    {
        holder.setText(R.id.tv_receiver_name, item.getReceiver());
        // The line is hidden only when the holder's adapter position equals itemCount - 1; every
        // other row sets it visible again, which resets recycled views.
        holder.findView(R.id.line_mine).setVisibility(
                holder.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
