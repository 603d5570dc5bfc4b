package com.huawei.holobase.bean;

public class NotAlarmBean {
    private String time_list;

    public String getTime_list() {
        return time_list;
    }
}
