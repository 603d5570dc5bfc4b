package com.huawei.holobase.bean;

public class DevSearch {
    private int channel_id;
    private String device_id;
    private String device_type;
    private String group_id;
    private String name;
    private int online_state;
    private int type;

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public int getOnline_state() {
        return online_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
