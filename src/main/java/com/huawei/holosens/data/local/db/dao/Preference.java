package com.huawei.holosens.data.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One flag or value the app keeps in its database, such as "channel_init_complete" or
 * "msg_fetch_time"; every value is kept as text.
 */
@Entity
public class Preference {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key")
    private String key;

    @ColumnInfo(name = "value")
    private String value;

    public Preference(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Preference(@NonNull String key, int value) {
        this(key, String.valueOf(value));
    }

    public Preference(@NonNull String key, boolean value) {
        this(key, String.valueOf(value));
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
