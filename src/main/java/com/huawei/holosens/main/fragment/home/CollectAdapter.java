/*
 * Binds each ViewBean to a card showing its name, its channel count, an online icon when at least
 * one channel has state 1, and a cover image read from a local snapshot file named after the first
 * channel's device id and channel id. The image height is scaled from the screen width at a
 * 172:300 ratio. Rows are reused, so convert starts by resetting the status icon to offline before
 * it decides anything else. A second overlay image is shown only when the snapshot file exists.
 */
package com.huawei.holosens.main.fragment.home;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页收藏视图列表的适配器
 */
class CollectAdapter extends BaseQuickAdapter<ViewBean, BaseViewHolder> {
    /**
     * Starts with an empty mutable list; rows appear once data is set on the base adapter.
     */
    public CollectAdapter() {
        super(R.layout.item_local_dev, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewBean item) {
        helper.setText(R.id.name, item.getView_name());
        // Reset to offline first, because a recycled holder may still show the online icon from
        // the item it displayed before.
        helper.setImageResource(R.id.online_status, R.mipmap.icon_home_offline);
        // A null or empty channel list shows a count of 0, sizes the image and hides the overlay,
        // then returns without loading any picture.
        if (item.getVideo_channels() == null || item.getVideo_channels().size() <= 0) {
            helper.setText(R.id.tv_channel_count,
                    String.format(getContext().getString(R.string.channel_count), 0));
            RoundedImageView roundImageView = helper.findView(R.id.screen_img);
            // The cast requires the adapter's context to be an Activity. Example: width 1080 gives
            // 1080 * 172 / 300 = 619 after integer division.
            int width = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
            roundImageView.getLayoutParams().height = (width * 172) / 300;
            helper.setGone(R.id.screen_over_img, true);
            return;
        }
        helper.setText(R.id.tv_channel_count,
                String.format(getContext().getString(R.string.channel_count),
                        item.getVideo_channels().size()));
        // The row counts as online as soon as one channel has state 1; the break stops at the
        // first match.
        for (ViewChannelBean device : item.getVideo_channels()) {
            if (device.getChannel_state() == 1) {
                // 摄像机在线图标
                helper.setImageResource(R.id.online_status, R.mipmap.icon_home_online);
                break;
            }
        }
        RoundedImageView roundImageView = helper.findView(R.id.screen_img);
        RoundedImageView roundImageOverView = helper.findView(R.id.screen_over_img);

        int width = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        // Both images get the same height so the overlay exactly covers the snapshot.
        int imgHeight = (width * 172) / 300;
        roundImageView.getLayoutParams().height = imgHeight;
        roundImageOverView.getLayoutParams().height = imgHeight;

        // Only the first channel is used, giving a path of the form SCENE_PATH + deviceId + "_" +
        // channelId + ".jpg".
        String filePath = AppConsts.SCENE_PATH
                + item.getVideo_channels().get(0).getDevice_id()
                + "_" + item.getVideo_channels().get(0).getChannel_id() + ".jpg";
        File file = new File(filePath);
        if (!file.exists()) {
            // Clearing any pending Glide request on this reused view keeps a late load from
            // replacing the default picture set next.
            Glide.with(getContext()).clear(roundImageView);
            roundImageView.setImageResource(R.mipmap.icon_home_fave_bg_default);
            helper.findView(R.id.screen_over_img).setVisibility(View.GONE);
        } else {
            // Memory and disk caching are skipped, so a snapshot rewritten under the same path is
            // read again instead of being served from cache.
            Glide.with(getContext()).load(file).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.icon_home_fave_bg_default).into(roundImageView);
            // The overlay is drawn only on top of a real snapshot, never on the default
            // background.
            Glide.with(getContext()).load(R.mipmap.icon_home_fav_over_bg).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.icon_home_fav_over_bg).into(roundImageOverView);
            helper.findView(R.id.screen_over_img).setVisibility(View.VISIBLE);
        }
    }
}
