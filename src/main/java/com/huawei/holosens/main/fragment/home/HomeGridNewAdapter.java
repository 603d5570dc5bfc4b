/*
 * Adapter for a grid menu backed by a list the caller passes in. getView inflates a cell or reuses
 * one, keeps its three child views in a ViewHolder stored as the view's tag, then binds the title,
 * the icon and a background loaded through Glide with center crop and 8dp rounded corners. A tap
 * reports the position and its HomeMenuItem to the HomeGridListener. The list is kept by
 * reference, so the caller's later changes show after a refresh.
 */
package com.huawei.holosens.main.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.HomeMenuItem;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

/**
 * 首页带背景宫格菜单适配器
 */
public class HomeGridNewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * May be null; taps are then ignored.
     */
    private final HomeGridListener mListener;
    private final List<HomeMenuItem> mItems;

    public HomeGridNewAdapter(Context context, HomeGridListener listener,
                              List<HomeMenuItem> list) {
        this.mContext = context;
        this.mListener = listener;
        this.mItems = list;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Inflating against the parent without attaching lets the parent's layout params apply
        // while the grid attaches the view itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid_view_new,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemImg = view.findViewById(R.id.img_top);
            viewHolder.itemTitle = view.findViewById(R.id.text);
            viewHolder.itemBg = view.findViewById(R.id.bg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.itemTitle.setText(mItems.get(position).getTitle());
        viewHolder.itemImg.setImageResource(mItems.get(position).getResId());
        // The same resource serves as placeholder, so the plain background shows while the
        // cropped, rounded version loads.
        Glide.with(mContext).load(mItems.get(position).getBackgroundId())
                .placeholder(mItems.get(position).getBackgroundId())
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8)))
                .into(viewHolder.itemBg);

        // The listener is set again on every bind so a reused cell reports its current position,
        // not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnHomeGridClick(position, mItems.get(position));
                }
            }
        });
        return view;
    }

    /**
     * Holds the child views found once at inflation so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView itemBg;
        ImageView itemImg;
        TextView itemTitle;
    }
}
