/*
 * Reuses the parent adapter's video spot binding but reshapes each row: the thumbnail is hidden,
 * the info layout is rebuilt to hold only the name and serial-number views, those are centered
 * vertically, and a product picture is shown that is looked up from the channel's model.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;

public class AllDeviceSubSearchAdapter extends VideoOrDeviceSearchAdapter {

    public AllDeviceSubSearchAdapter(Context context, String keyWords, boolean isLabelType) {
        super(context, keyWords, isLabelType);
    }

    @Override
    public void bindVideoSpot(SubSearchAdapter.VideoSpotVH videoSpotVH, Channel channel, int position) {
        super.bindVideoSpot(videoSpotVH, channel, position);
        videoSpotVH.thumbnailView.setVisibility(View.GONE);
        // Clearing first means the layout ends up holding just these two views in this order, even
        // when a recycled holder is bound again after super has filled it.
        videoSpotVH.devInfoLayout.removeAllViews();
        videoSpotVH.devInfoLayout.addView(videoSpotVH.nameView);
        videoSpotVH.devInfoLayout.addView(videoSpotVH.snLayout);
        // Top and bottom padding are set to zero while start and end padding are kept, so the two
        // lines center vertically in the space the hidden thumbnail left.
        videoSpotVH.devInfoLayout.setPadding(videoSpotVH.devInfoLayout.getPaddingStart(), 0,
            videoSpotVH.devInfoLayout.getPaddingEnd(), 0);
        videoSpotVH.devInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        videoSpotVH.productPicView.setVisibility(View.VISIBLE);
        videoSpotVH.productPicView
            .setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(channel.getChannelModel()));
    }
}
