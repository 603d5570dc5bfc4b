/*
 * Holds one entry of the enterprises list in a login reply, filled by Gson from snake_case keys.
 * Role and status arrive as plain ints whose meanings are not defined here, and a missing key
 * leaves 0 for those and null for the id and name.
 */
package com.huawei.holosens.data.model.login;

import com.google.gson.annotations.SerializedName;

public class Enterprise {
    @SerializedName("enterprise_id")
    private String mEnterpriseId;

    @SerializedName("enterprise_name")
    private String mEnterpriseName;

    @SerializedName("user_role")
    private int mUserRole;

    @SerializedName("user_status")
    private int mUserStatus;

    public String getEnterpriseId() {
        return mEnterpriseId;
    }

    public String getEnterpriseName() {
        return mEnterpriseName;
    }

    public int getUserRole() {
        return mUserRole;
    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setEnterpriseId(String enterpriseId) {
        mEnterpriseId = enterpriseId;
    }

    public void setEnterpriseName(String enterprise_name) {
        mEnterpriseName = enterprise_name;
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }
}
