/*
 * Request body that names one device channel and a stream type. The constructor fills those three
 * fields, and protocol is set only through setProtocol.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 获取MTS信息的请求封装
 */
public class MtsJvmpRequestBean {

    /**
     * No constructor assigns this field, so it stays null unless setProtocol is called.
     */
    private String protocol;
    private String device_id;
    private String channel_id;
    /**
     * A plain int with no range check, stored exactly as the caller passes it.
     */
    private int stream_type;

    public MtsJvmpRequestBean(String device_id, String channel_id, int stream_type) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.stream_type = stream_type;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getStream_type() {
        return stream_type;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setStream_type(int stream_type) {
        this.stream_type = stream_type;
    }
}
