package com.huawei.holobase.bean;

public class PlayBean {
    private String channelId;
    private String deviceId;
    private String nickName;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNickName() {
        return nickName;
    }
}
