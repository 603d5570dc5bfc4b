/*
 * Shows a list of strings, one per row inflated from item_secondary_index, with a divider under
 * every row except the last. The same click listener is set on each row's text view, so one
 * handler serves every row. setItems copies the given strings into the adapter's own list and
 * redraws everything.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

public class SecondaryIndexAdapter extends RecyclerView.Adapter<SecondaryIndexAdapter.VH> {
    public LayoutInflater inflater;
    public List<String> items;
    public View.OnClickListener itemClickListener;

    public SecondaryIndexAdapter(@NonNull Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textView.setText(this.items.get(position));
        holder.textView.setOnClickListener(this.itemClickListener);
        // Holders are recycled, so the visible branch is needed to restore the divider a holder
        // may have hidden while it showed the last row.
        if (position == this.getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_secondary_index, parent, false);
        return new VH(itemView);
    }

    /**
     * A null list empties the adapter; the given list is copied, so later changes to it are not
     * shown until setItems is called again.
     */
    public void setItems(List<String> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Applies to rows bound after this call; rows already on screen keep the old listener until
     * they are rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView textView;
        public View divider;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_index);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }
}
