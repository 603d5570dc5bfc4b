/*
 * Runnable that calls PlayUtil.disconnect for the player id captured at creation; instances come
 * only from of, since the constructor is private.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.dratelor.jvplay.PlayUtil;

public class DisconnectTask implements Runnable {
    private final int mPlayerId;

    private DisconnectTask(int playerId) {
        mPlayerId = playerId;
    }

    public static DisconnectTask of(int playerId) {
        return new DisconnectTask(playerId);
    }

    @Override
    public void run() {
        PlayUtil.disconnect(mPlayerId);
    }
}
