package com.huawei.holosens.main.fragment.home.file;

/**
 * A local file of the file grid: its path, the date folder it is grouped under, the event folder
 * name, its modification time and the header group it belongs to.
 */
public class FileItem {
    private final String path;
    private final String time;
    private final String name;
    private final long modifyTime;
    private int groupId;
    private boolean dateExists;

    public FileItem(String path, String time, String name, long modifyTime) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.modifyTime = modifyTime;
    }

    public FileItem(String path, String time, long modifyTime) {
        this(path, time, null, modifyTime);
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isDateExists() {
        return dateExists;
    }

    public void setDateExists(boolean dateExists) {
        this.dateExists = dateExists;
    }
}
