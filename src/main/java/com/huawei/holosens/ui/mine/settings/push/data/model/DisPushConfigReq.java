/*
 * Request model for a do-not-push setting: user, alarm type, an optional operation type and a list
 * of time windows. Objects are built through either constructor and then turned into a request
 * parameter map with toParam, which leaves out the optional parts when they are absent.
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DisPushConfigReq {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("alarm_type")
    private String alarmType;

    @SerializedName("operation_type")
    private String operationType;

    @SerializedName("time_list")
    private List<DisPushTime> timeList;

    /**
     * Leaves operationType null, so toParam omits that key.
     */
    public DisPushConfigReq(String userId, String alarmType, List<DisPushTime> timeList) {
        this.userId = userId;
        this.alarmType = alarmType;
        this.timeList = timeList;
    }

    public DisPushConfigReq(String userId, String alarmType, String operationType, List<DisPushTime> timeList) {
        this.userId = userId;
        this.alarmType = alarmType;
        this.operationType = operationType;
        this.timeList = timeList;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getOperationType() {
        return operationType;
    }

    public List<DisPushTime> getTimeList() {
        return timeList;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setTimeList(List<DisPushTime> timeList) {
        this.timeList = timeList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * LinkedHashMap keeps insertion order, so keys come out as user_id, alarm_type, then any
     * optional keys. user_id and alarm_type are always added, even when null; time_list is added
     * only for a non-empty list, so an empty list and null give the same map.
     */
    public Map<String, Object> toParam() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("alarm_type", alarmType);
        if (operationType != null) {
            params.put("operation_type", operationType);
        }
        if (timeList != null && timeList.size() > 0) {
            params.put("time_list", timeList);
        }
        return params;
    }
}
