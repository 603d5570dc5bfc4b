/*
 * Play-list view holder whose setItemSize does nothing, so resize requests leave the item at its
 * inflated size.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public class SwitchMarginViewHolder extends PlayBaseViewHolder {
    public SwitchMarginViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setItemSize(int width, int height) {

    }
}
