/*
 * Defines a Room entity. Room fills its rows through the no-argument constructor and the setters.
 * A nested builder makes a new row in code: it takes five fields in its constructor and four
 * through chained calls, then copies them all into the entity. The builder never sets id, so id
 * stays 0 until the database assigns one on insert.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A row of a chat that is not an alarm: a live view, a replay, a shared spot, a handled task, a
 * guide or a tip (ops_type, see OperationType and ChatAdapter), kept for the chat of origin_id and
 * origin_type.
 */
@Entity
public class Operation {

    /**
     * With autoGenerate, an id of 0 stands for "unset", so a row inserted with 0 gets the next id
     * from the database.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "ops_type")
    private int ops_type;

    @ColumnInfo(name = "ops_title")
    private String ops_title;

    @ColumnInfo(name = "ops_obj")
    private String ops_obj;

    @ColumnInfo(name = "ops_detail")
    private String ops_detail;

    @ColumnInfo(name = "origin_type")
    private int origin_type;

    @ColumnInfo(name = "origin_id")
    private String origin_id;

    @ColumnInfo(name = "pic_url")
    private String pic_url;

    @ColumnInfo(name = "time")
    private String time;

    /**
     * Stored as text rather than as a boolean; the builder passes it through as given.
     */
    @ColumnInfo(name = "is_saved")
    private String is_saved;

    /**
     * Room builds the rows it reads back through this constructor and then fills them through the
     * setters.
     */
    public Operation() {
    }

    @Ignore
    private Operation(Builder builder) {
        ops_type = builder.opsType;
        ops_title = builder.opsTitle;
        ops_obj = builder.opsObj;
        ops_detail = builder.opsDetail;
        origin_type = builder.originType;
        origin_id = builder.originId;
        pic_url = builder.picUrl;
        time = builder.time;
        is_saved = builder.isSaved;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOps_type() {
        return ops_type;
    }

    public void setOps_type(int ops_type) {
        this.ops_type = ops_type;
    }

    public String getOps_title() {
        return ops_title;
    }

    public void setOps_title(String ops_title) {
        this.ops_title = ops_title;
    }

    public String getOps_obj() {
        return ops_obj;
    }

    public void setOps_obj(String ops_obj) {
        this.ops_obj = ops_obj;
    }

    public String getOps_detail() {
        return ops_detail;
    }

    public void setOps_detail(String ops_detail) {
        this.ops_detail = ops_detail;
    }

    public int getOrigin_type() {
        return origin_type;
    }

    public void setOrigin_type(int origin_type) {
        this.origin_type = origin_type;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_saved() {
        return is_saved;
    }

    public void setIs_saved(String is_saved) {
        this.is_saved = is_saved;
    }

    /**
     * The type, object, origin and detail are given up front; the title, picture, time and saved
     * flag are set before build.
     */
    public static class Builder {
        /**
         * The final fields are fixed by the constructor; the optional ones stay null unless their
         * setter is called.
         */
        private final int opsType;
        private final String opsObj;
        private final int originType;
        private final String originId;
        private final String opsDetail;
        private String opsTitle;
        private String picUrl;
        private String time;
        private String isSaved;

        public Builder(int opsType, String opsObj, int originType, String originId, String opsDetail) {
            this.opsType = opsType;
            this.opsObj = opsObj;
            this.originType = originType;
            this.originId = originId;
            this.opsDetail = opsDetail;
        }

        public Builder title(String title) {
            this.opsTitle = title;
            return this;
        }

        public Builder picUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public Builder isSaved(String isSaved) {
            this.isSaved = isSaved;
            return this;
        }

        /**
         * Each call makes a new Operation from the builder's current values, so one builder can
         * produce several rows.
         */
        public Operation build() {
            return new Operation(this);
        }
    }
}
