/*
 * Supplies one fixed footer row, inflated from item_device_list_footer, for a list built on the
 * project's FooterAdapter.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.FooterAdapter;

public class ListFooterAdapter extends FooterAdapter<ListFooterAdapter.VH> {
    public LayoutInflater inflater;

    public ListFooterAdapter(@NonNull Context context) {
        // The inflater is made once from the constructor's context and reused for every view
        // holder.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_device_list_footer, parent, false);
        return new VH(inflate);
    }

    /**
     * There is nothing to bind, because the footer layout carries no per-row data.
     */
    @Override
    public void onBindViewHolder(@NonNull ListFooterAdapter.VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public static class VH extends RecyclerView.ViewHolder {
        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
