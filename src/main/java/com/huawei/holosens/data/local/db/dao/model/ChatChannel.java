/*
 * Holds the channel columns a device chat shows. Room fills each field from the query column named
 * in its ColumnInfo, so a query mapped into this class must select columns with those names.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;

/**
 * The channel columns that a device chat shows: its picture, names, pin and mute flags.
 */
public class ChatChannel {

    /**
     * Filled from thumbnail_url; the field name differs from the column name, and only the
     * ColumnInfo name ties the two.
     */
    @ColumnInfo(name = "thumbnail_url")
    private String imgUrl;

    @ColumnInfo(name = "channel_name")
    private String title;

    @ColumnInfo(name = "parent_device_name")
    private String deviceTitle;

    /**
     * Room reads is_top as an integer and maps a nonzero value to true.
     */
    @ColumnInfo(name = "is_top")
    private boolean top;

    /**
     * Like is_top, read from an integer column as a boolean.
     */
    @ColumnInfo(name = "do_not_disturb")
    private boolean doNotDisturb;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceTitle() {
        return deviceTitle;
    }

    public void setDeviceTitle(String deviceTitle) {
        this.deviceTitle = deviceTitle;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }
}
