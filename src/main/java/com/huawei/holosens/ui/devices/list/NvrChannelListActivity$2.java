/*
 * Top-bar click listener that finishes its activity only for the view with id event_track_fl_left
 * and ignores clicks from every other view.
 */
package com.huawei.holosens.ui.devices.list;

import android.view.View;

import com.huawei.holosens.R;

class NvrChannelListActivity$2 implements View.OnClickListener
{
    public final NvrChannelListActivity activity;
    
    public NvrChannelListActivity$2(final NvrChannelListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            this.activity.finish();
        }
    }
}
