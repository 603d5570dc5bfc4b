/*
 * Shows a map of specification strings as a RecyclerView list, one row per map entry, with the key
 * in one TextView and its value in the other. setSpecifications replaces the whole map and redraws
 * it. Each bind turns the key set into a list and picks the entry at the row's position.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeySpecificationListAdapter extends RecyclerView.Adapter<KeySpecificationListAdapter.ViewHolderItem> {

    /**
     * Starts as an empty map, so getItemCount returns 0 before any data arrives.
     */
    public Map<String, Object> specifications = new HashMap<>();

    public void setSpecifications(Map<String, Object> specifications) {
        // A null map is ignored, which keeps the previous entries on screen.
        if (specifications == null) {
            return;
        }
        this.specifications = specifications;
        notifyDataSetChanged();
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public ViewHolderItem(View view) {
            super(view);
            keyText = itemView.findViewById(R.id.key);
            specificationText = view.findViewById(R.id.specification);
        }

        public TextView keyText;
        public TextView specificationText;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderItem holder, int position) {
        if (specifications != null) {
            // The key list is rebuilt on every bind. Positions line up across rows only because
            // the map keeps the same iteration order while it is unchanged.
            Set<String> keys = specifications.keySet();
            List<String> arrayList = new ArrayList<>(keys);
            holder.keyText.setText(arrayList.get(position));
            // Values are cast to String, so every value in the map must be a String or null.
            holder.specificationText.setText((String) specifications.get(arrayList.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return specifications.size();
    }

    @Override
    public @NonNull ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_key_specification_view, parent, false);

        return new ViewHolderItem(view);
    }
}
