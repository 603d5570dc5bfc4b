/*
 * Leaf node for one channel row in the device-share tree: it wraps a ViewChannelBean, which the
 * section node and channel provider read, and reports no children.
 */
package com.huawei.holosens.ui.mine.share.adapter.entity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

/**
 * 设备分享
 */
public class DeviceChannelNode extends BaseNode {

  public ViewChannelBean channelBean;

  public DeviceChannelNode(ViewChannelBean channel) {
    this.channelBean = channel;
  }

  public ViewChannelBean getChannelBean() {
    return channelBean;
  }

  @Override
  public List<BaseNode> getChildNode() {
    return null;
  }
}
