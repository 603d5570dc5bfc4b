package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a voice distribution: the batch that tracks the transfer to the channels.
 */
public class DistributeVoiceBatch {
    @SerializedName("batch_id")
    private String batchId;

    public String getBatchId() {
        return batchId;
    }
}
