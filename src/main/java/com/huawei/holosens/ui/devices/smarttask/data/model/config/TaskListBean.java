package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Work-mode query result: the channel's algorithm mode and its tasks.
 */
public class TaskListBean {

    @SerializedName("algMode")
    private int mAlgMode;

    @SerializedName("taskList")
    private List<TaskInfo> mTaskList;

    public int getAlgMode() {
        return mAlgMode;
    }

    public List<TaskInfo> getTaskList() {
        return mTaskList;
    }

    /**
     * Whether the result carries no business switches: no task, or a first task without them.
     */
    public boolean isBusinessEmpty() {
        return getBusinessStatus() == null;
    }

    /**
     * The business switches of the channel's first task, or null when there are none.
     */
    public BussinessStatus getBusinessStatus() {
        if (mTaskList == null || mTaskList.isEmpty() || mTaskList.get(0) == null) {
            return null;
        }
        return mTaskList.get(0).getBussinessStatus();
    }
}
