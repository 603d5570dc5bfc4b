package com.huawei.holobase.bean;

/**
 * Describes one alarm voice file with string metadata (name, size, type, path and data). It also
 * carries two UI-state flags, checked and playing. The class never ties the flags to each other or
 * to the file.
 */
public class AlarmVoiceBean {

    /**
     * Read with isChecked and written with setChecked, so the bean property name is "checked".
     */
    private boolean isChecked; //语音名称是否被选中
    /**
     * Independent of isChecked; selecting an entry does not change whether it is playing.
     */
    private boolean isPlaying; //是否处于播放状态
    /**
     * File contents are held as a String, not as bytes.
     */
    private String file_data; //文件数据
    private String file_name; //文件名
    /**
     * Kept as a String, so callers must parse it before doing any size arithmetic.
     */
    private String file_size; //文件大小
    private String file_type; //文件类型
    /**
     * Its getter is named isIs_fixed, which follows from the field name.
     */
    private boolean is_fixed;
    /**
     * Camel case, unlike the snake_case fields around it.
     */
    private String filePath; //文件路径

    public String getFilePath() {
        return filePath;
    }

    public String getFile_data() {
        return file_data;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isIs_fixed() {
        return is_fixed;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFile_data(String file_data) {
        this.file_data = file_data;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setIs_fixed(boolean is_fixed) {
        this.is_fixed = is_fixed;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
