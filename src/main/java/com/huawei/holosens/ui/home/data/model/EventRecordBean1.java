/*
 * Holds one event recording entry for display: its event type, creation time, description, preview
 * URL, recording length, and the playback state and progress of that entry. The fields are plain
 * mutable values with no checks, set directly or through the with factory.
 */
package com.huawei.holosens.ui.home.data.model;

/**
 * 事件录像
 */
public class EventRecordBean1 {
    /**
     * Values for playStatus. A new instance starts at PLAY_STATUS_INIT because an int field
     * defaults to 0.
     */
    public static final int PLAY_STATUS_INIT = 0;
    public static final int PLAY_STATUS_PLAYING = 1;
    public static final int PLAY_STATUS_PLAYED = 2;
    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件创建时间
     */
    private String createdTime;

    /**
     * 事件描述
     */
    private String eventDesc;

    /**
     * 预览地址
     */
    private String previewUrl;

    /**
     * 录像时长
     */
    private String recordLength;

    /**
     * 播放状态
     */
    private int playStatus;

    /**
     * 播放进度
     */
    private int playProgress;

    /**
     * Fills only the three text fields. eventType, playStatus and playProgress stay 0, and
     * previewUrl stays null until set.
     */
    public static EventRecordBean1 with(String createdTime, String eventDesc, String recordLength) {
        EventRecordBean1 eventRecordBean = new EventRecordBean1();
        eventRecordBean.setCreatedTime(createdTime);
        eventRecordBean.setEventDesc(eventDesc);
        eventRecordBean.setRecordLength(recordLength);
        return eventRecordBean;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getRecordLength() {
        return recordLength;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * No range check is made, so any int is stored as the progress.
     */
    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }
}
