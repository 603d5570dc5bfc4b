/*
 * Plain mutable holder of one record file's times, name, type and size, with one getter and one
 * setter per field and no checks.
 */
package com.huawei.holosens.ui.home.data.model;

/**
 * One recording file on a device's storage card, as listed by the native layer.
 */
public class LocalRecord {
    /**
     * Begin and end times are kept as unparsed strings.
     */
    private String begin_time;
    private String end_time;
    private String file_name;
    private String type;
    /**
     * A long keeps file sizes beyond the int range.
     */
    private long file_size;

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }
}
