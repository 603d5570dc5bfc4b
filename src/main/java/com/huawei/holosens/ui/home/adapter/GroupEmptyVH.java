package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the placeholder shown when a home group has no devices or channels.
 */
public class GroupEmptyVH extends RecyclerView.ViewHolder {
    public GroupEmptyVH(@NonNull View itemView) {
        super(itemView);
    }
}
