/*
 * One device in a list of received shares: its name and its channels, both read through getters
 * and set nowhere in the class.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class NewShareReceiveDeviceBean {
    private List<NewShareReceiveChannelBean> channels;
    private String device_name;

    public List<NewShareReceiveChannelBean> getChannels() {
        return channels;
    }

    public String getDevice_name() {
        return device_name;
    }
}
