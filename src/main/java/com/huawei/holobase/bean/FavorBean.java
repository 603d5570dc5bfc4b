/*
 * Identifies a channel by device id plus channel number; both values are read-only.
 */
package com.huawei.holobase.bean;

public class FavorBean {
    private int channel_id;
    private String device_id;

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }
}
