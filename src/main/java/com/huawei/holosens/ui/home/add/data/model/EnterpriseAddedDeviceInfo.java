package com.huawei.holosens.ui.home.add.data.model;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.List;

/**
 * A device just added in an enterprise, with the organization it went to and, once looked up,
 * that organization's whole path from the root.
 */
public class EnterpriseAddedDeviceInfo {
    public Device device;
    public DevOrgBean deviceOrg;
    public List<DevOrgBean> devOrgList;

    public EnterpriseAddedDeviceInfo(Device device, DevOrgBean deviceOrg) {
        this.device = device;
        this.deviceOrg = deviceOrg;
    }

    public Device getDevice() {
        return device;
    }

    public DevOrgBean getDeviceOrg() {
        return deviceOrg;
    }

    public List<DevOrgBean> getDevOrgList() {
        return devOrgList;
    }

    public void setWholePath(List<DevOrgBean> devOrgList) {
        this.devOrgList = devOrgList;
    }
}
