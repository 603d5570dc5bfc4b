/*
 * Gson wrapper in which the voice_list JSON array becomes a list of VolumeSetting entries; the
 * list stays null when the key is missing.
 */
package com.huawei.holosens.data.model.device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VolumeSettingBean {

    public VolumeSettingBean() {
    }

    @SerializedName("voice_list")
    private List<VolumeSetting> mVoiceList;

    public List<VolumeSetting> getVoiceList() {
        return mVoiceList;
    }

    public void setVoiceList(List<VolumeSetting> voiceList) {
        mVoiceList = voiceList;
    }
}
