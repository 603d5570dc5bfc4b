/*
 * Binds each channel to a list row that shows its channel name and an upload status label. The
 * label text and colour come from the status code: 0 is failure in red, 1 is success and 2 is in
 * progress, both in black_50.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;

public class AlarmVoiceUoloadAdapter extends BaseQuickAdapter<ViewChannelBean, BaseViewHolder> {

    public AlarmVoiceUoloadAdapter() {
        super(R.layout.item_alarm_voice_upload);
    }

    @Override
    public void convert(BaseViewHolder holder, ViewChannelBean viewChannelBean) {
        holder.setText(R.id.alarm_voice_name, viewChannelBean.getChannel_name());
        // Any other code sets no label, so a recycled row keeps the text and colour of the item it
        // showed before.
        switch (viewChannelBean.getUploadStatus()) {
            case 0:
                holder.setText(R.id.upload_status, "上传失败");
                holder.setTextColor(R.id.upload_status, getContext().getResources().getColor(R.color.red));
                break;
            case 1:
                holder.setText(R.id.upload_status, "上传成功");
                holder.setTextColor(R.id.upload_status, getContext().getResources().getColor(R.color.black_50));
                break;
            case 2:
                holder.setText(R.id.upload_status, "正在上传");
                holder.setTextColor(R.id.upload_status, getContext().getResources().getColor(R.color.black_50));
            default:
                break;
        }

    }
}
