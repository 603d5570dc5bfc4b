package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The upgrade state of one file of a device upgrade.
 */
public class StatusListBean {
    @SerializedName("file_type")
    public int fileType;

    @SerializedName("status")
    public String status;
}
