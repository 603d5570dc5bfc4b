/*
 * Holds one query result as two lists: organizations from device_orgs, and devices matched by the
 * field name devices. Either list stays null when its key is absent from the JSON.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevOrgQuery {
    @SerializedName("device_orgs")
    private List<DevOrgBean> deviceOrgs;
    private List<DevBean> devices;

    public List<DevOrgBean> getDeviceOrgs() {
        return deviceOrgs;
    }

    public void setDeviceOrgs(List<DevOrgBean> deviceOrgs) {
        this.deviceOrgs = deviceOrgs;
    }

    public List<DevBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevBean> devices) {
        this.devices = devices;
    }

}
