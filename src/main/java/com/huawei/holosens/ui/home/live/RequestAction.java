/*
 * Keeps the target and playback date a request was made for, and hands the recycle indicator to
 * CommonAction, so a later result can be checked against the current request.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

public abstract class RequestAction<T> extends CommonAction<T> {
    public final PlayBackDate playBackDate;
    public final Object target;

    public RequestAction(Object target, PlayBackDate playBackDate, RecycleIndicator recycleIndicator) {
        super(recycleIndicator);
        this.playBackDate = playBackDate;
        this.target = target;
    }

    public PlayBackDate getPlayBackDate() {
        return playBackDate;
    }

    /**
     * Both values are compared by reference, so an equal but distinct PlayBackDate object still
     * counts as a change.
     */
    public boolean isRequestChanged(Object target, PlayBackDate playBackDate) {
        return this.target != target || this.playBackDate != playBackDate;
    }
}
