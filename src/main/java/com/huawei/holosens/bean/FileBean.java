package com.huawei.holosens.bean;

/**
 * One event of a day in the local photo list: the date folder and the event folder name.
 */
public class FileBean {
    private final String time;
    private final String name;

    public FileBean(String time, String name) {
        this.time = time;
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
