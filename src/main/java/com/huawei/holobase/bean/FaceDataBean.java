package com.huawei.holobase.bean;

import java.util.List;

public class FaceDataBean {
    private List<Object> faces;

    public List<Object> getFaces() {
        return faces;
    }
}
