/*
 * Binds a list of InformationBean items to a RecyclerView and picks a row layout from each item's
 * image type: 0 gives a text-only row, 1 and 2 share a single-image holder on different layouts,
 * and any other value gives a row with up to three images. setItems replaces the adapter-owned
 * list and addItems appends to it, and each call is followed by a full notifyDataSetChanged.
 * getItemViewType passes that type to onCreateViewHolder. onBindViewHolder then fills the matching
 * holder, loads images through Glide and attaches the optional click listener, which reports the
 * bound position.
 */
package com.huawei.holosens.ui.discovery.information.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.InformationBean;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These type codes are compared against InformationBean.getImgType(). Only 0, 1 and 2 are
     * named; every other value falls through to the three-image layout in onCreateViewHolder.
     */
    private int typeText = 0;
    private int typeOneImage = 1;
    private int typeTwoImage = 2;
    /**
     * The adapter owns this list. Incoming lists are copied into it with addAll rather than kept,
     * and it stays null until the first non-null setItems or addItems call.
     */
    private List<InformationBean> items;
    private OnItemClickListener itemClickListener;

    /**
     * Replaces the content. A null argument is ignored and leaves the current rows unchanged. An
     * existing list is cleared and refilled in place instead of being reallocated.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<InformationBean> items) {
        if (items == null) {
            return;
        }

        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>(items.size());
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current rows and creates the list on first use; a null argument is
     * ignored. The whole list is redrawn, not only the inserted range.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addItems(List<InformationBean> items) {
        if (items == null) {
            return;
        }

        if (this.items == null) {
            this.items = new ArrayList<>(items.size());
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list when one exists, so changes made to it skip any notification.
     * Before any items are set, the returned empty list is a fresh one that the adapter never
     * keeps.
     */
    public List<InformationBean> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The item's own image type is the view type, so RecyclerView reuses a holder only for rows
     * with the same type code.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getImgType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String title = items.get(position).getTitle();
        String desc = items.get(position).getInfoDesc();
        int imgType = items.get(position).getImgType();
        List<String> imgUrl = items.get(position).getImgUrls();
        // The text row checks the type as well as the holder class. Types 1 and 2 both arrive as
        // ViewHolder1 and load only the first URL.
        if (imgType == typeText && holder instanceof ViewHolder0) {
            ViewHolder0 viewHolder0 = (ViewHolder0) holder;
            viewHolder0.titleView.setText(title);
            viewHolder0.descView.setText(desc);
        } else if (holder instanceof ViewHolder1) {
            ViewHolder1 viewHolder1 = (ViewHolder1) holder;
            viewHolder1.titleView.setText(title);
            viewHolder1.descView.setText(desc);
            viewHolder1.imageView.setVisibility(View.VISIBLE);
            loadImage(holder, imgUrl, 0, viewHolder1.imageView);
        } else if (holder instanceof ViewHolder3) {
            ViewHolder3 viewHolder3 = (ViewHolder3) holder;
            viewHolder3.titleView.setText(title);
            viewHolder3.descView.setText(desc);
            // Only sizes 1, 2 and 3 load anything; all three views are cleared first, so an empty
            // list or more than three URLs leaves them empty and unused views show nothing.
            Glide.with(holder.itemView).clear(viewHolder3.imageView1);
            Glide.with(holder.itemView).clear(viewHolder3.imageView2);
            Glide.with(holder.itemView).clear(viewHolder3.imageView3);
            if (imgUrl.size() == 1) {
                loadImage(holder, imgUrl, 0, viewHolder3.imageView1);
            } else if (imgUrl.size() == 2) {
                loadImage(holder, imgUrl, 0, viewHolder3.imageView1);
                loadImage(holder, imgUrl, 1, viewHolder3.imageView2);
            } else if (imgUrl.size() == 3) {
                loadImage(holder, imgUrl, 0, viewHolder3.imageView1);
                loadImage(holder, imgUrl, 1, viewHolder3.imageView2);
                loadImage(holder, imgUrl, 2, viewHolder3.imageView3);
            }
        }

        // The listener is attached only if one is set at bind time. A click reports the position
        // captured during this bind, not the holder's current adapter position.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Loads the URL at index into the given view, cropping it to fill the view and showing the
     * placeholder until the image arrives. Because Glide targets the view, a later load into the
     * same view replaces this one.
     */
    private void loadImage(@NonNull RecyclerView.ViewHolder holder, List<String> imgUrl, int index, RoundedImageView imageView) {
        Glide.with(holder.itemView)
            .load(imgUrl.get(index))
            .centerCrop()
            .placeholder(R.mipmap.ic_recommended_video)
            .into(imageView);
    }

    /**
     * Maps the view type to a layout. Type 2 has its own layout but uses the same ViewHolder1 as
     * type 1, so both layouts need tv_title, tv_desc and iv_image. The else branch also catches
     * any unrecognised type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeText) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type0, parent, false);
            return new ViewHolder0(view);
        } else if (viewType == typeOneImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type1, parent, false);
            return new ViewHolder1(view);
        } else if (viewType == typeTwoImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type2, parent, false);
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_infomation_item_type3, parent, false);
            return new ViewHolder3(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the adapter position that was bound when the clicked row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holder for the text-only row, with title and description views only.
     */
    public static class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Holder shared by the type 1 and type 2 layouts, which both expose one image view.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public RoundedImageView imageView;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Holder for the multi-image row, with three fixed image slots filled from the first three
     * URLs.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public RoundedImageView imageView1;
        public RoundedImageView imageView2;
        public RoundedImageView imageView3;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            imageView1 = itemView.findViewById(R.id.iv_image1);
            imageView2 = itemView.findViewById(R.id.iv_image2);
            imageView3 = itemView.findViewById(R.id.iv_image3);
        }
    }
}
