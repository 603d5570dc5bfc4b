/*
 * Holds private fields describing one download: device and channel, time window, speed and stream
 * type.
 */
package com.huawei.holosens.data.model.download;

public class DownloadItem {
    private String channelName;
    private String deviceId;
    private int channelId;
    private boolean isGb;
    private String startTime;
    private String endTime;
    private int speed;
    private int streamType;
}
