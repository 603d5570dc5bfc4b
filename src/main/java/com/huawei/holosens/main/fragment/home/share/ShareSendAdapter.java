/*
 * Binds sent-share entries into the same item_share_manager layout that ShareReceiveAdapter uses.
 * The receiver account goes into the share_sender slot, and the state icon, text and colour are
 * chosen by the entry's status.
 */
package com.huawei.holosens.main.fragment.home.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ShareSendBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ShareSendAdapter extends BaseQuickAdapter<ShareSendBean, BaseViewHolder> {

    public ShareSendAdapter() {
        super(R.layout.item_share_manager, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, ShareSendBean item) {
        // The receive-only controls are hidden and the cancel_share action is shown on every bind,
        // whatever the status.
        holder.setGone(R.id.layout_share_receive, true)
                .setGone(R.id.btn_share_agreed, true)
                .setGone(R.id.cancel_share, false);
        holder.setText(R.id.share_sender, item.getReceiver_account());
        // Status 2 shows the edit button with the agreed icon and the success text in the main
        // colour. Any other status hides edit and shows the cancel button with the wait-reply icon
        // and text in the edit_line colour. Each branch sets every view it toggles so recycled
        // rows don't keep the previous state.
        if (item.getStatus() == 2) {
            holder.setGone(R.id.btn_share_edit, false)
                    .setGone(R.id.btn_share_cancel, true)
                    .setImageResource(R.id.iv_share_state, R.mipmap.ic_share_agreed)
                    .setText(R.id.tv_share_state, R.string.share_success)
                    .setTextColorRes(R.id.tv_share_state, R.color.main);
        } else {
            holder.setGone(R.id.btn_share_edit, true)
                    .setGone(R.id.btn_share_cancel, false)
                    .setImageResource(R.id.iv_share_state, R.mipmap.ic_share_wait_reply)
                    .setText(R.id.tv_share_state, R.string.share_wait_reply)
                    .setTextColorRes(R.id.tv_share_state, R.color.edit_line);
        }
    }
}
