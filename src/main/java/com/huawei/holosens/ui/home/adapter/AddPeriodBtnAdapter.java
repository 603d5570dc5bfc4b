/*
 * Shows a single add-period button row whose taps run a callback set by the owner.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import rx.functions.Action0;

public class AddPeriodBtnAdapter extends RecyclerView.Adapter<AddPeriodBtnAdapter.VH> {
    public Action0 callback;
    public LayoutInflater inflater;

    public AddPeriodBtnAdapter(@NonNull Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public static Action0 getCallback(AddPeriodBtnAdapter adapter) {
        return adapter.callback;
    }

    /**
     * Left empty because the one row carries no data; its click listener is attached once, in
     * onCreateViewHolder.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull VH holder, int position) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.item_add_period, parent, false);
        // The listener keeps the adapter, not the callback, so setCallback may be called before or
        // after the view exists.
        v.setOnClickListener(new AddPeriodBtnAdapter$1(this));
        return new VH(v);
    }

    public void setCallback(Action0 callback) {
        this.callback = callback;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Always one row, so the bound position is always 0.
        return 1;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
