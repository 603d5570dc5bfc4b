/*
 * Mutable holder of face attribute settings for one channel: a main enable flag, mask alarm enable
 * and condition flags, and a mask alarm interval, with plain accessors.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

public class FaceAttrParam {

    private int channel_id;
    private boolean enable;
    private boolean mask_alarm_condition;
    /**
     * mask_alarm_enable and mask_alarm_condition are independent booleans. Nothing here ties
     * either one to enable or requires mask_alarm_interval to be positive.
     */
    private boolean mask_alarm_enable;
    private int mask_alarm_interval;

    public int getChannel_id() {
        return channel_id;
    }

    public int getMask_alarm_interval() {
        return mask_alarm_interval;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isMask_alarm_condition() {
        return mask_alarm_condition;
    }

    public boolean isMask_alarm_enable() {
        return mask_alarm_enable;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMask_alarm_condition(boolean mask_alarm_condition) {
        this.mask_alarm_condition = mask_alarm_condition;
    }

    public void setMask_alarm_enable(boolean mask_alarm_enable) {
        this.mask_alarm_enable = mask_alarm_enable;
    }

    public void setMask_alarm_interval(int mask_alarm_interval) {
        this.mask_alarm_interval = mask_alarm_interval;
    }
}
