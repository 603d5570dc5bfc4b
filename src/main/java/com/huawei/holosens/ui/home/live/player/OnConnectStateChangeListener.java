package com.huawei.holosens.ui.home.live.player;

/**
 * 连接状态监听器
 */
public interface OnConnectStateChangeListener {
    /**
     * 连接状态变化后回调
     *
     * @param player 播放Helper
     * @param state 状态
     * @param info 连接信息
     */
    void onConnectStateChanged(IPlayerHelper player, int state, String info);

    /**
     * Reports a text message for a player identified only by its id, with no helper passed.
     */
    void onConnectStatusMessage(int playerId, String message);
}
