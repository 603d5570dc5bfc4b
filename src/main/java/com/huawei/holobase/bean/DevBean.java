/*
 * Describes one device for listing: its id, name, type, state and update flag, abilities, group,
 * ownership, sharing figures, and its channels in two separate lists, channel_list and channels.
 * The five-argument constructor sets only id, name, type, online_state and device_update. The rest
 * stay zero or null until setters fill the group, ownership, abilities, channel list and channel
 * totals. It is Serializable and holds ChannelBean lists, which is why ChannelBean must be
 * Serializable too.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class DevBean implements Serializable {
    private List<String> ability;
    private int channel_id;
    /**
     * channel_list has a setter, while channels has only a getter, so devices built in code fill
     * channel_list; nothing links the two lists.
     */
    private List<ChannelBean> channel_list;
    /**
     * channel_online_total and channel_total are stored counts, not computed from either list, and
     * setting one leaves the other unchanged.
     */
    private int channel_online_total;
    private int channel_total;
    private List<ChannelBean> channels;
    private String device_id;
    private String device_name;
    private String device_type;
    private int device_update;
    private String group_id;
    private int is_shared;
    private int online_state;
    private int own_type;
    private int shared_times;

    public DevBean() {
    }

    public DevBean(String device_id, String device_name, String device_type, int online_state, int device_update) {
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_type = device_type;
        this.online_state = online_state;
        this.device_update = device_update;
    }

    public List<String> getAbility() {
        return ability;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public List<ChannelBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<ChannelBean> channel_list) {
        this.channel_list = channel_list;
    }

    public int getChannel_online_total() {
        return channel_online_total;
    }

    public int getChannel_total() {
        return channel_total;
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getDevice_update() {
        return device_update;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getIs_shared() {
        return is_shared;
    }

    public int getOnline_state() {
        return online_state;
    }

    public int getOwn_type() {
        return own_type;
    }

    public int getShared_times() {
        return shared_times;
    }


    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public void setChannel_total(int channel_total) {
        this.channel_total = channel_total;
    }

    public void setChannel_online_total(int channel_online_total) {
        this.channel_online_total = channel_online_total;
    }
}
