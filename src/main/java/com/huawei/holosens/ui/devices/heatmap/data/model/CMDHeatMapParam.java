/*
 * Request body for a heat-map command. Gson maps each field to the snake_case JSON key in its
 * SerializedName annotation, so renaming the Java fields does not change the wire format. The
 * fixed serialVersionUID keeps serialized instances compatible across builds.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 热点图
public class CMDHeatMapParam implements Serializable {

    private static final long serialVersionUID = -3763981301148288522L;

    @SerializedName("channel_id")
    private int mChannelId;

    @SerializedName("start_time")
    private String mStartTime;

    @SerializedName("type")
    private String mType;

    public int getChannelId() {
        return mChannelId;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getType() {
        return mType;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setType(String type) {
        mType = type;
    }
}
