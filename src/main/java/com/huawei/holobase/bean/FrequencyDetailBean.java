package com.huawei.holobase.bean;

import java.util.List;

public class FrequencyDetailBean {
    private String visit_date;
    private List<FrequencyDetailItemBean> visit_records;

    public String getVisit_date() {
        return visit_date;
    }

    public List<FrequencyDetailItemBean> getVisit_records() {
        return visit_records;
    }
}
