/*
 * One entry of an organization tree, filled by Gson from the "device_org_*" keys or built directly
 * with all three values. It is Serializable so it can be passed as a whole object, and it has
 * getters only, so its values are fixed once set.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 组织架构中的一项
 *
 */
public class SingleOrganizationInfo implements Serializable {
    @SerializedName("device_org_id")
    private String mDeviceOrgId;

    @SerializedName("device_org_name")
    private String mDeviceOrgName;

    /**
     * Defaults to 0 when the key is missing from the response.
     */
    @SerializedName("device_org_level")
    private int mDeviceOrgLevel;

    /**
     * No-argument form used by Gson, which then sets the fields from JSON.
     */
    public SingleOrganizationInfo() {
    }

    public SingleOrganizationInfo(String deviceOrgId, String deviceOrgName, int deviceOrgLevel) {
        this.mDeviceOrgId = deviceOrgId;
        this.mDeviceOrgName = deviceOrgName;
        this.mDeviceOrgLevel = deviceOrgLevel;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public int getDeviceOrgLevel() {
        return mDeviceOrgLevel;
    }

    public String getDeviceOrgName() {
        return mDeviceOrgName;
    }
}
