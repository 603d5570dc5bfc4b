/*
 * Heat-map response holding a width, a height and the string under the JSON key rawBase64. Gson
 * fills these through their SerializedName keys. This class only stores the string and does not
 * decode it.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMDHeatMapRes implements Serializable {

    private static final long serialVersionUID = -8426654817427414851L;

    @SerializedName("height")
    private int mHeight;

    @SerializedName("rawBase64")
    private String mRawBase64;

    @SerializedName("width")
    private int mWidth;

    public int getHeight() {
        return mHeight;
    }

    public String getRawBase64() {
        return mRawBase64;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setRawBase64(String rawBase64) {
        mRawBase64 = rawBase64;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
