/*
 * Binds share-receiver rows with a circular avatar, a display name and, in select mode, a round
 * checkbox that reflects the item's selected flag. The name comes from getAccountName, which
 * prefers a remark stored in the local account table over the receiver's nickname.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ChannelShareAccountAdapter extends SelectableAdapter<ShareReceiver> {
    public ChannelShareAccountAdapter(Context context) {
        super(R.layout.item_account, new ArrayList<>(), context);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareReceiver item) {
        helper.setGone(R.id.iv_checkbox, !selectMode);
        // The divider is made visible on every row of this list.
        helper.setGone(R.id.divider, false);
        if (selectMode) {
            helper.setImageResource(R.id.iv_checkbox, item.isSelected() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
        }

        ImageView ivAccountLogo = helper.getView(R.id.iv_account_logo);
        String profilePictureUrl = item.getProfilePicture();
        // With no picture URL the row's earlier load is cleared and the default avatar is set
        // directly. Otherwise the same avatar is set as the Glide placeholder while the image
        // loads, and the loaded image is circle-cropped.
        if (TextUtils.isEmpty(profilePictureUrl)) {
            Glide.with(helper.itemView).clear(ivAccountLogo);
            ivAccountLogo.setImageResource(R.mipmap.ic_default_account_avatar);
        } else {
            ((RequestBuilder) Glide.with(helper.itemView).load(profilePictureUrl).placeholder(R.mipmap.ic_default_account_avatar))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAccountLogo);
        }

        helper.setText(R.id.tv_account_name, getAccountName(item));
    }

    /**
     * Looks up the account by receiver id on every call, including each bind. A missing account or
     * an empty remark falls back to the nickname, so a stored remark such as "Team lead" is shown
     * instead of the nickname.
     */
    public final String getAccountName(ShareReceiver receiver) {
        Account account = AppDatabase.getInstance().accountDao().findAccountById(receiver.getReceiverId());
        if (account == null || TextUtils.isEmpty(account.getRemark())) {
            return receiver.getReceiverNickname();
        } else {
            return account.getRemark();
        }
    }
}
