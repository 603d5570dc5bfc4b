/*
 * Mutable holder that pairs a ViewChannelBean with two int selectors, dateType and heatType. Every
 * field has a getter and a setter and none is checked, so zero and null are accepted.
 */
package com.huawei.holobase.bean;

public class HeatMapCacheBean {
    private int dateType;
    private ViewChannelBean device;
    private int heatType;

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public ViewChannelBean getDevice() {
        return device;
    }

    public void setDevice(ViewChannelBean device) {
        this.device = device;
    }

    public int getHeatType() {
        return heatType;
    }

    public void setHeatType(int heatType) {
        this.heatType = heatType;
    }
}
