/*
 * Binds share receivers into rows that show a round avatar, a display name and a shared-channel
 * count, and supports load-more through the base adapter. Each bind tags the avatar view with the
 * receiver id, then either shows the default avatar or loads the picture through Glide. Because
 * rows are recycled, the load callbacks touch the view only if its tag still matches. Loaded
 * drawables are kept in drawableCache by receiver id, and a local account remark takes priority
 * over the server nickname.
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
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 分享接收者适配器
 */
public class MyShareReceiverAdapter extends BaseQuickAdapter<ShareReceiver, BaseViewHolder> implements
        LoadMoreModule {

    /**
     * Maps receiver id to its loaded avatar. It is filled in onResourceReady and never cleared
     * here, so a receiver whose picture URL changes keeps its first drawable for this adapter's
     * lifetime.
     */
    public final HashMap<String, Drawable> drawableCache;
    public final Context context;

    public MyShareReceiverAdapter(Context context) {
        // Starts with an empty, mutable list held by the base adapter.
        super(R.layout.item_account_share, new ArrayList<>());
        this.context = context;
        drawableCache = new HashMap<>();
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareReceiver item) {
        // setGone with false makes the divider visible in every row.
        helper.setGone(R.id.divider, false);
        ImageView avatar = helper.getView(R.id.iv_account_logo);
        // The tag must be set before loading so the async callbacks can tell whether this view
        // still belongs to the same receiver.
        avatar.setTag(item.getReceiverId());
        if (!TextUtils.isEmpty(item.getProfilePicture())) {
            loadAvatar(helper, item, avatar);
        } else {
            // With no picture URL the default is shown directly; the tag is still updated, so a
            // pending load for a previous receiver will not overwrite it.
            avatar.setImageResource(R.mipmap.ic_default_account_avatar);
        }
        helper.setText(R.id.tv_account_name, getReceiverName(item));
        // The count is formatted into the shared_channel_count string resource.
        helper.setText(R.id.tv_shared_channel_count,
                context.getString(R.string.shared_channel_count, item.getSharedNum()));
    }

    public final String getReceiverName(ShareReceiver item) {
        // Looks up the receiver in the local account table on each bind, on the calling thread.
        Account dbAccount = AppDatabase.getInstance().accountDao().findAccountById(item.getReceiverId());
        String name;
        // A non-empty remark wins; a missing account or an empty remark falls back to the nickname
        // from the share data.
        if (dbAccount != null && !TextUtils.isEmpty(dbAccount.getRemark())) {
            name = dbAccount.getRemark();
        } else {
            name = item.getReceiverNickname();
        }
        return name;
    }

    public final void loadAvatar(BaseViewHolder helper, ShareReceiver item, ImageView avatar) {
        // A cache hit skips Glide entirely.
        if (drawableCache.containsKey(item.getReceiverId())) {
            avatar.setImageDrawable(drawableCache.get(item.getReceiverId()));
        } else {
            // Disk caching is off and the memory cache is skipped, so drawableCache is the only
            // reuse of a fetched avatar.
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
                            if (Objects.equals(item.getReceiverId(), avatar.getTag())) {
                                avatar.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (Objects.equals(item.getReceiverId(), avatar.getTag())) {
                                avatar.setImageDrawable(errorDrawable);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Example: a row bound to receiver A is rebound to B before A's image
                            // arrives. The tag is now B, so A's drawable is not shown, but it is
                            // still cached for A's next bind.
                            if (Objects.equals(item.getReceiverId(), avatar.getTag())) {
                                avatar.setImageDrawable(resource);
                            }
                            drawableCache.put(item.getReceiverId(), resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // no-op
                        }
                    });
        }
    }

}
