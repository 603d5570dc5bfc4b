/*
 * Holds one search hit: channel number, device id and type, group, display name, online state,
 * abilities, update flag, own_type and an int type. Almost every field has a setter, so callers
 * build hits in code. Only channel_id, device_id, device_type, group_id, name, online_state and
 * type have getters.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class DevSearch implements Serializable {
    private int channel_id;
    private String device_id;
    private String device_type;
    private String group_id;
    private String name;
    private int online_state;
    private int type;
    /**
     * ability, device_update and own_type can be set but have no getter, so they are write-only
     * within this class.
     */
    private List<String> ability;
    private int device_update;
    private int own_type;

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public int getOnline_state() {
        return online_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_update(int device_update) {
        this.device_update = device_update;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_state(int online_state) {
        this.online_state = online_state;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }
}
