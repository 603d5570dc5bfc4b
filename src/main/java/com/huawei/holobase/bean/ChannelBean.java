/*
 * Describes one channel of a device: its number, name, state and abilities, its owning device and
 * group, and sharing figures. Nearly every field has a setter, so callers can build or adjust a
 * channel in code; is_share alone has only a getter. It is Serializable, which DevBean needs
 * because it holds lists of ChannelBean.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class ChannelBean implements Serializable {
    /**
     * The getter and the setter hand over the same list reference, so any change a caller makes to
     * that list shows up here.
     */
    private List<String> channel_ability;
    private int channel_id;
    private String channel_name;
    private int channel_state;
    private String device_id;
    private String device_type;
    /**
     * is_share has no setter, so unlike its neighbours it can be filled only reflectively or by
     * deserialisation.
     */
    private int is_share;
    private int own_type;
    private int shared_times;
    private String group_id;

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public int getChannel_state() {
        return channel_state;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getIs_share() {
        return is_share;
    }

    public int getOwn_type() {
        return own_type;
    }

    public int getShared_times() {
        return shared_times;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_state(int channel_state) {
        this.channel_state = channel_state;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public void setShared_times(int shared_times) {
        this.shared_times = shared_times;
    }

    public String getGroup_id() {
        return group_id;
    }
}
