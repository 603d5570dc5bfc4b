/*
 * Shows each VideoBean as one banner page made of a single ImageView, with its cover image loaded
 * by Glide. The banner library calls onCreateHolder to build the bare view and onBindView to fill
 * it for each position. The placeholder shown while the cover loads depends on the item's video
 * type.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerVideoAdapter extends BannerAdapter<VideoBean, BannerVideoAdapter.BannerViewHolder> {
    public BannerVideoAdapter(List<VideoBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerViewHolder holder, VideoBean data, int position, int size) {
        // Type 4 swaps in the questionnaire placeholder; every other type keeps the video banner
        // placeholder.
        int notFoundImage = R.mipmap.ic_discovery_video_banner;
        if (data.getVideoType() == 4) {
            notFoundImage = R.mipmap.ic_questionnaire_banner;
        }
        Glide.with(holder.itemView)
                .load(data.getCoverUrl())
                .centerCrop()
                .placeholder(notFoundImage).into(holder.imageView);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is built in code with no layout file: it fills the page in both directions and
        // is stretched with FIT_XY.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        /**
         * The holder keeps a typed reference to its root view, so onBindView needs no view lookup.
         */
        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
