/*
 * Binds one channel row of the share picker. It highlights the adapter's search keyword in the
 * channel name, shows or collapses the row, and fills in the check state, the serial or a spacer,
 * and a cached scene image. Row hiding relies on the visible flag that
 * DeviceSectionNode.applyFilter writes while its device row is bound. Clicks are ignored.
 */
package com.huawei.holosens.ui.mine.share.adapter.provider;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.Objects;

/**
 * 设备分享
 */
public class DevChooseChannelToShareProvider extends BaseNodeProvider {
  @Override
  public int getItemViewType() {
    // View type 1 marks channel rows; the section provider uses 0 for device rows.
    return 1;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_share_channel;
  }

  @Override
  public void onClick(@Nullable BaseViewHolder helper, @Nullable View view, BaseNode data, int position) {

  }

  @Override
  public void convert(@NonNull BaseViewHolder helper, @Nullable BaseNode item) {
    if (!(item instanceof DeviceChannelNode)) {
      return;
    }
    ViewChannelBean channelInfo = ((DeviceChannelNode) item).getChannelBean();
    // Null whenever the adapter keyword is empty, so both the highlight and the hide check see no
    // filter.
    String filterKeyword = getFilterKeyword();

    SpannableString channelSpannableName = SpanStringUtil.highlightKeyword(filterKeyword,
      channelInfo.getChannelName(), "#129BFF");

    // Rows are hidden only when a non-empty keyword matches neither this channel nor, through
    // DeviceSectionNode.applyFilter, its device. Otherwise they are shown, which undoes any earlier
    // hiding on a recycled holder.
    if (!TextUtils.isEmpty(filterKeyword) && !channelInfo.matchKeyWord(filterKeyword) && !channelInfo.isVisible()) {
      setItemVisibility(helper, false);
    } else {
      setItemVisibility(helper, true);
    }
    helper.setText(R.id.tv_share_channel_item_name, channelSpannableName);
    // Throws if the layout has no toggle with this id rather than binding silently.
    ToggleButton toggle = Objects.requireNonNull(helper.findView(R.id.share_channel_check_btn));
    toggle.setChecked(channelInfo.isChecked());
    // NVR channels show a spacer in place of the serial line; other channels show their device
    // serial.
    helper.setGone(R.id.share_device_empty_space, !DeviceType.isNvr(channelInfo.getDeviceType()));
    helper.setGone(R.id.tv_share_channel_sn, DeviceType.isNvr(channelInfo.getDeviceType()));
    helper.setText(R.id.tv_share_channel_sn,
      App.getContext().getResources().getString(R.string.device_sn_number, channelInfo.getDeviceId()));
    ImageView shareItemIconView = helper.findView(R.id.iv_share_video_item_url);
    // The thumbnail is looked up by the device id and channel id pair.
    AppUtils.showCachedSceneImage(channelInfo.getDeviceId(),channelInfo.getChannelId(),shareItemIconView);
  }


  /**
   * Returns null both for an empty keyword and for any adapter other than DevChooseToShareAdapter,
   * so callers need only test for empty.
   */
  public final String getFilterKeyword() {
    BaseNodeAdapter adapter = getAdapter();
    if (adapter instanceof DevChooseToShareAdapter && !TextUtils.isEmpty(((DevChooseToShareAdapter) adapter).getKeyword())) {
      return ((DevChooseToShareAdapter) adapter).getKeyword();
    } else {
      return null;
    }
  }

  /**
   * Collapsing needs both GONE and zero size so the hidden row takes no space in the list. The
   * visible branch restores full width and wrapped height because holders are reused. The params
   * must be RecyclerView.LayoutParams or the cast fails.
   */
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
    // Re-setting the params makes the size change take effect in layout.
    holder.itemView.setLayoutParams(param);
  }
}
