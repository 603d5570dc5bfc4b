package com.huawei.holobase.bean;

public class FrequencyFaceBean {
    private int frequency;
    private String last_pic;

    public int getFrequency() {
        return frequency;
    }

    public String getLast_pic() {
        return last_pic;
    }
}
