/*
 * Read-only details of one channel together with its device's hardware: abilities, number, name,
 * state, device id and type, firmware, MAC, manufacturer, model and own_type. No field has a
 * setter, so an instance gets values only reflectively or by deserialisation; a plain new
 * ChannelInfo() keeps zeros and nulls.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class ChannelInfo implements Serializable {
    private List<String> channel_ability;
    private int channel_id;
    private String channel_name;
    private int channel_state;
    private String device_id;
    private String device_type;
    private String firmware;
    private String mac;
    private String manufacture;
    private String model;
    private int own_type;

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

    public String getDevice_type() {
        return device_type;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }

    public int getOwn_type() {
        return own_type;
    }
}
