package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

/**
 * 免打扰时段选中代理
 *
 */
public interface DisturbDelegate {
    /**
     * 时间段选中/勾选状态发生改变的回调
     */
    void onSelectionChanged(Boolean isAllSelected, int selectedCount);

    /**
     * 点击时间的回调
     *
     * @param timeBean  当前点击的免打扰时段
     * @param isStartEl 开始/结束时间控件
     */
    void onTimeChecked(AlarmSwitch.TimeListBean timeBean, boolean isStartEl);
}
