/*
 * Binds each VideoBean to a grid cell with its title and cover, hides the views row of the shared
 * layout, and sizes the cover from the screen width.
 */
package com.huawei.holosens.ui.discovery.smart.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * Two-column grid of smart experience videos: title and cover, sized like the other discovery
 * video grids.
 */
public class SmartExperienceAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public SmartExperienceAdapter() {
        super(R.layout.discovery_video_item);
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean videoBean) {
        holder.setText(R.id.tv_title, videoBean.getTitle());
        holder.setVisible(R.id.ll_views, false);
        ImageView imageView = holder.getView(R.id.iv_image);
        // Two columns share the screen width less 42 dp. At 1080 px and 3x density that is (1080 -
        // 126) / 2 = 477 px wide, and 477 * 100 / 168 = 283 px high after integer division.
        imageView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(42.0F)) / 2;
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 100 / 168;
        Glide.with(holder.itemView)
                .load(videoBean.getCoverUrl())
                .centerCrop()
                .placeholder(R.mipmap.ic_recommended_video).into(imageView);
    }
}
