/*
 * Holds one user's account, nickname, department name, status and role as parsed by Gson, plus a
 * currentOrgName the caller sets for comparison. isInCurrentOrg compares the department name
 * against that value, and isRoleLocked treats status 0 as locked.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("account")
    public String account;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("user_org_name")
    public String orgName;
    @SerializedName("user_status")
    public int status;
    @SerializedName("user_role")
    public String role;

    @Ignore
    public String currentOrgName;

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 用户的部门名称是否和当前层级的部门名称相同
     * @return true / false
     */
    public boolean isInCurrentOrg() {
        // Both names must be non-empty and equal. For example, two null names, or two empty ones,
        // give false rather than true.
        return !TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(currentOrgName) && orgName.equals(currentOrgName);
    }

    /**
     * 人员角色是否锁定：邀请尚未生效（状态 0）的人员不可变更角色
     * @return true / false
     */
    public boolean isRoleLocked() {
        // Only status 0 locks the role; 1, 2 or any other code leaves it editable.
        return status == 0;
    }

    public void setCurrentOrgName(String currentOrgName) {
        this.currentOrgName = currentOrgName;
    }
}
