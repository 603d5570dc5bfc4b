package com.huawei.holobase.bean;

import java.io.Serializable;

public class FrequencyFaceBean implements Serializable {
    private int frequency;
    private String last_pic;

    public int getFrequency() {
        return frequency;
    }

    public String getLast_pic() {
        return last_pic;
    }
}
