/*
 * Carries the request id, the timing points and the device and channel ids for one play-delay
 * report, using Gson field names, and turns part of it into a request parameter map. Setters
 * return the bean so calls can chain.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 打点统计实体类
 */

public class PlayDelayReportBean {
    /** 请求ID */
    @SerializedName("request_id")
    private String requestId;
    /** 平台开始时间 */
    @SerializedName("begin_time")
    private long beginTime;
    /** 收到平台数据时间 */
    @SerializedName("receive_data_time")
    private long receiveDataTime;
    /** 首次播放时间 */
    @SerializedName("play_time")
    private long playTime;
    /** 设备唯一标识 */
    @SerializedName("device_id")
    private String deviceId;
    /** 通道唯一标识 */
    @SerializedName("channel_id")
    private String channelId;
    /**
     * **********************************************************************************************
     * Get methods
     * **********************************************************************************************
     */
    public String getRequestId() {
        return requestId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getReceiveDataTime() {
        return receiveDataTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * **********************************************************************************************
     * Set methods
     * **********************************************************************************************
     */
    public PlayDelayReportBean setRequestId(String requestId) {
        // Returning this lets the setters chain in a single expression.
        this.requestId = requestId;
        return this;
    }

    public PlayDelayReportBean setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public PlayDelayReportBean setReceiveDataTime(long receiveDataTime) {
        this.receiveDataTime = receiveDataTime;
        return this;
    }

    public PlayDelayReportBean setPlayTime(long playTime) {
        this.playTime = playTime;
        return this;
    }

    public PlayDelayReportBean setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PlayDelayReportBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public HashMap<String, Object> toParams() {
        // Only the request id and the three time fields go into the map, under the same keys as
        // the Gson names; deviceId and channelId are left out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("request_id", getRequestId());
        params.put("begin_time", getBeginTime());
        params.put("receive_data_time", getReceiveDataTime());
        params.put("play_time", getPlayTime());
        return params;
    }
}
