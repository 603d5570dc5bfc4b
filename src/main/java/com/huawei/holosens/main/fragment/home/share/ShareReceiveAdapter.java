/*
 * Binds received-share entries into the item_share_manager row layout that ShareSendAdapter also
 * uses. Each row shows the sender account, and the entry's status decides which controls are
 * visible.
 */
package com.huawei.holosens.main.fragment.home.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ShareReceiveBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ShareReceiveAdapter extends BaseQuickAdapter<ShareReceiveBean, BaseViewHolder> {

    public ShareReceiveAdapter() {
        super(R.layout.item_share_manager, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, ShareReceiveBean item) {
        // The edit, cancel and state-icon controls are the ones ShareSendAdapter toggles, so they
        // are hidden on every bind here, and the cancel_share text is replaced with the delete
        // string.
        holder.setGone(R.id.btn_share_edit, true)
                .setGone(R.id.btn_share_cancel, true)
                .setGone(R.id.iv_share_state, true)
                .setText(R.id.tv_share_state, R.string.share_receive_tip)
                .setTextColorRes(R.id.tv_share_state, R.color.edit_line)
                .setText(R.id.cancel_share, R.string.delete);
        holder.setText(R.id.share_sender, item.getSender_account());

        // Status 2 shows the agreed button and the delete action and hides layout_share_receive;
        // any other status does the reverse. Both branches set all three views because rows are
        // recycled and would otherwise keep the previous entry's visibility.
        if (item.getStatus() == 2) {
            holder.setGone(R.id.btn_share_agreed, false)
                    .setGone(R.id.layout_share_receive, true)
                    .setGone(R.id.cancel_share, false);
        } else {
            holder.setGone(R.id.btn_share_agreed, true)
                    .setGone(R.id.layout_share_receive, false)
                    .setGone(R.id.cancel_share, true);
        }
    }
}
