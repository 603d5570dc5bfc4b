/*
 * Lists the senders who have shared with the current user, on top of BaseQuickAdapter, and shows a
 * round avatar, a display name and a shared-channel count for each. Glide loads avatars with its
 * disk and memory caches off. Each loaded Drawable is kept in avatarCache by sender ID, so a
 * rebind shows the last image at once while a fresh load runs. The display name prefers a remark
 * stored in the local account database over the sender's nickname.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ShareToMeSenderAdapter extends BaseQuickAdapter<ShareSender, BaseViewHolder> {
    /**
     * Keyed by sender ID. Entries are added for each sender whose avatar loads, and this class
     * never removes them.
     */
    public final HashMap<String, Drawable> avatarCache;
    public final Context context;

    public ShareToMeSenderAdapter(Context context) {
        super(R.layout.item_account_share, new ArrayList<>());
        this.context = context;
        avatarCache = new HashMap<>();
    }

    @Override
    public void convert(BaseViewHolder helper, ShareSender item) {
        helper.setGone(R.id.divider, false);
        ImageView imageView = helper.getView(R.id.iv_account_logo);
        // The tag lets onResourceReady skip views that have since been rebound to a different
        // sender.
        imageView.setTag(item.getSenderId());
        if (TextUtils.isEmpty(item.getProfilePicture())){
            imageView.setImageResource(R.mipmap.ic_default_account_avatar);
        } else {
            // A cached drawable shows at once, and onLoadStarted then keeps it instead of the
            // placeholder. The network load still runs and refreshes the cache.
            if (avatarCache.containsKey(item.getSenderId())) {
                imageView.setImageDrawable(avatarCache.get(item.getSenderId()));
            }
            Glide.with(helper.itemView)
                    .load(item.getProfilePicture())
                    .placeholder(R.mipmap.ic_default_account_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .error(R.mipmap.ic_default_account_avatar)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            if (!avatarCache.containsKey(item.getSenderId())) {
                                imageView.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The cache is updated even when the view has moved on, so the next
                            // bind for this sender starts from this image.
                            if (Objects.equals(item.getSenderId(), imageView.getTag())) {
                                imageView.setImageDrawable(resource);
                            }
                            avatarCache.put(item.getSenderId(), resource);
                        }

                        // Leaves the view's current drawable in place when Glide clears the
                        // request.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        String senderName = getSenderName(item);
        helper.setText(R.id.tv_account_name, senderName);
        helper.setText(R.id.tv_shared_channel_count, context.getString(R.string.shared_channel_count, item.getSharedNum()));
    }

    public final String getSenderName(ShareSender sender) {
        // Looks up the local Account row on each call. A non-empty remark wins; otherwise the
        // sender's nickname is used.
        Account account = AppDatabase.getInstance().accountDao().findAccountById(sender.getSenderId());
        if (account != null && !TextUtils.isEmpty(account.getRemark())) {
            return account.getRemark();
        } else {
            return sender.getSenderNickname();
        }
    }
}
