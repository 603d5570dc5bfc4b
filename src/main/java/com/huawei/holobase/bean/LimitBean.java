package com.huawei.holobase.bean;

public class LimitBean {
    private String shareDeviceLimit;

    public String getShareDeviceLimit() {
        return shareDeviceLimit;
    }
}
