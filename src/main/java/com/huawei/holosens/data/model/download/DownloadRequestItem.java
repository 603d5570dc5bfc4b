/*
 * Carries one download request (device, channel, stream type, time range, and size and length
 * caps), filled in by the static factory and turned to JSON with Gson under the snake_case names
 * on each field.
 */
package com.huawei.holosens.data.model.download;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The record range that the player SDK is asked to download, handed to it as JSON.
 */
public class DownloadRequestItem {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("stream_type")
    private int streamType;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * The caps are strings, so they go out quoted in the JSON (for example "100"), not as numbers.
     */
    @SerializedName("max_file_size")
    private String maxFileSizeMb;
    @SerializedName("max_time_length")
    private String maxTimeLengthSec;

    public static DownloadRequestItem from(String deviceId, String channelId, int streamType, String startTime,
            String endTime, String maxFileSizeMb, String maxTimeLengthSec) {
        DownloadRequestItem item = new DownloadRequestItem();
        item.deviceId = deviceId;
        item.channelId = channelId;
        item.streamType = streamType;
        item.startTime = startTime;
        item.endTime = endTime;
        item.maxFileSizeMb = maxFileSizeMb;
        item.maxTimeLengthSec = maxTimeLengthSec;
        return item;
    }

    public String toJson() {
        // A fresh Gson with default settings on every call; it takes the names from the
        // SerializedName annotations and leaves out any field that is null.
        return new Gson().toJson(this);
    }
}
