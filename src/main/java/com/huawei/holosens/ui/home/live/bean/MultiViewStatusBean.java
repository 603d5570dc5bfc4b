/*
 * Holds five visibility flags for one view in a multi-view layout: the scene, the loading
 * indicator, the offline tag, the state text and the stop view. The constructor sets all five
 * together, and each can then be changed on its own through its setter. The getters only read them
 * back, so the class keeps no rule linking one flag to another.
 */
package com.huawei.holosens.ui.home.live.bean;

public class MultiViewStatusBean {

    private boolean mIsSceneVisible;  //场景是否可见

    /** 是否显示loading*/
    private boolean mIsLoadingVisible;

    /** 是否显示已离线标签*/
    private boolean mIsOfflineTagVisible;

    /** 直播、对讲等状态文字View是否可见*/
    private boolean mIsStateVisible;

    /** stopview是否可见*/
    private boolean mIsStopVisible;

    /**
     * All five parameters are booleans, so the order matters: scene, loading, offline tag, state
     * text, stop view. Swapping two of them still compiles.
     */
    public MultiViewStatusBean(boolean isSceneVisible, boolean isLoadingVisible,
        boolean isOfflineTagVisible, boolean isStateVisible, boolean isStopVisible) {
        this.mIsSceneVisible = isSceneVisible;
        this.mIsLoadingVisible = isLoadingVisible;
        this.mIsOfflineTagVisible = isOfflineTagVisible;
        this.mIsStateVisible = isStateVisible;
        this.mIsStopVisible = isStopVisible;
    }

    public boolean isLoadingVisible() {
        return mIsLoadingVisible;
    }

    public boolean isOfflineTagVisible() {
        return mIsOfflineTagVisible;
    }

    public boolean isSceneVisible() {
        return mIsSceneVisible;
    }

    public boolean isStateVisible() {
        return mIsStateVisible;
    }

    public boolean isStopVisible() {
        return mIsStopVisible;
    }

    public void setLoadingVisible(boolean loadingVisible) {
        this.mIsLoadingVisible = loadingVisible;
    }

    public void setOfflineTagVisible(boolean offlineTagVisible) {
        this.mIsOfflineTagVisible = offlineTagVisible;
    }

    public void setSceneVisible(boolean sceneVisible) {
        this.mIsSceneVisible = sceneVisible;
    }

    public void setStateVisible(boolean stateVisible) {
        this.mIsStateVisible = stateVisible;
    }

    public void setStopVisible(boolean stopVisible) {
        this.mIsStopVisible = stopVisible;
    }
}
