/*
 * Gson model of one do-not-push time window with begin and end times, a status string and a window
 * id. clone copies all four fields into a new object, from builds a new window with status "open"
 * and no id, and mock returns a fixed 10:00:00–12:00:00 sample.
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import com.google.gson.annotations.SerializedName;

public class DisPushTime {

    @SerializedName("begin_time")
    private String beginTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Has no SerializedName, so Gson reads and writes it under the key "status".
     */
    private String status;

    @SerializedName("time_id")
    private String timeId;

    /**
     * Copies field by field; the strings themselves are shared, and a null argument throws
     * NullPointerException.
     */
    public static DisPushTime clone(DisPushTime time) {
        DisPushTime disPushTime = new DisPushTime();
        disPushTime.setTimeId(time.getTimeId());
        disPushTime.setStatus(time.getStatus());
        disPushTime.setBeginTime(time.getBeginTime());
        disPushTime.setEndTime(time.getEndTime());
        return disPushTime;
    }

    /**
     * timeId stays null, which Gson leaves out of the JSON by default.
     */
    public static DisPushTime from(String beginTime, String endTime) {
        DisPushTime disPushTime = new DisPushTime();
        disPushTime.setStatus("open");
        disPushTime.setBeginTime(beginTime);
        disPushTime.setEndTime(endTime);
        return disPushTime;
    }

    public static DisPushTime mock() {
        DisPushTime disPushTime = new DisPushTime();
        disPushTime.timeId = "time_id";
        disPushTime.status = "open";
        disPushTime.beginTime = "10:00:00";
        disPushTime.endTime = "12:00:00";
        return disPushTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }
}
