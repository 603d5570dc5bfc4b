/*
 * Handles a tap on a video spot row in select mode. It flips the row's toggle, copies the new
 * checked state onto the channel, and reports the channel to the item click listener if one is
 * set.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$2 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final SubSearchAdapter.VideoSpotVH vh;
    public final Channel channel;

    public SubSearchAdapter$2(final SubSearchAdapter adapter, final SubSearchAdapter.VideoSpotVH vh, final Channel channel) {
        this.adapter = adapter;
        this.vh = vh;
        this.channel = channel;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        // A disabled toggle marks a channel already in the selected group; such rows ignore taps
        // and stay checked.
        if (!this.vh.selectToggle.isEnabled()) {
            return;
        }
        // The toggle itself is set non-clickable during binding, so this handler is the only place
        // its state changes.
        this.vh.selectToggle.setChecked(!this.vh.selectToggle.isChecked());
        this.channel.setSelected(this.vh.selectToggle.isChecked());
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.channel);
        }
    }
}
