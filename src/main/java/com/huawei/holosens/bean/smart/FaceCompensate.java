/*
 * Holds face fill-light settings: an on/off flag plus an integer exposure duration and an integer
 * level.
 */
package com.huawei.holosens.bean.smart;

/**
 * 人脸补光
 */
public class FaceCompensate
{
    private boolean enable;
    
    private int face_exposure_duration;
    
    /**
     * Level and exposure duration are stored without bounds and read 0 until set, which is the
     * same value a disabled setting would carry.
     */
    private int level;
    
    public int getFace_exposure_duration()
    {
        return this.face_exposure_duration;
    }
    
    public int getLevel()
    {
        return this.level;
    }
    
    public boolean isEnable()
    {
        return this.enable;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public void setFace_exposure_duration(int face_exposure_duration)
    {
        this.face_exposure_duration = face_exposure_duration;
    }
    
    public void setLevel(int level)
    {
        this.level = level;
    }
}
