/*
 * Pairs a list of alarm ids with a flag for marking everything read; the constructor sets both,
 * and both stay reachable through public fields and getters.
 */
package com.huawei.holosens.ui.message.data;

import java.util.List;

public class AlarmReadRespBean {
    /**
     * 报警uuid列表
     */
    public List<String> alarmIds;
    /**
     * 是否全部已读
     */
    public boolean readAll;

    public AlarmReadRespBean(List<String> alarmIds, boolean readAll) {
        this.alarmIds = alarmIds;
        this.readAll = readAll;
    }

    public List<String> getAlarmIds() {
        return alarmIds;
    }

    public boolean isReadAll() {
        return readAll;
    }
}
