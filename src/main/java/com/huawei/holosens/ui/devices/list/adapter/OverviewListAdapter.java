/*
 * Shows a list of strings in a RecyclerView, one row per string, each with a triangle icon.
 * setBriefItems swaps in a new list and redraws, and binding reads the string at the row's
 * position.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.List;

public class OverviewListAdapter extends RecyclerView.Adapter<OverviewListAdapter.ViewHolderItem> {
    /**
     * Stays null until setBriefItems receives a non-null list. Meanwhile getItemCount reports 0.
     */
    public List<String> briefItems;

    public void setBriefItems(List<String> briefItems) {
        // A null list is ignored, so the rows already shown stay on screen.
        if (briefItems == null) {
            return;
        }
        this.briefItems = briefItems;
        notifyDataSetChanged();
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public ViewHolderItem(View view) {
            super(view);

            // itemView is the same view passed to the constructor, so both lookups search the same
            // row layout.
            nameText = itemView.findViewById(R.id.characteristic_name);
            triangleView = view.findViewById(R.id.triangle_btn);
        }

        public TextView nameText;
        public ImageView triangleView;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderItem holder, int position) {
        holder.nameText.setText(briefItems.get(position));
        // The icon is set again on every bind, fetched through the item view's context resources.
        holder.triangleView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.icon_triangle));
    }

    @Override
    public int getItemCount() {
        return briefItems == null ? 0 : briefItems.size();
    }

    @Override
    public @NonNull ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brief_view, parent, false);

        return new ViewHolderItem(view);
    }
}
