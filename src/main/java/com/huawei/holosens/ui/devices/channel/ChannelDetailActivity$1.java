/*
 * Forwards every click to updateChannelPreview on the ChannelDetailActivity given to its
 * constructor, which it keeps in a final field.
 */
package com.huawei.holosens.ui.devices.channel;

import android.view.View;

class ChannelDetailActivity$1 implements View.OnClickListener {
    public final ChannelDetailActivity activity;

    public ChannelDetailActivity$1(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.updateChannelPreview();
    }
}
