/*
 * Gson model for one voice entry: JSON keys voice_adjust and voice_type fill an int adjustment and
 * a string type, which stay 0 and null when a key is absent.
 */
package com.huawei.holosens.data.model.device;

import com.google.gson.annotations.SerializedName;

public class VolumeSetting {
    @SerializedName("voice_adjust")
    int mVoiceAdjust;
    @SerializedName("voice_type")
    String mVoiceType;

    public VolumeSetting() {
    }

    public int getVoiceAdjust() {
        return mVoiceAdjust;
    }

    public String getVoiceType() {
        return mVoiceType;
    }

    public void setVoiceAdjust(int voiceAdjust) {
        mVoiceAdjust = voiceAdjust;
    }

    public void setVoiceType(String voiceType) {
        mVoiceType = voiceType;
    }
}
