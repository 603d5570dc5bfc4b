/*
 * Carries one integer channel id in a field named channel_id, so default field-name serialization
 * writes that key.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class CMDChannelBean {
    private int channel_id;

    public CMDChannelBean(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
