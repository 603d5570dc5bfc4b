/*
 * Holds one switch entry from JSON: its type and its state, both kept as strings.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class LightSwitchBean {

    @SerializedName("switch_type")
    private String mSwitchType;

    /**
     * The JSON key is Switch with a capital S. Gson matches keys by exact case, so this annotation
     * must keep that spelling.
     */
    @SerializedName("Switch")
    private String mLightSwitch;

    public String getLightSwitch() {
        return mLightSwitch;
    }

    public String getSwitchType() {
        return mSwitchType;
    }

    public void setLightSwitch(String mLightSwitch) {
        this.mLightSwitch = mLightSwitch;
    }

    public void setSwitchType(String mSwitchType) {
        this.mSwitchType = mSwitchType;
    }
}
