/*
 * Wraps a VideoBean with a playback status for the list UI, starting at NONE and changed only
 * through setStatus. The title, play URL and release time are read straight from the wrapped bean,
 * so it must not be null.
 */
package com.huawei.holosens.ui.discovery.data.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewVideoBean {
    /**
     * 初始化状态。未被调用加载或者未开启预加载
     */
    public static final int NONE = 0;

    /**
     * 正在加载
     */
    public static final int PREPARING = 1;

    /**
     * 播放中
     */
    public static final int PLAYING = 2;

    /**
     * 暂停
     */
    public static final int PAUSE = 3;

    /**
     * 停止
     */
    public static final int STOP = 4;

    // 记录视频状态
    private int status = NONE;
    private VideoBean videoBean;

    public ViewVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public String getPlayUrl() {
        return videoBean.getPlayUrl();
    }

    /**
     * Unboxes the wrapped bean's release time, so a null value there throws NullPointerException.
     */
    public long getReleaseTime() {
        return videoBean.getReleaseTime();
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return videoBean.getTitle();
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    /**
     * Source-retention IntDef limits status values for lint only; setStatus takes a plain int, so
     * no range check happens at run time.
     */
    @IntDef({NONE, PREPARING, PLAYING, PAUSE, STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoStatus {}
}
