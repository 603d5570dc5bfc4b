package com.huawei.holobase.bean;

import java.util.List;

public class UpdateCheckBean {
    private List<Object> packages;

    public List<Object> getPackages() {
        return packages;
    }
}
