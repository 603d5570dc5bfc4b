/*
 * Shows channel tiles plus add, delete and disabled-add tiles in one list, each sized to a third
 * of the screen width less 55dp with a 107:60 aspect. The backing list mixes Channel objects with
 * Integer markers: an Integer's value is its view type, 1 add, 2 delete, 3 disabled add, and
 * anything else gets type 4, a channel tile. setData appends the markers after the channels, while
 * setData2Search shows channels only. Channel clicks report the position through
 * OnItemClickListener; tile clicks go to the View.OnClickListener objects given to
 * setOnItemClickListener.
 */
package com.huawei.holosens.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSpotMsgSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the first setData or setData2Search call, so getItemCount reports 0 before then.
     */
    private List<Object> mDatas;

    OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mItemAddListener;
    private View.OnClickListener mItemDeleteListener;
    private View.OnClickListener mItemAddDisableListener;

    /**
     * One shared instance set on every item's ll_item_spot: 5dp left and right, 8dp top and bottom
     * margins.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    public VideoSpotMsgSettingAdapter() {
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(ScreenUtils.dip2px(5), ScreenUtils.dip2px(8), ScreenUtils
                .dip2px(5), ScreenUtils.dip2px(8));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object itemData = mDatas.get(position);
        if (itemData instanceof Integer) {
            // The marker's own value becomes the view type, e.g. [chA, chB, 1, 2] yields types 4,
            // 4, 1, 2.
            return (int) itemData;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LinearLayout llItemSpot = holder.itemView.findViewById(R.id.ll_item_spot);
        llItemSpot.setLayoutParams(mLayoutParams);

        if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).itemView.setOnClickListener(mItemAddListener);
            LinearLayout llIconAdd = llItemSpot.findViewById(R.id.ll_icon_add);
            // Example: a 1080 px screen where dip2px(55) gives 165 yields (1080 - 165) / 3 = 305
            // px wide and 305 * 60 / 107 = 171 px high after integer division.
            llIconAdd.getLayoutParams().width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(55)) / 3;
            llIconAdd.getLayoutParams().height = llIconAdd.getLayoutParams().width * 60 / 107;
        } else if (holder instanceof DeleteViewHolder) {
            ((DeleteViewHolder) holder).itemView.setOnClickListener(mItemDeleteListener);
            LinearLayout llIconDelete = llItemSpot.findViewById(R.id.ll_icon_delete);
            llIconDelete.getLayoutParams().width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(55)) / 3;
            llIconDelete.getLayoutParams().height = llIconDelete.getLayoutParams().width * 60 / 107;
        } else if (holder instanceof AddDisableViewHolder) {
            ((AddDisableViewHolder) holder).itemView.setOnClickListener(mItemAddDisableListener);
            LinearLayout llIconDelete = llItemSpot.findViewById(R.id.ll_icon_add_disable);
            llIconDelete.getLayoutParams().width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(55)) / 3;
            llIconDelete.getLayoutParams().height = llIconDelete.getLayoutParams().width * 60 / 107;
        } else if (holder instanceof ViewHolder) {
            // Only non-Integer elements reach this branch; setData and setData2Search fill those
            // with Channel objects.
            Channel channelBean = (Channel) mDatas.get(position);
            ((ViewHolder) holder).ivCover.getLayoutParams().width =
                    (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(55)) / 3;
            ((ViewHolder) holder).ivCover.getLayoutParams().height =
                    ((ViewHolder) holder).ivCover.getLayoutParams().width * 60 / 107;

            ((ViewHolder) holder).tvName.setText(channelBean.getChannelName());
            // The cover is the cached scene image for the channel's parent device and channel id.
            AppUtils.showCachedSceneImage(channelBean.getParentDeviceId(), channelBean.getChannelId(
            ), ((ViewHolder) holder).ivCover);

            // A new listener per bind keeps the bind-time position; both setters call
            // notifyDataSetChanged, which rebinds every item so positions stay current.
            holder.itemView.setOnClickListener(new VideoSpotMsgSettingAdapter$1(this, position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_spot_add, viewGroup,
                        false);
                return new AddViewHolder(view);
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_spot_delete,
                        viewGroup, false);
                return new DeleteViewHolder(view);
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_spot_add_disable,
                        viewGroup, false);
                return new AddDisableViewHolder(view);
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_spot, viewGroup,
                        false);
                return new ViewHolder(view);
        }
    }

    /**
     * Rebuilds the list as the deletable channels followed by tile markers; a null deletableList
     * leaves the current list and display untouched.
     */
    public void setData(List<Channel> deletableList, boolean hasPermission, List<Channel> allSpots) {
        if (deletableList == null) {
            return;
        }
        if (mDatas != null) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>(deletableList.size());
        }
        mDatas.addAll(deletableList);
        // The disabled-add tile replaces the add tile only with permission and exactly 100 entries
        // in allSpots. With permission, three channels and 100 spots the list becomes [c1, c2, c3,
        // 3, 2]; without permission it is [c1, c2, c3, 1].
        if (!hasPermission || allSpots == null || allSpots.size() != 100) {
            mDatas.add(1);
        } else {
            mDatas.add(3);
        }
        if (hasPermission && deletableList.size() > 0) {
            mDatas.add(2);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows search results as channel tiles with no add or delete tiles; a null list changes
     * nothing.
     */
    public void setData2Search(List<Channel> datas) {
        if (datas == null) {
            return;
        }
        if (mDatas != null) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>(datas.size());
        }

        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The item listener is read when a channel is tapped, while the three tile listeners are read
     * during binding, so set them before data arrives.
     */
    public void setOnItemClickListener(OnItemClickListener listener, View.OnClickListener itemAddListener,
            View.OnClickListener itemDeleteListener, View.OnClickListener itemAddDisableListener) {
        mOnItemClickListener = listener;
        mItemAddListener = itemAddListener;
        mItemDeleteListener = itemDeleteListener;
        mItemAddDisableListener = itemAddDisableListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivCover;
        public TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Marker holders keep no views; onBindViewHolder picks the tile branch by holder class.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class DeleteViewHolder extends RecyclerView.ViewHolder {
        public DeleteViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class AddDisableViewHolder extends RecyclerView.ViewHolder {
        public AddDisableViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
