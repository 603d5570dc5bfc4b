/*
 * Binds the alarm voice list: each row shows the file name without ".wav", a play or stop icon
 * with an animation while playing, and, for custom (non-fixed) voices outside select mode, the
 * clip length, a transfer badge and a long-press bubble menu. A single BubblePopupWindow is built
 * in the constructor and shared by all rows. Each long press rebinds its share, upload and delete
 * entries to the pressed bean through the $4, $3 and $2 listeners, which dismiss the popup and
 * report the action through the callback. setDeviceType, setSelectMode and setCallback store state
 * that later binds and clicks read.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;

import rx.functions.Action2;

public class AlarmVoiceAdapter extends BaseQuickAdapter<AlarmVoiceBean, BaseViewHolder> {
  /**
   * When true, rows show the checked marker and plain name, and no transfer badge or long-press
   * menu is bound.
   */
  public boolean selectMode;
  public Context context;
  public String deviceSn;
  public int channelIndex;
  /**
   * Receives an action name ("delete", "upload" or "share") and the affected bean from the bubble
   * menu listeners.
   */
  public Action2<String, AlarmVoiceBean> callback;

  public BubbleLinearLayout bubbleLayout;
  public BubblePopupWindow popupWindow;
  public String deviceType;

  public AlarmVoiceAdapter(Context context, String deviceSn, int channelIndex) {
    super(R.layout.item_alarm_voice);
    this.context = context;
    this.deviceSn = deviceSn;
    this.channelIndex = channelIndex;
    initBubbleWindow();
  }

  public final void initBubbleWindow() {
    View view = LayoutInflater.from(context).inflate(R.layout.bubble_alarm_voice, null);
    // Both role flags are read once here, so the upload entry and its divider reflect the user's
    // role at construction time only.
    boolean isEnterpriseRole = LocalStore.INSTANCE.contains("enterprise_role_manager");
    boolean isPersonal = LocalStore.INSTANCE.getIntValue("user_type") == 0;
    bubbleLayout = view.findViewById(R.id.layout_bubble_alarm_voice);
    popupWindow = new BubblePopupWindow(view, bubbleLayout);
    bubbleLayout
        .findViewById(R.id.bubble_upload)
        .setVisibility((isEnterpriseRole || isPersonal) ? View.VISIBLE : View.GONE);
    bubbleLayout
        .findViewById(R.id.line2)
        .setVisibility((isEnterpriseRole || isPersonal) ? View.VISIBLE : View.GONE);
    popupWindow.setCancelOnTouchOutside(true);
    popupWindow.setClippingEnabled(false);
  }

  @Override
  public void convert(BaseViewHolder helper, AlarmVoiceBean item) {
    String fileName = item.getFileName().replace(".wav", "");
    // The play icon is hidden only for fixed voices when the device type, as set through
    // setDeviceType, is an NVR.
    helper.setGone(R.id.iv_play, !isCustomVoice(item) && DeviceType.isNvr(deviceType));
    if (selectMode) {
      helper.setGone(R.id.iv_state, !item.isChecked());
      helper.setText(R.id.alarm_voice_name, fileName);
    } else {
      if (isCustomVoice(item)) {
        // Example: a custom "door.wav" of 5 seconds reads "door  (5s)", with two spaces before the
        // bracket.
        helper.setText(R.id.alarm_voice_name, fileName + "  (" + item.getVoiceTime() + "s)");
        bindLongClick(helper, item);
        updateTransferCount(helper, item);
      } else {
        helper.setText(R.id.alarm_voice_name, fileName);
        helper.setGone(R.id.distribute_layout, true);
        // Clears a long-press listener that a recycled holder may carry from a custom voice, so
        // fixed voices open no menu.
        helper.itemView.setOnLongClickListener(null);
      }
    }
    updatePlayState(helper, item);
  }

  public final boolean isCustomVoice(AlarmVoiceBean item) {
    return !item.isFixed();
  }

  public void setCallback(Action2<String, AlarmVoiceBean> callback) {
    this.callback = callback;
  }

  public final void showBubbleMenu(AlarmVoiceBean voiceBean) {
    bindShareAction(voiceBean);
    bindUploadAction(voiceBean);
    bindDeleteAction(voiceBean);
  }

  public final void bindDeleteAction(AlarmVoiceBean voiceBean) {
    TextView deleteTv = bubbleLayout.findViewById(R.id.bubble_delete);
    // Each long press installs a fresh listener on the shared bubble view, so the entry always
    // acts on the most recently pressed item.
    deleteTv.setOnClickListener(new AlarmVoiceAdapter$2(this, voiceBean));
  }

  public final void bindLongClick(BaseViewHolder helper, AlarmVoiceBean item) {
    helper.itemView.setOnLongClickListener(
        v -> {
          showBubbleMenu(item);
          // showBubbleMenu runs first so the entries already point at this item when the popup
          // appears; returning true consumes the long press.
          popupWindow.showArrowTo(helper.itemView, BubbleStyle.ArrowDirection.Up);
          return true;
        });
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public final void updatePlayState(BaseViewHolder helper, AlarmVoiceBean item) {
    ImageView imageView = helper.getView(R.id.anim_view);
    if (item.isPlaying()) {
      helper
          .setImageResource(R.id.iv_play, R.mipmap.ic_cloud_voice_stop)
          .setGone(R.id.anim_view, false);
      // The drawable is set on every bind and then started, so voice_play_animation must be an
      // animation drawable or the cast below fails.
      imageView.setImageResource(R.drawable.voice_play_animation);
      ((AnimationDrawable) imageView.getDrawable()).start();
    } else {
      helper.setImageResource(R.id.iv_play, R.mipmap.ic_cloud_voice_play).setGone(R.id.anim_view, true);
    }
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }

  public final void bindShareAction(AlarmVoiceBean voiceBean) {
    TextView shareTv = bubbleLayout.findViewById(R.id.bubble_share);
    shareTv.setOnClickListener(new AlarmVoiceAdapter$4(this, voiceBean));
  }

  public final void bindUploadAction(AlarmVoiceBean voiceBean) {
    TextView uploadTv = bubbleLayout.findViewById(R.id.bubble_upload);
    uploadTv.setOnClickListener(new AlarmVoiceAdapter$3(this, voiceBean));
  }

  public final void updateTransferCount(BaseViewHolder helper, AlarmVoiceBean item) {
    int transferNum = item.getUploadingNum();
    // Example: uploadingNum 3 shows "3"; 0 with a saved record whose failedNum is 2 shows "!"; 0
    // with a saved record with no failures shows an empty badge; 0 with no record hides the badge.
    if (transferNum == 0) {
      String itemJson =
          LocalStore.INSTANCE.getString("alarm_voice_transmit_data" + deviceSn + channelIndex + item.getFileNameEncode());
      Gson gson = new Gson();
      AlarmVoiceBean bean = gson.fromJson(itemJson, AlarmVoiceBean.class);
      if (bean != null) {
        helper.setGone(R.id.distribute_layout, false);
        if (bean.getFailedNum() != 0) {
          helper.setText(R.id.tv_transfer_count, "!");
        } else {
          helper.setText(R.id.tv_transfer_count, "");
        }
      } else {
        helper.setGone(R.id.distribute_layout, true);
      }
    } else {
      helper.setGone(R.id.distribute_layout, false);
      helper.setText(R.id.tv_transfer_count, transferNum + "");
    }
  }
}
