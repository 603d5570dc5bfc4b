/*
 * Handles a tap on a device row in select mode. It flips the row's toggle, stores the new checked
 * state on the device, and reports the device to the item click listener if one is set.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$4 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final SubSearchAdapter.DeviceVH vh;
    public final Device device;

    public SubSearchAdapter$4(final SubSearchAdapter adapter, final SubSearchAdapter.DeviceVH vh, final Device device) {
        this.adapter = adapter;
        this.vh = vh;
        this.device = device;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        // Taps are ignored while the toggle is disabled, so a locked row cannot change its
        // device's selected flag.
        if (!this.vh.selectToggle.isEnabled()) {
            return;
        }
        // The toggle is not clickable on its own, so the row tap is what flips it.
        this.vh.selectToggle.setChecked(!this.vh.selectToggle.isChecked());
        this.device.setSelected(this.vh.selectToggle.isChecked());
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.device);
        }
    }
}
