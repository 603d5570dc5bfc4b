/*
 * Groups an organization list and a device list, read from org_list and device_list. It also holds
 * a DeviceListBean that has no SerializedName and is matched only by its field name. DevOrgBean
 * stores one of these, so its contents take part in that bean's serialization.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import java.io.Serializable;
import java.util.List;

public class DevOrgs implements Serializable {
    /**
     * Keep this version id fixed: changing it breaks reading back instances serialized earlier.
     */
    private static final long serialVersionUID = -218212623794258342L;
    @SerializedName("device_list")
    private List<DevBean> deviceList;
    @SerializedName("org_list")
    private List<DevOrgBean> orgList;
    private DeviceListBean mHomeDeviceList;

    public List<DevBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DevBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<DevOrgBean> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<DevOrgBean> orgList) {
        this.orgList = orgList;
    }

    public DeviceListBean getHomeDeviceList() {
        return mHomeDeviceList;
    }

    public void setHomeDeviceList(DeviceListBean homeDeviceList) {
        mHomeDeviceList = homeDeviceList;
    }

}
