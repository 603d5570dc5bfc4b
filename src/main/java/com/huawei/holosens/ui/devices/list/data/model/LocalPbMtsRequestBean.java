/*
 * Carries a device id, a channel id and a stream type set by the constructor, plus a protocol set
 * separately. The field names are the snake_case keys as written.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class LocalPbMtsRequestBean {
    private String device_id;

    private String channel_id;

    private String stream_type;

    private String protocol;

    /**
     * protocol is not a constructor argument, so it stays null until setProtocol is called.
     */
    public LocalPbMtsRequestBean(String device_id, String channel_id, String stream_type) {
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

    public String getStream_type() {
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

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }
}
