/*
 * Parsed reply to a cancel-alarm request: a failure count plus a per-alarm list whose first entry
 * supplies the error code.
 */
package com.huawei.holosens.ui.message.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class CancelAlarmResp {
    @SerializedName("failed_num")
    public int failedNum;

    public int getFailedNum() {
        return failedNum;
    }


    public String getErrorCode() {
        // Returns an empty string when the list is null or empty, when its first entry or that
        // entry's result is null, or when the code is empty; entries after the first are never
        // read.
        if (ArrayUtil.isCollectionEmpty(alarmCancels) || alarmCancels.get(0) == null || alarmCancels.get(0).getResult() == null || TextUtils.isEmpty(alarmCancels.get(0).getResult().getCode())) {
            return "";
        }
        return alarmCancels.get(0).getResult().getCode();
    }

    @SerializedName("alarm_cancel")
    public List<AlarmCancelBean> alarmCancels;

    public static class AlarmCancelBean {
        @SerializedName("result")
        public Result result;

        public Result getResult() {
            return result;
        }
    }



}
