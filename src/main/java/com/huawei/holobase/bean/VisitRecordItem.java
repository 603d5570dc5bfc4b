/*
 * Holds one visit record entry: a snap id and a snap time, both kept as strings, each with a plain
 * getter and setter.
 */
package com.huawei.holobase.bean;

public class VisitRecordItem {
    private String snap_id;
    private String snap_time;

    public String getSnap_id() {
        return snap_id;
    }

    public String getSnap_time() {
        return snap_time;
    }

    public void setSnap_id(String snap_id) {
        this.snap_id = snap_id;
    }

    public void setSnap_time(String snap_time) {
        this.snap_time = snap_time;
    }
}
