/*
 * Retry request for an upgrade on one device channel, built either with both ids or empty and then
 * filled through the setters.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * @Description: 升级重试
 */
public class UpdateRetryBean {
    /**
     *  "device_id": "dev123",
     *  "channel_id": 12
     */

    private String device_id;
    private int channel_id;

    public UpdateRetryBean(String device_id, int channel_id) {
        this.device_id = device_id;
        this.channel_id = channel_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Leaves device_id null and channel_id 0 until the setters run.
     */
    public UpdateRetryBean() {
    }
}
