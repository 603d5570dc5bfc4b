/*
 * Holds the channel, device and stream values a download needs, taken from a live or playback
 * item. fromPlayItem fills the fields and sets invalid whenever a required value is missing, so
 * callers check isInvalid before using the rest.
 */
package com.huawei.holosens.ui.home.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = -2886118143811823037L;

    public boolean invalid;

    public String channelName;

    public String deviceId;

    public String channelId;

    public int channelNo;

    public String deviceType;

    public int stream;

    public boolean playback;

    /**
     * Never returns null. With no item or no channel, it returns an info whose only set field is
     * invalid. Each later check ORs into invalid, so a single failed check marks the whole info.
     */
    public static @NonNull DownloadInfo fromPlayItem(PlayItem playItem, boolean playback) {
        DownloadInfo info = new DownloadInfo();
        if (playItem == null || playItem.getChannel() == null) {
            info.invalid = true;
            return info;
        }

        Channel channel = playItem.getChannel();
        info.channelName = channel.getChannelName();
        info.deviceId = channel.getParentDeviceId();
        info.invalid |= TextUtils.isEmpty(info.deviceId);

        // GB28181 channels keep their channel id as a string. For other channels the id is parsed
        // to a number, and a result of -1 marks the info invalid.
        if (channel.isGB28181()) {
            info.channelId = channel.getChannelId();
            info.invalid |= TextUtils.isEmpty(info.channelId);
        } else {
            info.channelNo = StringUtils.parseInt(channel.getChannelId(), -1);
            info.invalid |= info.channelNo == -1;
        }

        info.playback = playback;
        // Playback needs no stream, so -1 is stored and not checked. Live mode takes the item's
        // stream and rejects negative values.
        if (playback) {
            info.stream = -1;
        } else {
            info.stream = playItem.getStream();
            info.invalid |= info.stream < 0;
        }

        info.deviceType = channel.getParentDeviceType();
        return info;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isPlayback() {
        return playback;
    }

    public boolean isInvalid() {
        return invalid;
    }
}
