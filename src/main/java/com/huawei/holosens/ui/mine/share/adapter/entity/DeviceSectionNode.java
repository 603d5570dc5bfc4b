/*
 * Expandable tree node for one device in the share picker, holding its channel nodes plus a
 * checked flag and an icon for the device row. The section provider calls applyFilter while
 * binding, which pushes one visibility flag onto every child channel bean. setChildrenChecked
 * carries a device check down to its channels, counts against a remaining-selection budget and
 * sets the row's icon.
 */
package com.huawei.holosens.ui.mine.share.adapter.entity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;
import java.util.Locale;

/**
 * 设备分享
 */
public class DeviceSectionNode extends BaseExpandNode {

  public Device device;

  public int checkIcon = R.drawable.radio_style;

  public boolean checked;

  public List<BaseNode> childNodes;

  public DeviceSectionNode(List<BaseNode> childNodes, Device item) {
    this.childNodes = childNodes;
    this.device = item;
    setExpanded(false);
  }

  public Device getDevice() {
    return device;
  }

  public int getCheckIcon() {
    return checkIcon;
  }

  public boolean isChecked2() {
    return checked;
  }

  /**
   * Matches the keyword as given against lower-cased names, so only a lower-case keyword can
   * match; a null keyword returns false without touching the children.
   */
  public boolean applyFilter(String filterKeyword) {
    if (filterKeyword == null) {
      return false;
    }
    boolean canShow = device.getDeviceName().toLowerCase(Locale.ROOT).contains(filterKeyword);
    for (BaseNode node : childNodes) {
      if (!(node instanceof DeviceChannelNode)) {
        continue;
      }
      ViewChannelBean channelBean = ((DeviceChannelNode) node).getChannelBean();
      if (channelBean.getChannelName().toLowerCase(Locale.ROOT).contains(filterKeyword)) {
        canShow = true;
      }
    }
    // All channels share one outcome: if the device or any channel matches, every channel is
    // marked visible, otherwise every one is hidden.
    for (BaseNode node : childNodes) {
      if (!(node instanceof DeviceChannelNode)) {
        continue;
      }
      ((DeviceChannelNode) node).getChannelBean().setVisible(canShow);
    }
    return canShow;
  }

  @Override
  @Nullable
  public List<BaseNode> getChildNode() {
    return childNodes;
  }

  public void setCheckIcon(int checkIcon) {
    this.checkIcon = checkIcon;
  }

  public void setChecked2(boolean checked) {
    this.checked = checked;
  }

  /**
   * willHandleSize is how many more channels may be checked and must not be null. Example:
   * checking with 2 left over three unchecked channels checks two, skips the third, and returns
   * status 1 with 0 left, showing the half icon. Unchecking clears every channel and adds one per
   * change. With no children nothing changes and the budget comes back as is.
   */
  public SetChildCheckResult setChildrenChecked(boolean target, Integer willHandleSize) {
    if (childNodes == null || childNodes.isEmpty()) {
      return new SetChildCheckResult(0, willHandleSize);
    }
    boolean canHandle = true;
    int willCanHandleSize = willHandleSize;
    boolean allChecked = true;
    for (BaseNode childNode : childNodes) {
      if (childNode instanceof DeviceChannelNode) {
        // A check is skipped once the budget reaches zero; unchecks are never blocked.
        canHandle = target && willCanHandleSize == 0;
        if (!canHandle) {
          ViewChannelBean channelBean = ((DeviceChannelNode) childNode).getChannelBean();
          if (channelBean.isChecked() != target) {
            channelBean.setChecked(target);
            if (target) {
              willCanHandleSize--;
            } else {
              willCanHandleSize++;
            }
          }
        }
        if (!((DeviceChannelNode) childNode).getChannelBean().isChecked()) {
          allChecked = false;
        }
      }
    }
    boolean selectCheckedStatus = target && willCanHandleSize < willHandleSize;
    // If checking changed nothing, the earlier checked state is kept; unchecking always clears it.
    this.setChecked2(selectCheckedStatus || (this.checked && target));
    int childCheckedStatus;
    if (target) {
      // 2: all children checked, 1: partly checked
      childCheckedStatus = allChecked ? 2 : 1;
      this.checkIcon =
        allChecked ? R.drawable.radio_style : R.drawable.selector_radio_half_sel;
    } else {
      childCheckedStatus = 0;
    }
    return new SetChildCheckResult(childCheckedStatus, willCanHandleSize);
  }
}
