/*
 * Holds a snapshot switch state string read from the key state.
 */
package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

public class SnapshotSwitchStateBean {
    @SerializedName("state")
    String mState;

    public String getState() {
        return mState;
    }

    /**
     * True only for the exact string "TRUE"; null, "true" or any other value gives false.
     */
    public boolean isOn() {
        return "TRUE".equals(mState);
    }

    public void setState(String state) {
        mState = state;
    }
}
