package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a recording played back through the jvmp protocol.
 */
public class CloudJvmpBean {
    @SerializedName("url")
    public String url;

    public String getUrl() {
        return url;
    }
}
