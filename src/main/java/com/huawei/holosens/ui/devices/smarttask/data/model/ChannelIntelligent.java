package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One intelligent function of a channel and whether it is switched on.
 */
public class ChannelIntelligent {
    @SerializedName("name")
    private String mName;

    @SerializedName("enable")
    private boolean mEnable;

    public String getName() {
        return mName;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
