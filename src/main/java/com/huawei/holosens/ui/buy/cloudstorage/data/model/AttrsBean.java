/*
 * Holds one coded numeric attribute of a product, read by Gson from the attr_code and attr_value
 * keys; ResourcesBean searches a list of these for the storage day count.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 云存储产品属性
 */
public class AttrsBean implements Serializable {
    @SerializedName("attr_code")
    private String mAttrCode;

    /**
     * Kept as a float, so a whole value such as 7 arrives as 7.0 and readers cast it back to int.
     */
    @SerializedName("attr_value")
    private float mAttrValue;

    public String getAttrCode() {
        return mAttrCode;
    }

    public float getAttrValue() {
        return mAttrValue;
    }

    public void setAttrCode(String attrCode) {
        this.mAttrCode = attrCode;
    }

    public void setAttrValue(float attrValue) {
        this.mAttrValue = attrValue;
    }
}
