/*
 * Lists permission names in item_share_to_me_func_view rows without checkboxes, with a divider
 * between rows.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holosens.R;

/**
 * @description: 功能权限
 */
public class ShareToMeFuncAdapter extends BaseQuickAdapter<SharePowerBean, BaseViewHolder> {

  public ShareToMeFuncAdapter() {
    super(R.layout.item_share_to_me_func_view);
  }

  @Override public void convert(final BaseViewHolder holder, final SharePowerBean item) {
    holder.setText(R.id.tv_function_name, item.getPower_name_cn());
    // getItemPosition locates the item in the data list; only the last row hides its divider, and
    // the else branch restores it on recycled rows.
    if (getItemPosition(item) == getItemCount() - 1) {
      holder.setGone(R.id.v_divider, true);
    } else {
      holder.setGone(R.id.v_divider, false);
    }
  }
}
