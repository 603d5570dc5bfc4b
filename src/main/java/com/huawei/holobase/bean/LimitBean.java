/*
 * Holds one int, shareDeviceLimit, which is zero until filled; it is read-only.
 */
package com.huawei.holobase.bean;

public class LimitBean {
    private int shareDeviceLimit;

    public int getShareDeviceLimit() {
        return shareDeviceLimit;
    }
}
