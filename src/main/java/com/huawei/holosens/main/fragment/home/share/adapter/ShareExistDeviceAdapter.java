/*
 * Shows each ShareChannelTransBean as a named row with a checkbox reflecting its checked flag.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;

/**
 * 通道选择
 */
public class ShareExistDeviceAdapter extends BaseQuickAdapter<ShareChannelTransBean, BaseViewHolder> {

  public ShareExistDeviceAdapter() {
    super(R.layout.item_choose_to_share_dev);
  }

  @Override public void convert(BaseViewHolder holder, ShareChannelTransBean item) {
    holder.setText(R.id.name, item.getName());
    CheckBox checkBox = holder.findView(R.id.cb_channel);
    // The checkbox is set from the bean on every bind, so the bean's flag, not the view, holds the
    // selection across recycling.
    checkBox.setChecked(item.isChecked());
  }
}
