/*
 * Carries one fixed flag, set at construction, telling a caller whether to keep requesting.
 */
package com.huawei.holosens.ui.home.live.bean;

public class PlayResultState {
    private boolean mNeedContinueRequest;

    public PlayResultState(boolean needContinueRequest) {
        this.mNeedContinueRequest = needContinueRequest;
    }

    /**
     * 是否需要继续请求
     */
    public boolean needContinueRequest() {
        return mNeedContinueRequest;
    }

}
