/*
 * Gson model describing an algorithm app: its names in two languages, a description, an image
 * reference and a numeric version, with plain getters and setters.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

public class AlgoInfo {

    /**
     * The JSON keys mix capitalized and snake_case forms, so each must match the payload exactly
     * or the field stays null.
     */
    @SerializedName("AppName")
    private String mAppName;
    @SerializedName("appName_en")
    private String mAppNameEn;
    @SerializedName("Description")
    private String mDescription;
    @SerializedName("NormalImage")
    private String mNormalImage;
    /**
     * Parsed as an int, so a non-numeric value makes Gson fail deserialization.
     */
    @SerializedName("Version")
    private int mVersion;

    public String getAppName() {
        return mAppName;
    }

    public String getAppNameEn() {
        return mAppNameEn;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getNormalImage() {
        return mNormalImage;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setAppNameEn(String appNameEn) {
        this.mAppNameEn = appNameEn;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setNormalImage(String normalImage) {
        this.mNormalImage = normalImage;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }
}
