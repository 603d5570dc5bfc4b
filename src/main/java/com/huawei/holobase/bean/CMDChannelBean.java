/*
 * Holds one channel_id, set by the only constructor and changeable later through the setter.
 */
package com.huawei.holobase.bean;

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
