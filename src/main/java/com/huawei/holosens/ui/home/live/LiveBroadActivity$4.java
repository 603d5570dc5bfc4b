/*
 * Relays a channel event to the activity's play view model: call passes the click event, the edge
 * event and a possibly null channel unchanged to reportChannelEvent.
 */
package com.huawei.holosens.ui.home.live;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.db.dao.Channel;

import rx.functions.Action3;

    class LiveBroadActivity$4 implements Action3<String, String, Channel> {
        public LiveBroadActivity activity;

        @Override
        public void call(String clickEvent, String edgeEvent, @Nullable Channel channel) {
            LiveBroadActivity.getPlayViewModel(this.activity).reportChannelEvent(clickEvent, edgeEvent, channel);
        }
    }
