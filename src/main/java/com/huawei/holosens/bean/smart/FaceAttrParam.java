/*
 * Stores face-attribute detection settings for one channel: a master switch, two mask-alarm flags
 * and a mask-alarm interval, each with a plain getter and setter.
 */
package com.huawei.holosens.bean.smart;

public class FaceAttrParam
{
    private int channel_id;
    
    /**
     * 人脸属性检测开关
     */
    private boolean enable;
    
    /**
     * Stored independently of mask_alarm_enable; nothing in this class links the two, so setting
     * one leaves the other unchanged, and both default to false.
     */
    private boolean mask_alarm_condition;
    
    /**
     * 是否打开口罩报警
     */
    private boolean mask_alarm_enable;
    
    /**
     * Defaults to 0 when never set; no range is checked, so a negative value passes through
     * exactly as given.
     */
    private int mask_alarm_interval;
    
    
    public int getChannel_id()
    {
        return this.channel_id;
    }
    
    public int getMask_alarm_interval()
    {
        return this.mask_alarm_interval;
    }
    
    public boolean isEnable()
    {
        return this.enable;
    }
    
    public boolean isMask_alarm_condition()
    {
        return this.mask_alarm_condition;
    }
    
    public boolean isMask_alarm_enable()
    {
        return this.mask_alarm_enable;
    }
    
    public void setChannel_id(int channel_id)
    {
        this.channel_id = channel_id;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public void setMask_alarm_condition(boolean mask_alarm_condition)
    {
        this.mask_alarm_condition = mask_alarm_condition;
    }
    
    public void setMask_alarm_enable(boolean mask_alarm_enable)
    {
        this.mask_alarm_enable = mask_alarm_enable;
    }
    
    public void setMask_alarm_interval(int mask_alarm_interval)
    {
        this.mask_alarm_interval = mask_alarm_interval;
    }
    
    
}
