package com.huawei.holosens.main.fragment.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.List;

/**
 * The channel thumbnails that the home page fetched, kept under "device_thumbnail_list"; a later
 * entry for the same channel is the newer one.
 */
public final class ChannelImageUtils {
    private ChannelImageUtils() {
    }

    /** The thumbnail URL of the channel, or "" when none was fetched. */
    public static String getThumbnailUrl(String deviceId, int channelId) {
        List<ViewChannelBean> channels = JSON.parseArray(LocalStore.INSTANCE.getString("device_thumbnail_list"),
                ViewChannelBean.class);
        if (channels == null) {
            return "";
        }
        for (int i = channels.size() - 1; i >= 0; i--) {
            ViewChannelBean channel = channels.get(i);
            if (TextUtils.equals(channel.getDevice_id(), deviceId) && channel.getChannel_id() == channelId) {
                return channel.getThumbnail_url();
            }
        }
        return "";
    }

    public static boolean isThumbnailCached(String deviceId, int channelId) {
        return !TextUtils.isEmpty(getThumbnailUrl(deviceId, channelId));
    }
}
