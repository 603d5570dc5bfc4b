package com.huawei.holosens.ui.mine.share;

import android.app.Activity;

/**
 * Opens the share screen for one channel, named either by its device channel id or by its device
 * and channel number ("deviceId/channelId", as the share screen reads it).
 */
public class JumpShareUtil {
    private final Activity activity;
    private final String channelId;

    public JumpShareUtil(Activity activity, String deviceType, String deviceId, String channelId, String channelName) {
        this.activity = activity;
        this.channelId = deviceId + "/" + channelId;
    }

    public JumpShareUtil(Activity activity, String deviceChannelId, String channelName) {
        this.activity = activity;
        this.channelId = deviceChannelId;
    }

    public void jumpToShare() {
        ShareTargetActivity.startByChannelId(activity, channelId);
    }
}
