/*
 * Handles a tap on a device row outside select mode. It hands the device to the item click
 * listener when one is set, and otherwise lets the adapter open live view or the channel list for
 * it.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;

class SubSearchAdapter$3 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final Device device;

    public SubSearchAdapter$3(final SubSearchAdapter adapter, final Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(final View view) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.device);
        } else {
            this.adapter.startDeviceLive(this.device);
        }
    }
}
