/*
 * Room entity for an Event table whose integer id is assigned by the database; the other fields
 * are plain columns set through the constructor or the setters.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Event {

    /**
     * An id left at 0 is sent as NULL on insert, so SQLite picks the next value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String eventId;
    private int eventType;
    private String picUrl;
    /**
     * isTop and channelList are stored as text exactly as given; nothing here checks their format.
     */
    private String isTop;
    private String channelList;


    /**
     * The only constructor leaves out id, so Room builds rows with it and then sets id through
     * setId.
     */
    public Event(String eventId, int eventType, String picUrl, String isTop, String channelList) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.picUrl = picUrl;
        this.isTop = isTop;
        this.channelList = channelList;
    }


    public String getChannelList() {
        return channelList;
    }

    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
