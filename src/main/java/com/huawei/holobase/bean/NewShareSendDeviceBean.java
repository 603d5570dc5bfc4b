/*
 * One device in a list of sent shares: its name and its channels, both read through getters and
 * set nowhere here.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class NewShareSendDeviceBean {
    private List<NewShareSendChannelBean> channels;
    private String device_name;

    public List<NewShareSendChannelBean> getChannels() {
        return channels;
    }

    public String getDevice_name() {
        return device_name;
    }
}
