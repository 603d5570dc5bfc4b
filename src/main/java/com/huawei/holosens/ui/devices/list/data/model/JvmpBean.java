/*
 * Holds a device id and a channel id, two URL strings and a working key, all plain strings named
 * as their JSON keys. It only stores and returns them.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class JvmpBean {

    private String jvmp_url;

    private String channel_id;

    private String device_id;

    /**
     * Passed through untouched; nothing here checks or transforms it.
     */
    private String working_key;

    private String url;

    public String getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getJvmp_url() {
        return jvmp_url;
    }

    public String getUrl() {
        return url;
    }

    public String getWorking_key() {
        return working_key;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setJvmp_url(String jvmp_url) {
        this.jvmp_url = jvmp_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWorking_key(String working_key) {
        this.working_key = working_key;
    }
}
