/*
 * Carries the single string returned under JSON key reserved_infor after a purchase is submitted,
 * read and written through plain accessors.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 资源购买提交响应信息
 */
public class OrderResultBean {
    @SerializedName("reserved_infor")
    private String mReservedInformation;

    public String getReservedInformation() {
        return mReservedInformation;
    }

    public void setReservedInformation(String reservedInformation) {
        this.mReservedInformation = reservedInformation;
    }
}
