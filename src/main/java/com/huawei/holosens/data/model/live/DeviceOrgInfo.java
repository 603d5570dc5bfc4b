package com.huawei.holosens.data.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One organisation that a channel's device belongs to, as the server lists it in "orgList".
 */
public class DeviceOrgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("org_id")
    private String orgId;

    @SerializedName("org_name")
    private String orgName;

    @SerializedName("pid")
    private String pid;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPid() {
        return pid;
    }
}
