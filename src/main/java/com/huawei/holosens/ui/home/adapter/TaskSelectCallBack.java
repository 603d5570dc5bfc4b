package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.ui.home.data.model.ToggleMessage;

/**
 * What the task list asks of its screen: the selection changed, a task is moved to the left or
 * right bubble's state, and which way the bubble of a row opens.
 */
public interface TaskSelectCallBack {
    void TaskSelected(Boolean isOneChecked, int checkedNum);

    void TaskHandleL(ToggleMessage message);

    void TaskHandleR(ToggleMessage message);

    boolean getBubbleDirection(int boundY);
}
