/*
 * Gson-mapped month response whose dates key holds the per-day MsgDate entries.
 */
package com.huawei.holosens.ui.message.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgMonthCalendar {
    @SerializedName("dates")
    public List<MsgDate> dates;

    public List<MsgDate> getDates() {
        return dates;
    }
}
