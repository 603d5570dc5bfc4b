/*
 * Carries one pushed alarm notice: alarm id and type as strings, a text content and an unread
 * count, each exposed through a plain getter and setter with no checks.
 */
package com.huawei.holosens.bean;

public class PushMessageBean
{
    private String alarm_id;
    
    private String alarm_type;
    
    private String content;
    
    /**
     * The three String fields stay null until set, but this count defaults to 0, so an unset value
     * cannot be told apart from a real zero.
     */
    private int unread_total;
    
    public String getAlarm_id()
    {
        return this.alarm_id;
    }
    
    public String getAlarm_type()
    {
        return this.alarm_type;
    }
    
    public String getContent()
    {
        return this.content;
    }
    
    public int getUnread_total()
    {
        return this.unread_total;
    }
    
    public void setAlarm_id(String alarm_id)
    {
        this.alarm_id = alarm_id;
    }
    
    public void setAlarm_type(String alarm_type)
    {
        this.alarm_type = alarm_type;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setUnread_total(int unread_total)
    {
        this.unread_total = unread_total;
    }
    
    
}
