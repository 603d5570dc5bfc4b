/*
 * Binds each alarm voice entry to a list row, picking icons and visible controls from the shared
 * editMode flag and the entry's checked, fixed and playing state. The playing check runs last, so
 * it overrides the state icon visibility chosen by the mode branch.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AlarmVoiceBean;
import com.huawei.holosens.R;

public class AlarmVoiceAdapter extends BaseQuickAdapter<AlarmVoiceBean, BaseViewHolder> {
  public boolean editMode;

  public AlarmVoiceAdapter() {
    super(R.layout.item_alarm_voice);
  }

  /**
   * Only stores the flag; rows show the new mode the next time the adapter binds them.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  @Override
  public void convert(BaseViewHolder baseViewHolder, AlarmVoiceBean alarmVoiceBean) {
    baseViewHolder.setText(R.id.alarm_voice_name, alarmVoiceBean.getFile_name());
    if (editMode) {
      // In edit mode the state icon acts as a radio reflecting isChecked, and rename and delete
      // are both hidden.
      baseViewHolder.setImageResource(R.id.iv_state, alarmVoiceBean.isChecked()
        ? R.mipmap.ic_radio_checked_voice : R.mipmap.ic_radio_normal_voice);
      baseViewHolder.setGone(R.id.rename, true).setGone(R.id.delete, true);
    } else {
      if (alarmVoiceBean.isIs_fixed()) {
        baseViewHolder.setImageResource(R.id.iv_state, R.mipmap.ic_alarm_voice_share);
      } else {
        baseViewHolder.setImageResource(R.id.iv_state, R.mipmap.ic_right_arrow_normal);
      }
      // Rename stays hidden; setGone hides delete when isIs_fixed is false, so only fixed entries
      // show it.
      baseViewHolder.setGone(R.id.rename, true).setGone(R.id.delete, !alarmVoiceBean.isIs_fixed());
    }
    if (alarmVoiceBean.isPlaying()) {
      // While playing, the Lottie view replaces the state icon and reloads and restarts the
      // playing animation on every bind.
      baseViewHolder.setImageResource(R.id.iv_play, R.mipmap.ic_alarm_voice_play).setGone(R.id.iv_state, true)
        .setGone(R.id.anim_view, false);
      LottieAnimationView animationView = baseViewHolder.getView(R.id.anim_view);
      animationView.setAnimation("voice_list_playing.json");
      animationView.playAnimation();
    } else {
      baseViewHolder.setImageResource(R.id.iv_play, R.mipmap.ic_alarm_voice_pause).setGone(R.id.iv_state, false)
        .setGone(R.id.anim_view, true);
    }
  }
}
