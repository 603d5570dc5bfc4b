/*
 * Pairs a task count with the TaskStatus it belongs to. The count is a boxed Integer, so it can be
 * null and callers must check before unboxing.
 */
package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.ui.home.adapter.TaskStatus;

public class TaskCount {

    private Integer mCount;
    private TaskStatus mStatus;

    public TaskCount(Integer count, TaskStatus status) {
        this.mCount = count;
        this.mStatus = status;
    }

    public Integer getCount() {
        return mCount;
    }

    public TaskStatus getStatus() {
        return mStatus;
    }

    public void setCount(Integer count) {
        this.mCount = count;
    }

    public void setStatus(TaskStatus status) {
        this.mStatus = status;
    }

}
