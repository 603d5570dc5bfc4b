/*
 * Tracks which PTZ control is selected using the PtzType codes, starting at zoom. The three checks
 * each test one code, and PTZ_TYPE_ROTATION has no check here, though setCurrentType accepts any
 * value.
 */
package com.huawei.holosens.ui.home.live.bean;

/**
 * ptz选择的大类型，包括焦距/光圈/变倍
 */
public class PtzStatus {
    private int mCurrentType;

    public PtzStatus() {
        setCurrentType(PtzType.PTZ_TYPE_ZOOM);
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    public boolean isFocusFar() {
        return mCurrentType == PtzType.PTZ_TYPE_FOCUS_FAR;
    }

    public boolean isIris() {
        return mCurrentType == PtzType.PTZ_TYPE_IRIS;
    }

    public boolean isZoom() {
        return mCurrentType == PtzType.PTZ_TYPE_ZOOM;
    }

    public void setCurrentType(int currentType) {
        mCurrentType = currentType;
    }
}
