/*
 * Read-only device record: id, name, type, update flag, online state, own_type, an ability list
 * and a list of ViewChannelBean entries, each returned as stored. It is Serializable, so
 * serialising one with channel entries needs ViewChannelBean to be serialisable as well.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceBean implements Serializable {
    private List<String> ability;
    private String device_id;
    private String device_name;
    private String device_type;
    private int device_update;
    private int online_state;
    private int own_type;
    private List<ViewChannelBean> singleChannelInfos;

    public List<String> getAbility() {
        return ability;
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

    public int getOnline_state() {
        return online_state;
    }

    public int getOwn_type() {
        return own_type;
    }

    public List<ViewChannelBean> getSingleChannelInfos() {
        return singleChannelInfos;
    }
}
