/*
 * Wraps a list of DefenceTimeBean slots, returned as held or null.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class DefenceTimeListBean {
    private List<DefenceTimeBean> defence_times;

    public List<DefenceTimeBean> getDefence_times() {
        return defence_times;
    }
}
