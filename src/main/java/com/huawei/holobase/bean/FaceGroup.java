/*
 * A face group record with two id-name pairs, face_group_id with face_group_name and id with name.
 * Only id and name have setters, and nothing keeps the two pairs in step.
 */
package com.huawei.holobase.bean;

public class FaceGroup {
    private long face_group_id;
    private String face_group_name;
    private long id;
    private String name;

    public long getFace_group_id() {
        return face_group_id;
    }

    public String getFace_group_name() {
        return face_group_name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
