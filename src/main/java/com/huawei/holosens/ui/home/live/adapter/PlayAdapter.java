/*
 * Adapter that turns each PlayItem's type into one of four cell kinds: type 1 becomes a live
 * channel cell, 2 a playback cell, 3 a loading cell, and any other value an empty placeholder.
 * onCreateViewHolder picks the layout and holder and gives it the size stored by setViewSize.
 * onBindViewHolder then passes the item at that position to the matching holder. The list is held
 * by reference, so changes made to it by the caller show up on the next count or bind.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayItem;

import java.util.List;

import timber.log.Timber;

public class PlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means the size has not been set yet. These values are copied into a holder only when it
     * is created, so setViewSize must run before the RecyclerView creates holders, and holders
     * that already exist keep their old size.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public final List<PlayItem> items;

    public PlayAdapter(List<PlayItem> items) {
        this.items = items;
    }

    public void setViewSize(int layoutWidth, int layoutHeight) {
        this.viewWidth = layoutWidth;
        this.viewHeight = layoutHeight;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty or null list, a position past the end, or a null entry.
        // onCreateViewHolder treats -1 like any unknown type and builds an empty placeholder.
        if (items != null && items.size() > 0 && position < items.size()) {
            if (null == items.get(position)) {
                return -1;
            }
            return items.get(position).getType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        PlayItem item = items.get(position);
        // Both the type and the holder class must match before a typed bind runs. Any
        // PlayEmptyViewHolder is bound whatever the type, which covers -1, 4, 5 and 6.
        if (viewType == 1 && holder instanceof PlayChannelViewHolder) {
            ((PlayChannelViewHolder) holder).bindPlayItem(item);
        } else if (viewType == 2 && holder instanceof PlaybackViewHolder) {
            ((PlaybackViewHolder) holder).bindPlayItem(item);
        } else if (viewType == 3 && holder instanceof PlayLoadingViewHolder) {
            ((PlayLoadingViewHolder) holder).bindItem(item);
        } else if (holder instanceof PlayEmptyViewHolder) {
            ((PlayEmptyViewHolder) holder).bindItem(item);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        PlayBaseViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each branch sizes its holder right after building it, so every cell starts at the
        // adapter's current viewWidth and viewHeight.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_play_channel, parent, false);
            holder = new PlayChannelViewHolder(view);
            holder.setItemSize(viewWidth, viewHeight);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_play_back_channel, parent, false);
            holder = new PlaybackViewHolder(view);
            holder.setItemSize(viewWidth, viewHeight);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.item_play_loading, parent, false);
            holder = new PlayLoadingViewHolder(view);
            holder.setItemSize(viewWidth, viewHeight);
        } else {
            view = inflater.inflate(R.layout.item_play_empty, parent, false);
            holder = new PlayEmptyViewHolder(view);
            holder.setItemSize(viewWidth, viewHeight);
        }
        return holder;
    }
}
