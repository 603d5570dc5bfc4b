/*
 * Lists four voice choices, each bound at construction to a fixed string that getValue returns.
 * That string, not the constant name, is the value the enum exposes.
 */
package com.huawei.holosens.bean;

public enum VoiceTypeValue
{
    /**
     * 女声标准发音
     */
    WOMAN_STANDARD("XIAOQI"),
    
    /**
     * 男声标准发音
     */
    MAN_STANDARD("XIAOYU"),
    
    /**
     * 女生温声细语
     */
    WOMAN_GENTER("XIAOYAN"),
    
    /**
     * 童声
     */
    CHILID("XIAOWANG");

    private String value;
    
    private VoiceTypeValue(String value)
    {
        this.value = value;
    }
    
    public String getValue()
    {
        return this.value;
    }

}
