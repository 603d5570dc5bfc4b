/*
 * Gson wrapper holding a list of do-not-push time windows under "time_list".
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotAlarmBean {

    @SerializedName("time_list")
    private List<DisPushTime> timeList;

    /**
     * Passing true gives an empty list, false gives a list holding one DisPushTime sample.
     */
    public static NotAlarmBean mock(boolean isNull) {
        NotAlarmBean notAlarmBean = new NotAlarmBean();
        notAlarmBean.timeList = new ArrayList<>();
        if (!isNull) {
            notAlarmBean.timeList.add(DisPushTime.mock());
        }
        return notAlarmBean;
    }

    public List<DisPushTime> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<DisPushTime> timeList) {
        this.timeList = timeList;
    }
}
