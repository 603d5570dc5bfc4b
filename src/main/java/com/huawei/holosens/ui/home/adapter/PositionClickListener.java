/*
 * Reports a tap on the guide row's set-name button to the adapter's item click listener with the
 * row's bound position. It does nothing while no listener is set.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final int position;

    public PositionClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnItemClickListener != null) {
            adapter.mOnItemClickListener.onItemClick(position);
        }
    }
}
