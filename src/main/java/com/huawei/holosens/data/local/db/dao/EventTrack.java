/*
 * Room entity and Gson model in one. Each field maps to a snake_case column and to the JSON key of
 * the same name, and toString serializes the object with Gson.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One tracked user action (a page entered, a button pressed), kept until it is uploaded. Its
 * text form is the JSON object that the upload sends.
 */
@Entity
public class EventTrack {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private transient int id;

    @SerializedName("track_type")
    @ColumnInfo(name = "track_type")
    private String trackType;

    @SerializedName("track_page")
    @ColumnInfo(name = "track_page")
    private String trackPage;

    @SerializedName("track_view")
    @ColumnInfo(name = "track_view")
    private String trackView;

    @SerializedName("track_method")
    @ColumnInfo(name = "track_method")
    private String trackMethod;

    @SerializedName("track_event")
    @ColumnInfo(name = "track_event")
    private String trackEvent;

    @SerializedName("track_key")
    @ColumnInfo(name = "track_key")
    private String trackKey;

    @SerializedName("track_value")
    @ColumnInfo(name = "track_value")
    private String trackValue;

    @SerializedName("track_time")
    @ColumnInfo(name = "track_time")
    private String trackTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackPage() {
        return trackPage;
    }

    public void setTrackPage(String trackPage) {
        this.trackPage = trackPage;
    }

    public String getTrackView() {
        return trackView;
    }

    public void setTrackView(String trackView) {
        this.trackView = trackView;
    }

    public String getTrackMethod() {
        return trackMethod;
    }

    public void setTrackMethod(String trackMethod) {
        this.trackMethod = trackMethod;
    }

    public String getTrackEvent() {
        return trackEvent;
    }

    public void setTrackEvent(String trackEvent) {
        this.trackEvent = trackEvent;
    }

    public String getTrackKey() {
        return trackKey;
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public String getTrackValue() {
        return trackValue;
    }

    public void setTrackValue(String trackValue) {
        this.trackValue = trackValue;
    }

    public String getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(String trackTime) {
        this.trackTime = trackTime;
    }

    @NonNull
    @Override
    public String toString() {
        // A new Gson is built on each call. Null fields are left out, so an event with only
        // trackType set to a gives {"track_type":"a"}.
        return new Gson().toJson(this);
    }
}
