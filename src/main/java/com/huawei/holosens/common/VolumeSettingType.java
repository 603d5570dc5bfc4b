/*
 * String keys for the volume settings: system sound, alarm ringtone, two-way voice and one-way
 * voice.
 */
package com.huawei.holosens.common;

public interface VolumeSettingType {

    /**
     * 系统声音
     */
    String VOICE_TYPE_SYSTEM = "SYSTEM";

    /**
     * 报警铃声
     */
    String VOICE_TYPE_ALARM = "ALARM";

    /**
     * 双向语音
     */
    String VOICE_TYPE_TALK = "TALK";

    /**
     * 单向语音
     */
    String VOICE_TYPE_REVERSE_CALL = "REVERSE_CALL";
}
