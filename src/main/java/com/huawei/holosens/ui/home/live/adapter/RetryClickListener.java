/*
 * Sends a retry-button click to the holder's current playback helper, which connects again.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    private final PlaybackViewHolder holder;

    public RetryClickListener(PlaybackViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.getPlaybackHelper().connect();
    }
}
