package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Why one channel could not be taken off the favourites: the server's error code.
 */
public class DeleteFavChannelResult {
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
