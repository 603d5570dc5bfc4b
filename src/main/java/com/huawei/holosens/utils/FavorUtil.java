/*
 * Stores the favourite device and channel list in LocalStore as JSON under "FAVOR_LIST". saveList
 * overwrites the whole list using Gson, and checkFavro parses it back with fastjson and scans it
 * for a match.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.List;

/**
 * 收藏工具类
 */
public class FavorUtil {

    /**
     * 储存新数据
     *
     * @param favorBeans 元数据
     */
    public static void saveList(List<FavorBean> favorBeans) {
        LocalStore.INSTANCE.putString("FAVOR_LIST", new Gson().toJson(favorBeans));
    }

    /**
     * 判断是否是中意设备/通道
     *
     * @param device_id  设备id
     * @param channel_id 通道id
     * @return boolean
     */
    public static boolean checkFavro(String device_id, int channel_id) {
        String tsp = LocalStore.INSTANCE.getString("FAVOR_LIST");
        // A missing or empty stored string means there are no favourites.
        if (TextUtils.isEmpty(tsp)) {
            return false;
        }
        List<FavorBean> list = JSON.parseArray(tsp, FavorBean.class);
        for (FavorBean f : list) {
            // Both IDs must match; device "A" with channel 2 does not match a saved entry for "A"
            // with channel 1.
            if (f.getDevice_id().equals(device_id) && f.getChannel_id() == channel_id) {
                return true;
            }
        }
        return false;
    }
}
