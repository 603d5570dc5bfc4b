/*
 * Holds one integer channel id; the field is protected so subclasses and classes in this package
 * can read it directly.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class ChannelIdBean {
    protected int channel_id;

    public ChannelIdBean(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
