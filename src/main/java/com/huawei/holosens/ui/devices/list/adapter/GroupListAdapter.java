/*
 * Renders a list of Cluster groups through BaseQuickAdapter, which inflates item_group_list for
 * each row and calls convert to fill it. Each row loads the group's picture with Glide and shows
 * the group's name.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.utils.ResUtils;

public class GroupListAdapter extends BaseQuickAdapter<Cluster, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.item_group_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Cluster item) {
        ImageView eventTrackIvImage = holder.findView(R.id.event_track_iv_image);
        // The image view is looked up and checked before loading. If the picture fails to load,
        // the fallback image is picked from the group's channel count.
        if (eventTrackIvImage != null) {
            Glide.with(holder.itemView)
                    .load(item.getPicUrl())
                    .centerCrop()
                    .error(ResUtils.getGroupImage(item.getListOfChannel().size()))
                    .into(eventTrackIvImage);
        }
        String clusterName = item.getClusterName();
        // A null or empty cluster name falls back to the generated name.
        holder.setText(R.id.tv_group_name, TextUtils.isEmpty(clusterName) ? item.getGeneratedName() : clusterName);
    }
}
