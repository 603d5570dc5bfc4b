package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model; lastPic comes from the "last_pic" key and stays null when absent.
 */
public class FrequencyFaceBean implements Serializable {
    @SerializedName("last_pic")
    public String lastPic;

    public String getLastPic() {
        return lastPic;
    }
}
