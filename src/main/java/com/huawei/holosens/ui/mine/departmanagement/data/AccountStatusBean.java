/*
 * Gson-mapped, Serializable holder pairing an account name with an integer status code, read from
 * the "account" and "status" JSON keys.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountStatusBean implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("account")
    public String account;

    public String getAccount() {
        return account;
    }

    public int getStatus() {
        return status;
    }
}
