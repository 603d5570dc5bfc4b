/*
 * Gson target for a response whose alarms array becomes a list of Message rows; getAlarms returns
 * null when the key is missing.
 */
package com.huawei.holosens.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Message;

import java.util.List;

public class AlarmListBean {
    @SerializedName("alarms")
    private List<Message> mAlarms;

    public List<Message> getAlarms() {
        return mAlarms;
    }
}
