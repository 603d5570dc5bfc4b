/*
 * One channel in a list of sent shares: the channel's number and name, its device's id, name and
 * type, and a shared count kept as text rather than a number. The class can go through Java
 * serialization. Only the device name can be changed once an instance exists.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class NewShareSendChannelBean implements Serializable {
    private int channel_id;
    private String channel_name;
    private String device_id;
    private String device_name;
    private String device_type;
    private String shared_num;

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getShared_num() {
        return shared_num;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
