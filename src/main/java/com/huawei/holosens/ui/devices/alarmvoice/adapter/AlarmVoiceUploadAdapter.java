package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;

import java.util.Locale;

import timber.log.Timber;

/**
 * Binds one row per channel in the alarm voice upload list, showing the channel name, the device
 * id formatted into a string resource, a Glide-loaded thumbnail with a default placeholder, and a
 * failure area driven by the upload status.
 */
public class AlarmVoiceUploadAdapter extends BaseQuickAdapter<AlarmVoiceChannel, BaseViewHolder> {
  public AlarmVoiceUploadAdapter() {
    super(R.layout.item_share_alarm_voice);
  }

  @Override
  public void convert(BaseViewHolder holder, AlarmVoiceChannel item) {
    holder.setText(R.id.alarm_voice_name, item.getChannelName());
    // Locale.ROOT keeps the device id formatting independent of the user's locale.
    holder.setText(
        R.id.tv_sn,
        String.format(
            Locale.ROOT,
            holder.itemView.getResources().getString(R.string.device_sn_number),
            item.getDeviceId()));
    ImageView ivThumbnail = holder.getView(R.id.iv_cover);
    Glide.with(holder.itemView)
        .load(item.getThumbnailUrl())
        .centerCrop()
        .placeholder(R.mipmap.channel_default_thumbnail)
        .into(ivThumbnail);
    // Status 0 shows the failure area with the reason in red and 2 hides it. Status 1 leaves the
    // area as the recycled view had it, and other values are only logged.
    switch (item.getUploadStatus()) {
      case 0:
        holder.setVisible(R.id.ll_failed, true);
        holder.setText(R.id.tv_reason, item.getFailedReason());
        holder.setTextColor(R.id.tv_reason, getContext().getResources().getColor(R.color.red));
        break;
      case 1:
        break;
      case 2:
        holder.setVisible(R.id.ll_failed, false);
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }
}
