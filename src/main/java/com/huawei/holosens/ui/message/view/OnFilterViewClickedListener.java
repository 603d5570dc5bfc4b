/*
 * Callbacks FilterView sends for area clicks and alarm-type selection changes.
 */
package com.huawei.holosens.ui.message.view;

public interface OnFilterViewClickedListener {
    void onPrevClicked();

    void onDateClicked();

    void onFilterClicked();

    void onAlarmTypesChanged(String alarmTypes);
}
