package com.huawei.holobase.bean;

import java.util.List;

public class MtsJvmpListBean {
    private List<Object> devices;

    public List<Object> getDevices() {
        return devices;
    }
}
