/*
 * Tree adapter for picking channels to share: device groups are drawn full-width by
 * DeviceNodeProvider and channels by ChannelNodeProvider, while getItemType maps each node class
 * to a type number.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.huawei.holobase.bean.ViewChannelBean;

import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;
import com.chad.library.adapter.base.entity.node.BaseNode;

public class DevChooseToShareAdapter extends BaseNodeAdapter {

  /**
   * Callback taking a list of ViewChannelBean; it is a public field, and each setSelectListener
   * call replaces it.
   */
  public Action1<List<ViewChannelBean>> selectListener;


  public DevChooseToShareAdapter() {
    this.addFullSpanNodeProvider(new DeviceNodeProvider());
    this.addNodeProvider(new ChannelNodeProvider());
  }

  public void setSelectListener(Action1<List<ViewChannelBean>> selectListener) {
    this.selectListener = selectListener;
  }



  /**
   * DeviceGroupItem gives 0 and ChannelItem gives 1; a node of any other class gives -1.
   */
  @Override public int getItemType(@NonNull final List<? extends BaseNode> data, final int position) {
    BaseNode listItem = data.get(position);
    if (listItem instanceof DeviceGroupItem) {
      return 0;
    } else if (listItem instanceof ChannelItem) {
      return 1;
    } else {
      return -1;
    }
  }
}
