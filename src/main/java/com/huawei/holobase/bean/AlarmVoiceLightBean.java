/*
 * Holds audio and indicator-light settings for an alarm: audio count and switch, file name, and
 * blink frequency, switch and duration. Every value is kept as a String, including the ones that
 * are numbers or on/off states.
 */
package com.huawei.holobase.bean;

public class AlarmVoiceLightBean {

    /**
     * A count stored as a String; it must be parsed before numeric use.
     */
    private String audio_count; //音频播放次数
    /**
     * On/off state as a String rather than a boolean, so the accepted spellings are whatever the
     * setter is given.
     */
    private String audio_switch; //音频开关是否打开
    private String file_name; //文件名
    /**
     * Numeric meaning, but String storage, as with the other fields.
     */
    private String twinkle_fre; //指示灯闪烁频率
    private String twinkle_switch; //指示灯是否闪烁
    private String twinkle_time; //指示灯闪烁持续时间

    public String getAudio_count() {
        return audio_count;
    }

    public String getAudio_switch() {
        return audio_switch;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getTwinkle_fre() {
        return twinkle_fre;
    }

    public String getTwinkle_switch() {
        return twinkle_switch;
    }

    public String getTwinkle_time() {
        return twinkle_time;
    }

    public void setAudio_count(String audio_count) {
        this.audio_count = audio_count;
    }

    public void setAudio_switch(String audio_switch) {
        this.audio_switch = audio_switch;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setTwinkle_fre(String twinkle_fre) {
        this.twinkle_fre = twinkle_fre;
    }

    public void setTwinkle_switch(String twinkle_switch) {
        this.twinkle_switch = twinkle_switch;
    }

    public void setTwinkle_time(String twinkle_time) {
        this.twinkle_time = twinkle_time;
    }
}
