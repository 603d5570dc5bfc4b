package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;

/**
 * Room stores CloudStorageState as JSON text in a single column.
 */
public class CloudStorageStateConverter {
    @TypeConverter
    public String toJson2(CloudStorageState from) {
        Gson gson = new Gson();
        return gson.toJson(from);
    }

    @TypeConverter
    public CloudStorageState fromJson2(String to) {
        Gson gson = new Gson();
        return gson.fromJson(to, CloudStorageState.class);
    }

}
