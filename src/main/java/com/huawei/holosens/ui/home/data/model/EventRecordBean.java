/*
 * Wraps a Record for playback in an event list, adding play progress as a percentage and a play
 * status of init, playing or played. reverseOf builds these from raw records, and
 * setPlayProgressFrom updates both values from a player position.
 */
package com.huawei.holosens.ui.home.data.model;

import java.util.ArrayList;
import java.util.List;

public class EventRecordBean extends Record {
    public static final int PLAY_STATUS_INIT = 0;
    public static final int PLAY_STATUS_PLAYED = 2;
    public static final int PLAY_STATUS_PLAYING = 1;
    private int playProgress = 0;
    private int playStatus = 0;

    /**
     * Copies eight Record fields through the setters; progress and status start at 0,
     * PLAY_STATUS_INIT.
     */
    public EventRecordBean(Record record) {
        setRecordId(record.getRecordId());
        setFileName(record.getFileName());
        setRecordType(record.getRecordType());
        setFileSize(record.getFileSize());
        setStartTime(record.getStartTime());
        setEndTime(record.getEndTime());
        setAlarmType(record.getAlarmType());
        setCoverUrl(record.getCoverUrl());
    }

    // Keeps only event records with a known alarm type, in reverse order.
    public static List<EventRecordBean> reverseOf(List<Record> list) {
        ArrayList arrayList = new ArrayList();
        if (list == null || list.size() == 0) {
            return arrayList;
        }
        // Counts down from the last index so the output comes out reversed; each kept item is a
        // new wrapper with fresh play state.
        for (int size = list.size() - 1; size >= 0; size--) {
            if (list.get(size).getRecordType() == 1 && !"unknown".equals(list.get(size).getAlarmType())) {
                arrayList.add(new EventRecordBean(list.get(size)));
            }
        }
        return arrayList;
    }

    public int getPlayProgress() {
        return this.playProgress;
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public void resetStatus() {
        this.playProgress = 0;
        this.playStatus = 0;
    }

    public void setPlayProgressFrom(int positionInSeconds) {
        // Gives the truncated percentage of the clip that has elapsed. With start 100 and duration
        // 50, position 125 gives 25/50*100 = 50 and status 1 (playing), position 150 gives 100
        // (played), and position 90 gives -40, which resets both values to 0.
        int startTimeInSeconds = (int) ((((positionInSeconds - getStartTimeInSeconds()) * 1.0f) / getDurationInSecond()) * 100.0f);
        this.playProgress = startTimeInSeconds;
        if (startTimeInSeconds < 0) {
            resetStatus();
        } else if (startTimeInSeconds >= 100) {
            this.playStatus = 2;
        } else {
            this.playStatus = 1;
        }
    }
}
