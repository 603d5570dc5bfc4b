package com.huawei.holobase.bean;

public class FaceGroup {
    private String face_group_id;
    private String face_group_name;
    private int id;
    private String name;

    public String getFace_group_id() {
        return face_group_id;
    }

    public String getFace_group_name() {
        return face_group_name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
