package com.huawei.holobase.bean;

public class CustomerAnalysisBean {
    private String age;
    private String gender;

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
