/*
 * Holds one channel's cloud recording files plus a total count, and lets further pages of files be
 * appended.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordList {
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("record_files")
    private ArrayList<Record> records;
    private int total;

    /**
     * A null list is ignored, and the backing list is created on first use; total is not changed,
     * so it keeps the value that was set.
     */
    public void addAll(List<Record> list) {
        if (list == null) {
            return;
        }
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        this.records.addAll(list);
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public ArrayList<Record> getRecords() {
        ArrayList<Record> arrayList = this.records;
        // When no list exists a new empty one is returned but not stored, so adding to it does not
        // change this object.
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public int getTotal() {
        return this.total;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
