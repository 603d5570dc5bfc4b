package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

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

    public int getValue() {
        return value;
    }

    /**
     * The shown name of the state; UNKNOWN has none and gives "".
     */
    public String getDescription() {
        return textRes == -1 ? "" : AppUtils.getStringById(textRes);
    }

    /**
     * The two handled states other than this one, in order, that a task can be moved to.
     */
    public TaskStatus[] getOtherStatus() {
        List<TaskStatus> others = new ArrayList<>();
        for (TaskStatus status : new TaskStatus[]{UNHANDLED, HANDLING, HANDLED}) {
            if (status != this) {
                others.add(status);
            }
        }
        return others.toArray(new TaskStatus[0]);
    }

    /**
     * The state of a value; an unknown value gives UNKNOWN.
     */
    public static TaskStatus getStatus(int value) {
        for (TaskStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }

    /**
     * The state shown under a name; an unknown name gives UNKNOWN.
     */
    public static TaskStatus getStatus(String description) {
        for (TaskStatus status : values()) {
            if (status != UNKNOWN && status.getDescription().equals(description)) {
                return status;
            }
        }
        return UNKNOWN;
    }

    /**
     * The icon of a state; UNKNOWN has none.
     */
    public static Drawable getImg(Context context, TaskStatus status) {
        switch (status) {
            case UNHANDLED:
                return ContextCompat.getDrawable(context, R.drawable.ic_task_unhandled);
            case HANDLING:
                return ContextCompat.getDrawable(context, R.drawable.ic_task_handling);
            case HANDLED:
                return ContextCompat.getDrawable(context, R.drawable.ic_task_handled);
            default:
                return null;
        }
    }
}
