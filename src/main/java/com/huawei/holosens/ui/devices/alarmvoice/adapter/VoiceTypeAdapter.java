/*
 * Binds voice type rows with a title and an image, and marks the image selected when the item is
 * checked.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;

import org.jetbrains.annotations.NotNull;

public class VoiceTypeAdapter extends BaseQuickAdapter<VoiceType, BaseViewHolder> {
  public VoiceTypeAdapter() {
    super(R.layout.item_voice_type);
  }

  @Override
  public void convert(@NotNull BaseViewHolder helper, VoiceType item) {
    helper    // 设置文本
        .setText(R.id.text, item.getTitle())
        // 设置图像
        .setImageResource(R.id.image, item.getImageId());
    // Set on every bind, so a recycled row never keeps the selected state of an earlier item.
    helper.getView(R.id.image).setSelected(item.isChecked());
  }
}
