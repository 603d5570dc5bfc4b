/*
 * Binds a list of alarm-type rows, each showing a name, a checkbox that only reflects the item's
 * checked flag, and an icon taken either from a drawable resource or from a Base64 image that
 * Glide loads as a circle-cropped bitmap. refreshImages copies each item's image from a list of
 * AlgoInfo entries matched by name and then posts the "refresh_img" payload, so the payload
 * overload of convert reloads only the icon. The "refresh_check" payload likewise updates only the
 * checkbox.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

public class AlarmConfigApplyToOtherAdapter extends BaseQuickAdapter<AlarmTypeItem, BaseViewHolder> {

  public AlarmConfigApplyToOtherAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  public void convert(@NonNull BaseViewHolder helper, AlarmTypeItem item, @NonNull List<?> payloads) {
    ImageView iv = helper.getView(R.id.iv);
    for (Object p : payloads) {
      if (p instanceof String) {
        String payload = (String) p;
        if (payload.equals("refresh_img")) {
          loadAlgoImage(item, iv, helper);
        } else if (payload.equals("refresh_check")) {
          CheckBox cb = helper.getView(R.id.cb);
          cb.setChecked(item.isChecked());
        }
      }
    }
  }

  /**
   * Returns the normal image of the first AlgoInfo whose app name equals the item's alarm type, or
   * an empty string when nothing matches or the list is empty.
   */
  public final String findNormalImage(AlarmTypeItem item, List<AlgoInfo> algoInfos) {
    for (AlgoInfo algoInfo : algoInfos) {
      if (algoInfo.getAppName().equals(item.getAlarmType())) {
        return algoInfo.getNormalImage();
      }
    }

    return "";
  }

  public void refreshImages(List<AlgoInfo> algoInfos) {
    List<AlarmTypeItem> datas = getData();
    for (AlarmTypeItem alarmTypeItem : datas) {
      String normalImage = findNormalImage(alarmTypeItem, algoInfos);
      alarmTypeItem.setBase64Img(normalImage);
      // Each change carries a payload so only the icon is redrawn rather than the whole row.
      notifyItemChanged(getItemPosition(alarmTypeItem), "refresh_img");
    }
  }

  public final void loadAlgoImage(AlarmTypeItem item, ImageView iv, @NonNull BaseViewHolder bvh) {
    Glide.with(bvh.itemView)
        .asBitmap()
        .load(AppUtils.decodeBase64(item.getBase64Img()))
        .placeholder(R.drawable.icon_third_algo_default)
        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
        .into(iv);
  }

  @Override
  public void convert(@NonNull BaseViewHolder helper, AlarmTypeItem item) {
    helper.setText(R.id.tv_event_type, item.getName());

    // 加载图片
    ImageView iv = helper.getView(R.id.iv);
    // 设置checkbox
    CheckBox cb = helper.getView(R.id.cb);
    // The checkbox takes neither focus nor clicks, so its state changes only through the item's
    // checked flag and a rebind.
    cb.setFocusable(false);
    cb.setClickable(false);
    cb.setChecked(item.isChecked());

    // An image resource of -1 marks an item whose icon comes from its Base64 image instead of a
    // drawable.
    if (item.getImgRes() == -1) {
      // 加载算法图片
      loadAlgoImage(item, iv, helper);
    } else {
      // 设置图片
      helper.setImageResource(R.id.iv, item.getImgRes());
    }
  }
}
