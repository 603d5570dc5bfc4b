/*
 * Describes one task as read by Gson: algorithm mode, task id, uuid and a nested BussinessStatus
 * of switches, each under the key given in its @SerializedName.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

public class TaskInfo {

    @SerializedName("algMode")
    private int mAlgMode;

    /**
     * 业务状态
     */
    @SerializedName("bussinessStatus")
    private BussinessStatus mBussinessStatus;

    /**
     * 任务Id
     */
    @SerializedName("taskId")
    private int mTaskId;

    /**
     * 任务UUID
     */
    @SerializedName("uuid")
    private String mUuid;

    public int getAlgMode() {
        return mAlgMode;
    }

    /**
     * Returns null when the reply had no bussinessStatus object, since Gson leaves an absent field
     * at its default; check for null before calling hasTargetStatistic or isTargetStatisticEnable.
     */
    public BussinessStatus getBussinessStatus() {
        return mBussinessStatus;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setAlgMode(int algMode) {
        mAlgMode = algMode;
    }

    public void setBussinessStatus(BussinessStatus bussinessStatus) {
        mBussinessStatus = bussinessStatus;
    }

    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
