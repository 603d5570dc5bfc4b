package com.huawei.holosens.ui.home.live.player;

/** 播放器交互接口 */
public interface IPlayerHelper {
}
