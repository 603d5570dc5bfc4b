/*
 * Binds one device row of the share picker and toggles its expansion on click. Binding highlights
 * the adapter's keyword in the device name and runs DeviceSectionNode.applyFilter to decide
 * whether the row is shown, which also sets the visible flag its channel rows read. It then fills
 * in the expand arrow, serial, channel total, check icon and state, and a device-type picture.
 */
package com.huawei.holosens.ui.mine.share.adapter.provider;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.utils.HoloOptional;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.Objects;

/**
 * 设备分享
 */
public class DevChooseSectionToShareProvider extends BaseNodeProvider {
  @Override
  public int getItemViewType() {
    // View type 0 marks device rows; channel rows use 1.
    return 0;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_share_device;
  }

  @Override
  public void onClick(@Nullable BaseViewHolder helper, @Nullable View view, BaseNode data, int position) {
    // Does nothing when the provider has no adapter.
    HoloOptional.ofNullable(getAdapter()).ifPresent(simpleBaseNodeAdapter -> toggleNode(position, simpleBaseNodeAdapter));
  }


  /**
   * Static, so it needs only the adapter and position, not a provider instance.
   */
  public static void toggleNode(int position, BaseNodeAdapter simpleBaseNodeAdapter) {
    simpleBaseNodeAdapter.expandOrCollapse(position);
  }

  @Override
  public void convert(@NonNull BaseViewHolder helper, @Nullable BaseNode item) {
    if (!(item instanceof DeviceSectionNode)) {
      return;
    }
    DeviceSectionNode node = (DeviceSectionNode) item;
    // A missing device gives an empty title here.
    String title = node.getDevice() == null ? "" : node.getDevice().getDeviceName();
    String filterKeyword = getFilterKeyword();
    SpannableString spannableTitle = SpanStringUtil.highlightKeyword(filterKeyword, title, "#129BFF");
    helper.setText(R.id.tv_share_device_item_name, spannableTitle);
    // With an empty keyword the row is always shown and applyFilter is skipped, so channel visible
    // flags stay as last set; channel rows ignore those flags when the keyword is empty.
    if (TextUtils.isEmpty(getFilterKeyword()) || node.applyFilter(getFilterKeyword())) {
      setItemVisibility(helper, true);
    } else {
      setItemVisibility(helper, false);
    }
    // The arrow reflects the expand state that onClick toggles.
    helper.setImageResource(R.id.share_collapse_iv,
      node.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
    helper.setText(R.id.tv_share_device_item_sn, App.getContext().getResources().getString(
      R.string.device_sn_number, node.getDevice().getDeviceId()));
    // The count is the device's channel total in brackets, e.g. (16).
    helper.setText(R.id.tv_share_device_count, String.format("(%s)", node.getDevice().getChannelTotal()));
    // The background comes from checkIcon, which setChildrenChecked switches between the full and
    // half-selected drawables.
    helper.setBackgroundResource(R.id.share_device_check_btn, node.getCheckIcon());
    ToggleButton toggle = Objects.requireNonNull(helper.findView(R.id.share_device_check_btn));
    toggle.setChecked(node.isChecked2());

    // NVR-only and DVR devices get the NVR picture and IVS devices their own; no picture is set
    // for other types.
    if (DeviceType.isNvrOnly(node.getDevice().getDeviceType()) || DeviceType.isDvr(node.getDevice().getDeviceType())) {
      helper.setImageResource(R.id.share_device_iv, R.mipmap.product_pic_nvr_default);
    } else if (DeviceType.isIvs(node.getDevice().getDeviceType())) {
      helper.setImageResource(R.id.share_device_iv, R.mipmap.product_pic_ivs_default);
    }
  }

  public final void setItemVisibility(BaseViewHolder holder, boolean visible) {
    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
    if (visible) {
      param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      param.width = ViewGroup.LayoutParams.MATCH_PARENT;
      holder.itemView.setVisibility(View.VISIBLE);
    } else {
      holder.itemView.setVisibility(View.GONE);
      param.height = 0;
      param.width = 0;
    }
    holder.itemView.setLayoutParams(param);
  }

  public final String getFilterKeyword() {
    BaseNodeAdapter adapter = getAdapter();
    if (adapter instanceof DevChooseToShareAdapter && !TextUtils.isEmpty(((DevChooseToShareAdapter) adapter).getKeyword())) {
      return ((DevChooseToShareAdapter) adapter).getKeyword();
    } else {
      return null;
    }
  }
}
