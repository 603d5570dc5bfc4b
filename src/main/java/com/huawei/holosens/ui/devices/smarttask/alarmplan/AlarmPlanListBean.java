/*
 * Plan list payload; when defenceTimes is null, the activity skips regrouping.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import java.util.List;

public class AlarmPlanListBean {

    public List<DefenceTimeBean> defenceTimes;

    public List<DefenceTimeBean> getDefenceTimes() {
        return defenceTimes;
    }
}
