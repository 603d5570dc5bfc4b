/*
 * Read-only profile of one device: an ability list, plus id, name, type, firmware, MAC,
 * manufacturer and model as strings. No setter exists, so the values come only from reflective
 * filling or deserialisation.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class DevInfo implements Serializable {
    private List<String> ability;
    private String device_id;
    private String device_name;
    private String device_type;
    private String firmware;
    private String mac;
    private String manufacture;
    private String model;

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
}
