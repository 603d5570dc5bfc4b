/*
 * Handles a tap on a video spot row outside select mode. It passes the bound channel to the
 * adapter's item click listener when one is set, and otherwise has the adapter start live view for
 * that channel.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;

class SubSearchAdapter$1 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final Channel channel;

    public SubSearchAdapter$1(final SubSearchAdapter adapter, final Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(final View view) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.channel);
        } else {
            this.adapter.startChannelLive(this.channel);
        }
    }
}
