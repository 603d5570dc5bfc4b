package com.huawei.holobase.bean;

public class StatisticBean {
    private String in;
    private String out;

    public String getIn() {
        return in;
    }

    public String getOut() {
        return out;
    }
}
