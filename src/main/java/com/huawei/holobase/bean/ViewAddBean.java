/*
 * Places one device channel at a position. All three fields come from the constructor, and only
 * the position can change afterwards, so it can be updated on the same object.
 */
package com.huawei.holobase.bean;

public class ViewAddBean {
    private int channel_id;
    private String device_id;
    private int position;

    public ViewAddBean(String device_id, int channel_id, int position) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.position = position;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
