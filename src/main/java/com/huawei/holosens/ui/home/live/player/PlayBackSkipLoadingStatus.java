/*
 * Holds a player id together with a show flag in one mutable value object, with no logic beyond
 * plain getters and setters.
 */
package com.huawei.holosens.ui.home.live.player;

public class PlayBackSkipLoadingStatus {
    private int mPlayId;
    private boolean mShow;

    public PlayBackSkipLoadingStatus(int playId, boolean show) {
        this.mPlayId = playId;
        this.mShow = show;
    }

    public int getPlayId() {
        return mPlayId;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setPlayId(int playId) {
        this.mPlayId = playId;
    }

    public void setShow(boolean show) {
        this.mShow = show;
    }
}
