/*
 * Shows each UserPowerBean's receiver name in a my_share_all_receiver_item row, with a separator
 * line under every row but the last.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.R;

public class MyShareDetailAllReceiverAdapter extends BaseQuickAdapter<UserPowerBean, BaseViewHolder> {

  public MyShareDetailAllReceiverAdapter() {
    super(R.layout.my_share_all_receiver_item);
  }

  @Override public void convert(BaseViewHolder holder, UserPowerBean item) {
    holder.setText(R.id.tv_receiver_name, item.getReceiver());
    // Hides the line only when the holder's adapter position equals the last index, and sets
    // VISIBLE otherwise so recycled rows get it back.
    holder.findView(R.id.line_mine).setVisibility(holder.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
  }
}
