package com.huawei.holobase.bean;

public class SearchAccountBean {
    private String items;

    public String getItems() {
        return items;
    }
}
