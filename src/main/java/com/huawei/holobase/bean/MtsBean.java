package com.huawei.holobase.bean;

public class MtsBean {
    private String mts_list;
    private String token;

    public String getMts_list() {
        return mts_list;
    }

    public String getToken() {
        return token;
    }
}
