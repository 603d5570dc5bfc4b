/*
 * Observes a channel LiveData and forwards each change together with the device and channel ids
 * given at construction, so one shared callback can tell which channel changed.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.Observer;

import com.huawei.holosens.data.local.db.dao.Channel;

import rx.functions.Action3;

public class ChannelChangeObserver implements Observer<Channel> {

    private final String deviceId;
    private final String channelId;
    private final Action3<String, String, Channel> callback;

    public ChannelChangeObserver(String deviceId, String channelId, Action3<String, String, Channel> callback) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void onChanged(Channel channel) {
        callback.call(deviceId, channelId, channel);
    }
}
