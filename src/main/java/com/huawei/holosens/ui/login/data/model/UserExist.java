/*
 * Gson-mapped existence flag: isExist is true only for 1, so 0, any other value or a missing key
 * gives false.
 */
package com.huawei.holosens.ui.login.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Used for checking if user exists.
 */
public class UserExist {
    @SerializedName("isExist")
    private int mIsExist;

    public int getIsExist() {
        return this.mIsExist;
    }

    public boolean isExist() {
        return this.mIsExist == 1;
    }

    public void setIsExist(int isExist) {
        this.mIsExist = isExist;
    }
}
