/*
 * Holds one RecyclerView row and keeps its tv_content TextView, so text can be set without looking
 * the view up again.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class MonthItemVH extends RecyclerView.ViewHolder {

    public TextView contentView;

    public MonthItemVH(@NonNull View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_content);
    }

}
