package com.huawei.holobase.bean;

import java.util.List;

public class OsdBean {
    private List<Object> attr;

    public List<Object> getAttr() {
        return attr;
    }
}
