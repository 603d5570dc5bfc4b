/*
 * Binds VideoBean items to the same discovery item layout as the produce list, but shows only the
 * title and the cover. The views block is hidden. One margin params object is built in the
 * constructor and shared by all rows. The cover size is recomputed from the screen width on every
 * bind.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.utils.ScreenUtils;

public class HoloSeeWorldVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    public LinearLayout.LayoutParams layoutParams;

    public HoloSeeWorldVideoAdapter() {
        super(R.layout.discovery_video_item);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(8.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(8.0F));
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean videoBean) {
        holder.setText(R.id.tv_title, videoBean.getTitle());
        // The view-count block is hidden for every item in this list, so no count is formatted.
        holder.setVisible(R.id.ll_views, false);
        LinearLayout videoItemLinearLayout = holder.getView(R.id.ll_video_item);
        videoItemLinearLayout.setLayoutParams(layoutParams);
        ImageView imageView = holder.getView(R.id.iv_image);
        // Width is half the screen width after 42 dp is taken off, and height is width × 100 / 168
        // with integer division. For example, 477 px gives 283 px.
        imageView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(42.0F)) / 2;
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 100 / 168;
        Glide.with(holder.itemView)
                .load(videoBean.getCoverUrl())
                .centerCrop()
                .placeholder(R.mipmap.ic_recommended_video).into(imageView);
    }
}
