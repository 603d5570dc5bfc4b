/*
 * Gson model for a fill light mode response: the fill_light_type key maps to one string, which
 * stays null when absent.
 */
package com.huawei.holosens.ui.devices.filllight.data.model;

import com.google.gson.annotations.SerializedName;

public class FillLightModeBean {
    @SerializedName("fill_light_type")
    private String mFillLightType;

    public String getFillLightType() {
        return mFillLightType;
    }

    public void setFillLightType(String fillLightType) {
        this.mFillLightType = fillLightType;
    }
}
