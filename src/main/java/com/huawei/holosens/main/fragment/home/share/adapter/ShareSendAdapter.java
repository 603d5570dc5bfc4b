/*
 * Fills item_share_manager rows for sent shares with the receiver's account, a shared-count line
 * and a fixed support-count tip, and hides the unread marker.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ShareSendBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ShareSendAdapter extends BaseQuickAdapter<ShareSendBean, BaseViewHolder> {

  public ShareSendAdapter() {
    super(R.layout.item_share_manager, new ArrayList<>());
  }

  @Override public void convert(BaseViewHolder helper, ShareSendBean item) {
    // The shared-count string is formatted with the bean's status value as its argument.
    helper.setText(R.id.tv_tip1, item.getReceiver_account())
        .setText(R.id.tv_tip2, getContext().getString(R.string.my_share_tips_has_shared_num, item.getStatus()))
        .setText(R.id.tv_tip3, R.string.my_share_tips_support_count)
        .setGone(R.id.tv_share_to_me_unread_status, true);
  }
}
