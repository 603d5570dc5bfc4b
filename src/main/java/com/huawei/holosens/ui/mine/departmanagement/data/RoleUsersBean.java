/*
 * Gson-mapped pair of counts, current_num and admin_num, exposed read-only through getters. Both
 * stay 0 when their keys are missing.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoleUsersBean implements Serializable {

    @SerializedName("current_num")
    public int currentNum;

    @SerializedName("admin_num")
    public int adminNum;

    public int getAdminNum() {
        return adminNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }
}
