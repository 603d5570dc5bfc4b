/*
 * Binds each VoiceType to a row with its title and image. The image's selected state follows the
 * item's checked flag.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;

public class VoiceTypeAdapter extends BaseQuickAdapter<VoiceType, BaseViewHolder> {
    public VoiceTypeAdapter() {
        super(R.layout.item_voice_type);
    }

    @Override
    public void convert(BaseViewHolder helper, VoiceType item) {
        helper.setText(R.id.text, item.getTitle())
                .setImageResource(R.id.image, item.getImageId());
        // Set on every bind, so a reused row never keeps another item's selected state.
        helper.getView(R.id.image).setSelected(item.isChecked());
    }
}
