package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.R;

/**
 * Task handling states, each with a display string and a numeric value.
 */
public enum TaskStatus {


    UNHANDLED(R.string.task_unhandled, 0), HANDLING(R.string.task_handling, 1), HANDLED(R.string.task_handled, 2),
    /**
     * UNKNOWN has no string resource (-1), so callers must check before resolving textRes.
     */
    UNKNOWN(-1, 3);

    public final int textRes;
    public final int value;

    TaskStatus(int textRes, int value) {
        this.textRes = textRes;
        this.value = value;
    }
}
