package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

/**
 * Room stores a device's list of view channels as JSON text in a single column.
 */
public class ViewChannelBeanConverter {
    @TypeConverter
    public String toJson(List<ViewChannelBean> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    @TypeConverter
    public List<ViewChannelBean> fromJson(String json) {
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<ViewChannelBean>>() {
        }.getType());
    }
}
