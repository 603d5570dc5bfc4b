/*
 * Carries a text-to-speech result as two strings; with no SerializedName annotations, Gson maps
 * them from JSON keys named voice and sha256.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * 文本转语音结果数据体
 */
public class TextToVoiceResult {
    private String voice;
    private String sha256;

    public String getSHA256() {
        return sha256;
    }

    public String getVoice() {
        return voice;
    }

    public void setSHA256(String sHA256) {
        sha256 = sHA256;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
