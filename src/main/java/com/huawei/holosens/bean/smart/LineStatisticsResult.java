/*
 * Holds passenger-flow statistics settings for one channel: enable, report and midnight-clear
 * flags; alarm count, interval and threshold; sensitivity and timing integers; lists of AlarmLine
 * and AlarmRegion; and three capacity limits. The limits max_line_cnt, max_region_cnt and
 * max_point_cnt are stored beside the lists they describe, but no setter checks a list against
 * them. Every accessor simply reads or writes one field, so the object carries no derived state,
 * and its values are only as consistent as whoever fills them in.
 */
package com.huawei.holosens.bean.smart;

import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import java.util.List;

public class LineStatisticsResult
{
    /**
     * 客流统计规则报警数目
     */
    private int alarm_count;
    
    /**
     * 报警间隔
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
     * 是否开启客流统计
     */
    private boolean enable;
    
    /**
     * 虚拟关注线
     */
    private List<AlarmLine> line;
    
    /**
     * Stored independently of line; setLine accepts a list of any length, for example three lines
     * even when this holds 2.
     */
    private int max_line_cnt;
    
    /**
     * 单个区域最大顶点个数
     */
    private int max_point_cnt;
    
    /**
     * 最大区域个数
     */
    private int max_region_cnt;
    
    /**
     * 是否午夜清零
     */
    private boolean midnight_clean;
    
    /**
     * 区域信息
     */
    private List<AlarmRegion> region;
    
    /**
     * 开关
     */
    private boolean report_enable;
    
    /**
     * 间隔时间
     */
    private int report_interval;
    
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
     * Stays 0 until set; nothing here counts the entries in line or region to fill it, so it need
     * not match the size of either list.
     */
    public int getAlarm_count()
    {
        return this.alarm_count;
    }
    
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
    
    public List<AlarmLine> getLine()
    {
        return this.line;
    }
    
    public int getMax_line_cnt()
    {
        return this.max_line_cnt;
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
    
    /**
     * report_interval is kept apart from report_enable. Setting an interval does not turn
     * reporting on, and a disabled report keeps whatever interval was last set.
     */
    public int getReport_interval()
    {
        return this.report_interval;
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
    
    public boolean isMidnight_clean()
    {
        return this.midnight_clean;
    }
    
    public boolean isReport_enable()
    {
        return this.report_enable;
    }
    
    public boolean isSend_metadata()
    {
        return this.send_metadata;
    }
    
    public void setAlarm_count(int alarm_count)
    {
        this.alarm_count = alarm_count;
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
    
    /**
     * Keeps the caller's list by reference, so an AlarmLine added to it later also appears through
     * getLine; passing null makes getLine return null.
     */
    public void setLine(List<AlarmLine> line)
    {
        this.line = line;
    }
    
    public void setMax_line_cnt(int max_line_cnt)
    {
        this.max_line_cnt = max_line_cnt;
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
     * Each boolean flag defaults to false, so an instance that was never configured reports the
     * main switch, reporting, midnight clearing and metadata all as off.
     */
    public void setMidnight_clean(boolean midnight_clean)
    {
        this.midnight_clean = midnight_clean;
    }
    
    public void setRegion(List<AlarmRegion> region)
    {
        this.region = region;
    }
    
    public void setReport_enable(boolean report_enable)
    {
        this.report_enable = report_enable;
    }
    
    public void setReport_interval(int report_interval)
    {
        this.report_interval = report_interval;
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
