/*
 * Callback that receives the clicked row's view and the indexable entity bound to that row.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.view.View;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public interface OnIndexableItemClickListener<T extends IndexableEntity> {
    void onItemClick(View v, T data);
}
