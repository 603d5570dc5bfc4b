/*
 * A plain holder with no logic of its own: each field keeps whatever its setter or direct
 * assignment gave it and stays null or 0 until then. Date and times are kept as the text they came
 * in, the rest as numbers.
 */
package com.huawei.holosens.live.playback.bean;

/**
 * One recording file on a device's storage, as decoded from the device's file list: disk, channel,
 * record kind, date and time, and for precise lists its name, path, size and duration.
 */
public class RemoteRecord {
    /**
     * disk and kind are set and read as public fields, apart from fileDisk and recordType, which
     * go through the accessors below.
     */
    public int disk;
    public int kind;
    private String channel;
    private String fileDate;
    private int fileDisk;
    private int recordType;
    /**
     * Start and end times are stored as given, with no parsing or ordering check.
     */
    private String startTime;
    private String endTime;
    private String fileName;
    private String filePath;
    /**
     * Size and duration are stored as given; this class applies no unit to them.
     */
    private int fileSize;
    private int fileDuration;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public int getFileDisk() {
        return fileDisk;
    }

    public void setFileDisk(int fileDisk) {
        this.fileDisk = fileDisk;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(int fileDuration) {
        this.fileDuration = fileDuration;
    }
}
