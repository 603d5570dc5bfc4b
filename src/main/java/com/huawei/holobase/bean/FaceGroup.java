package com.huawei.holobase.bean;

public class FaceGroup {
    private String face_group_id;
    private String face_group_name;
    private String id;
    private String name;

    public String getFace_group_id() {
        return face_group_id;
    }

    public String getFace_group_name() {
        return face_group_name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
