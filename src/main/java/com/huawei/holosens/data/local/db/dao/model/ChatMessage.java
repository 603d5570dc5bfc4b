package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;

/**
 * The latest message of a chat as the chat list shows it: its subtitle and its time.
 */
public class ChatMessage {

    @ColumnInfo(name = "subtitle")
    private String subtitle;

    @ColumnInfo(name = "time")
    private String time;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
