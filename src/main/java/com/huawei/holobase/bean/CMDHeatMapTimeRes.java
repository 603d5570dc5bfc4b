package com.huawei.holobase.bean;

import java.util.List;

public class CMDHeatMapTimeRes {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
