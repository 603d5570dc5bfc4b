/*
 * Holds two lists of the same item type, visit_date and visit_records; each item holds just a snap
 * time string.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class FrequencyDetailBean {
    private List<FrequencyDetailItemBean> visit_date;
    private List<FrequencyDetailItemBean> visit_records;

    public List<FrequencyDetailItemBean> getVisit_date() {
        return visit_date;
    }

    public List<FrequencyDetailItemBean> getVisit_records() {
        return visit_records;
    }
}
