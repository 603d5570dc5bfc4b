/*
 * Gson model for the reply to creating a device organization, holding only the new organization's
 * id.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用途：新增组织返回数据
 */
public class AddDeviceOrgBean {
    /**
     * 组织ID
     */
    @SerializedName("device_org_id")
    private String deviceOrgId;

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }
}
