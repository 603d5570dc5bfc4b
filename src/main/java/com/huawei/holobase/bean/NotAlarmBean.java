/*
 * Holds a list of DisPushTime entries, read through one getter and set nowhere in the class.
 */
package com.huawei.holobase.bean;

import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushTime;

import java.util.List;

public class NotAlarmBean {
    private List<DisPushTime> time_list;

    public List<DisPushTime> getTime_list() {
        return time_list;
    }
}
