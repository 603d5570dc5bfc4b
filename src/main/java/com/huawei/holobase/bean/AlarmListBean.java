/*
 * Wraps two separate lists of AlarmBean, alarms and msgs; each getter returns its list as held,
 * null when it was never set.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class AlarmListBean {
    private List<AlarmBean> alarms;
    private List<AlarmBean> msgs;

    public List<AlarmBean> getAlarms() {
        return alarms;
    }

    public List<AlarmBean> getMsgs() {
        return msgs;
    }
}
