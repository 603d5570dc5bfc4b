/*
 * Wraps the switch_list JSON array, reading each element as a LightSwitchBean. A missing key
 * leaves the list null.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LightSwitchListBean {

    @SerializedName("switch_list")
    private List<LightSwitchBean> mSwitchList;

    public List<LightSwitchBean> getSwitchList() {
        return mSwitchList;
    }

    public void setSwitchList(List<LightSwitchBean> mSwitchList) {
        this.mSwitchList = mSwitchList;
    }
}
