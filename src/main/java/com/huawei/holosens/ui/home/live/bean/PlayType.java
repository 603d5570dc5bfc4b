/*
 * Integer codes for what a play tile shows; PlayItem.isPlayback compares its type with
 * PLAY_TYPE_PLAYBACK.
 */
package com.huawei.holosens.ui.home.live.bean;

/**
 * 播放类型
 */
public interface PlayType {
    int PLAY_TYPE_NO_CHANNEL = 4;
    int PLAY_TYPE_EMPTY = -1;
    int PLAY_TYPE_LIVE = 1;
    int PLAY_TYPE_PLAYBACK = 2;
    int PLAY_TYPE_ALARM_LOADING = 3;
    int PLAY_TYPE_DELETED = 5;
    int PLAY_TYPE_ADD = 6;
}
