/*
 * Holds gathering-density alarm settings for one channel: on/off and metadata flags, interval,
 * threshold, sensitivity and timing integers, two capacity limits and a list of AlarmRegion areas.
 * The max_region_cnt and max_point_cnt fields state limits, but no setter enforces them, so
 * setRegion accepts any list, including one longer than max_region_cnt, or null. Boolean values
 * are read through isX methods and all others through getX, which matters to any code that finds
 * properties by accessor name.
 */
package com.huawei.holosens.bean.smart;

import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import java.util.List;

public class CrowdBaseResult
{
    /**
     * 聚集密度报警间隔
     */
    private int alarm_interval;
    
    /**
     * 聚集率报警阈值
     */
    private int alarm_threshold;
    
    /**
     * 通道编号
     */
    private int channel_id;
    
    /**
     * 是否开启
     */
    private boolean enable;
    
    /**
     * 单个区域最大顶点个数
     */
    private int max_point_cnt;
    
    /**
     * 最大区域个数
     */
    private int max_region_cnt;
    
    /**
     * 区域信息
     */
    private List<AlarmRegion> region;
    
    /**
     * 是否上报元数据
     */
    private boolean send_metadata;
    
    /**
     * 算法灵敏度
     */
    private int sensitivity;
    
    /**
     * 时间间隔
     */
    private int single_time;
    
    
    /**
     * Getters return the stored values unchanged; an instance that was never filled in reports 0
     * for every int, false for both flags and null for region.
     */
    public int getAlarm_interval()
    {
        return this.alarm_interval;
    }
    
    public int getAlarm_threshold()
    {
        return this.alarm_threshold;
    }
    
    public int getChannel_id()
    {
        return this.channel_id;
    }
    
    public int getMax_point_cnt()
    {
        return this.max_point_cnt;
    }
    
    public int getMax_region_cnt()
    {
        return this.max_region_cnt;
    }
    
    public List<AlarmRegion> getRegion()
    {
        return this.region;
    }
    
    public int getSensitivity()
    {
        return this.sensitivity;
    }
    
    public int getSingle_time()
    {
        return this.single_time;
    }
    
    public boolean isEnable()
    {
        return this.enable;
    }
    
    public boolean isSend_metadata()
    {
        return this.send_metadata;
    }
    
    public void setAlarm_interval(int alarm_interval)
    {
        this.alarm_interval = alarm_interval;
    }
    
    public void setAlarm_threshold(int alarm_threshold)
    {
        this.alarm_threshold = alarm_threshold;
    }
    
    public void setChannel_id(int channel_id)
    {
        this.channel_id = channel_id;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public void setMax_point_cnt(int max_point_cnt)
    {
        this.max_point_cnt = max_point_cnt;
    }
    
    public void setMax_region_cnt(int max_region_cnt)
    {
        this.max_region_cnt = max_region_cnt;
    }
    
    /**
     * Keeps the caller's list itself, not a copy, so areas added to that list later also appear
     * through getRegion.
     */
    public void setRegion(List<AlarmRegion> region)
    {
        this.region = region;
    }
    
    public void setSend_metadata(boolean send_metadata)
    {
        this.send_metadata = send_metadata;
    }
    
    public void setSensitivity(int sensitivity)
    {
        this.sensitivity = sensitivity;
    }
    
    public void setSingle_time(int single_time)
    {
        this.single_time = single_time;
    }
    
}
