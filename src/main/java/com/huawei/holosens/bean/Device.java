package com.huawei.holosens.bean;

/**
 * The device a Channel belongs to, as the other version's player connects it: its serial number
 * (the cloud's device id). A cloud channel connects with its mts token, so no device login is
 * kept: user and password are empty.
 */
public class Device {
    private final String sn;

    public Device(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public String getUser() {
        return "";
    }

    public String getPwd() {
        return "";
    }
}
