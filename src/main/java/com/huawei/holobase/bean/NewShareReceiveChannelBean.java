package com.huawei.holobase.bean;

import java.util.List;

public class NewShareReceiveChannelBean {
    private int channel_id;
    private String channel_name;
    private String device_id;
    private String device_name;
    private String device_type;
    private List<SharePowerBean> powers;
    private String sender;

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

    public List<SharePowerBean> getPowers() {
        return powers;
    }

    public String getSender() {
        return sender;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
