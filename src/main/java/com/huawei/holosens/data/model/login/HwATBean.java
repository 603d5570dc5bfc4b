/*
 * Holds one string read from the JSON key at; null when absent.
 */
package com.huawei.holosens.data.model.login;

import com.google.gson.annotations.SerializedName;

public class HwATBean {
    @SerializedName("at")
    String mAt;

    public String getAt() {
        return mAt;
    }

    public void setAt(String at) {
        mAt = at;
    }
}
