/*
 * Holds an md5 string and a voice string, both only read here.
 */
package com.huawei.holobase.bean;

public class TextToVoiceResult {
    private String md5;
    private String voice;

    public String getMd5() {
        return md5;
    }

    public String getVoice() {
        return voice;
    }
}
