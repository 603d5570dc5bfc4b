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
}
