/*
 * Holds a single rotation angle, carried as a string under the rotation_angle key, with no numeric
 * check on its value.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设置镜像翻转
 */
public class RotationAngleBean {

    @SerializedName("rotation_angle")
    private String mRotationAngle;

    public String getRotationAngle() {
        return mRotationAngle;
    }


    public void setRotationAngle(String rotationAngle) {
        mRotationAngle = rotationAngle;
    }
}
