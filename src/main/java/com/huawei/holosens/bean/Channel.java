package com.huawei.holosens.bean;

/**
 * The other version's channel as its player connects it (OctUtil): the channel number on its
 * device, the stream server list (mts) and token the cloud hands out for it, and the device.
 */
public class Channel {
    private int channel;
    private String mts;
    private String token;
    private String jvmpUrl;
    private String workIngKey;
    private Device parent;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getMts() {
        return mts;
    }

    public void setMts(String mts) {
        this.mts = mts;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJvmpUrl() {
        return jvmpUrl;
    }

    public String getWorkIngKey() {
        return workIngKey;
    }

    public Device getParent() {
        return parent;
    }

    public void setParent(Device parent) {
        this.parent = parent;
    }
}
