package com.huawei.holosens.ui.devices.smarttask.alarmplan;

/**
 * What the period list of the plan edit screen reports to the screen.
 */
public interface AlarmPlanAddDisturb {
    /**
     * The picked periods changed: allSelected whether every period is picked.
     */
    void updateSelectAll(Boolean allSelected, int selectCount);

    /**
     * The start (isStart) or the end time of a period was tapped to be edited.
     */
    void onItemSwitched(DefenceTimeBean periodBean, boolean isStart);
}
