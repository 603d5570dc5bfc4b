/*
 * Holds one channel entry of a delete-favorites reply. Gson fills channel_id and device_id through
 * the annotated fields, and fills result through the field's own name, since that field has no
 * @SerializedName.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

public class DeleteFavChannel {
    private DeleteFavChannelResult result;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("device_id")
    private String mDeviceId;

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public DeleteFavChannelResult getResult() {
        return result;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setResult(DeleteFavChannelResult result) {
        this.result = result;
    }
}
