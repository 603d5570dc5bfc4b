/*
 * Holds a perimeter statistics type string and whether it is selected.
 */
package com.huawei.holosens.ui.home.live.bean;

/**
 * 周界统计类型
 *
 */

public class PerimeterTypeBean {
    private String mType;

    private boolean mIsSelected;

    /**
     * Builds an instance through the setters in one step; neither value is checked, so a null type
     * is stored as given.
     */
    public static PerimeterTypeBean from(String type, boolean isSelected) {
        PerimeterTypeBean perimeterTypeBean = new PerimeterTypeBean();
        perimeterTypeBean.setType(type);
        perimeterTypeBean.setSelected(isSelected);
        return perimeterTypeBean;
    }

    public String getType() {
        return mType;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
