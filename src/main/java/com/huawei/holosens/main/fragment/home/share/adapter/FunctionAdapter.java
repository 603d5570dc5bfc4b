/*
 * Lists share permissions as rows with checkboxes, where required permissions are forced on and
 * locked and the others show the bean's own checked flag.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holosens.R;

/**
 * @description: 功能权限
 */
public class FunctionAdapter extends BaseQuickAdapter<SharePowerBean, BaseViewHolder> {

  public FunctionAdapter() {
    super(R.layout.item_function_view);
  }

  @Override public void convert(final BaseViewHolder holder, final SharePowerBean item) {
    holder.setText(R.id.tv_function_name, item.getPower_name_cn());
    CheckBox checkBox = holder.findView(R.id.cb_funciton);
    // A necessary permission ('Y') is also marked checked on the bean itself, so code reading the
    // data sees it selected.
    if (item.getIs_necessary() == 'Y') {
      item.setChecked(true);
      checkBox.setChecked(true);
      checkBox.setClickable(false);
      holder.itemView.setEnabled(false);
    } else {
      // Clickability and enabled state are restored here because a recycled row may last have
      // shown a locked permission.
      checkBox.setClickable(true);
      holder.itemView.setEnabled(true);
    }
    checkBox.setChecked(item.isChecked());
    if (getItemPosition(item) == getItemCount() - 1) {
      holder.setGone(R.id.v_divider, true);
    } else {
      holder.setGone(R.id.v_divider, false);
    }
  }
}
