/*
 * Gathers face-detection settings for a channel: an enable flag, min and max size, detection
 * regions, face and body sensitivities, an alarm interval, two mode strings, three snapshot
 * objects and fill-light settings. Each setter just stores its value, so nothing keeps min_size at
 * or below max_size or checks the regions against any limit. Most fields use snake_case names with
 * accessors such as getMin_size, but speedCapSensitivity, timingCaptureTime and selectTime use
 * camelCase, so their property names differ in style from the rest.
 */
package com.huawei.holosens.bean.smart;

import java.util.List;

public class FaceDetParam
{
    private int channel_id;
    
    private boolean enable;
    
    private int min_size;
    
    private int max_size;
    
    private List<FaceRegion> region;
    
    private int face_sensitivity;
    
    private FullSnap full_snap;
    
    /**
     * The two strings, mode and capture_mode, are held separately, and the class does not tie one
     * to the other, so updating one leaves the other as it was.
     */
    private String mode;
    
    /**
     * Typed as FaceSnap, the same type as face_snap, so body and face snapshot settings share one
     * structure and are set from the same kind of object.
     */
    private FaceSnap body_snap;
    
    private int body_sensitivity;
    
    private int alarm_interval;
    
    private int speedCapSensitivity;
    
    private int timingCaptureTime;
    
    private int selectTime;
    
    /**
     * Null until setFace_compensate runs, and getFace_compensate returns that null rather than a
     * default FaceCompensate, so callers must check it before reading enable or level.
     */
    private FaceCompensate face_compensate;
    
    private FaceSnap face_snap;
    
    private String capture_mode;
    
    
    public int getAlarm_interval()
    {
        return this.alarm_interval;
    }
    
    public int getBody_sensitivity()
    {
        return this.body_sensitivity;
    }
    
    public FaceSnap getBody_snap()
    {
        return this.body_snap;
    }
    
    public String getCapture_mode()
    {
        return this.capture_mode;
    }
    
    public int getChannel_id()
    {
        return this.channel_id;
    }
    
    public FaceCompensate getFace_compensate()
    {
        return this.face_compensate;
    }
    
    public int getFace_sensitivity()
    {
        return this.face_sensitivity;
    }
    
    public FaceSnap getFace_snap()
    {
        return this.face_snap;
    }
    
    public FullSnap getFull_snap()
    {
        return this.full_snap;
    }
    
    public int getMax_size()
    {
        return this.max_size;
    }
    
    public int getMin_size()
    {
        return this.min_size;
    }
    
    public String getMode()
    {
        return this.mode;
    }
    
    public List<FaceRegion> getRegion()
    {
        return this.region;
    }
    
    public int getSelectTime()
    {
        return this.selectTime;
    }
    
    public int getSpeedCapSensitivity()
    {
        return this.speedCapSensitivity;
    }
    
    public int getTimingCaptureTime()
    {
        return this.timingCaptureTime;
    }
    
    public boolean isEnable()
    {
        return this.enable;
    }
    
    public void setAlarm_interval(int alarm_interval)
    {
        this.alarm_interval = alarm_interval;
    }
    
    public void setBody_sensitivity(int body_sensitivity)
    {
        this.body_sensitivity = body_sensitivity;
    }
    
    public void setBody_snap(FaceSnap body_snap)
    {
        this.body_snap = body_snap;
    }
    
    public void setCapture_mode(String capture_mode)
    {
        this.capture_mode = capture_mode;
    }
    
    public void setChannel_id(int channel_id)
    {
        this.channel_id = channel_id;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public void setFace_compensate(FaceCompensate face_compensate)
    {
        this.face_compensate = face_compensate;
    }
    
    public void setFace_sensitivity(int face_sensitivity)
    {
        this.face_sensitivity = face_sensitivity;
    }
    
    public void setFace_snap(FaceSnap face_snap)
    {
        this.face_snap = face_snap;
    }
    
    public void setFull_snap(FullSnap full_snap)
    {
        this.full_snap = full_snap;
    }
    
    public void setMax_size(int max_size)
    {
        this.max_size = max_size;
    }
    
    public void setMin_size(int min_size)
    {
        this.min_size = min_size;
    }
    
    public void setMode(String mode)
    {
        this.mode = mode;
    }
    
    /**
     * Stores the caller's list by reference, so later edits to that list show up through
     * getRegion.
     */
    public void setRegion(List<FaceRegion> region)
    {
        this.region = region;
    }
    
    public void setSelectTime(int selectTime)
    {
        this.selectTime = selectTime;
    }
    
    public void setSpeedCapSensitivity(int speedCapSensitivity)
    {
        this.speedCapSensitivity = speedCapSensitivity;
    }
    
    public void setTimingCaptureTime(int timingCaptureTime)
    {
        this.timingCaptureTime = timingCaptureTime;
    }
}
