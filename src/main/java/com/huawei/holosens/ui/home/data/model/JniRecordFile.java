/*
 * Pairs a file name with a time, both kept as plain strings with no parsing or checks.
 */
package com.huawei.holosens.ui.home.data.model;

public class JniRecordFile {
    private String file_name;
    private String time;

    public String getFile_name() {
        return file_name;
    }

    public String getTime() {
        return time;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
