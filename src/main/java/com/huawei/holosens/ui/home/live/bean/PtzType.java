/*
 * Integer codes for the selected PTZ control, stored and compared by PtzStatus.
 */
package com.huawei.holosens.ui.home.live.bean;

public class PtzType {
    // PTZ的选中类型
    public static final int PTZ_TYPE_ZOOM = 0;
    public static final int PTZ_TYPE_FOCUS_FAR = 1;
    public static final int PTZ_TYPE_IRIS = 2;
    public static final int PTZ_TYPE_ROTATION = 3;
}
