/*
 * Fills item_share_manager rows for received shares with the sender's name, a from-line built from
 * the sender's account, and a fixed delete label.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ShareReceiveBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ShareReceiveAdapter extends BaseQuickAdapter<ShareReceiveBean, BaseViewHolder> {

  public ShareReceiveAdapter() {
    super(R.layout.item_share_manager, new ArrayList<>());
  }

  @Override public void convert(BaseViewHolder helper, ShareReceiveBean item) {
    // The from-line formats share_to_me_tips_from with the account string as its argument.
    helper.setText(R.id.tv_tip1, item.getSender())
        .setText(R.id.tv_tip2, getContext().getString(R.string.share_to_me_tips_from, item.getSender_account()))
        .setText(R.id.tv_tip3, R.string.delete);
  }
}
