/*
 * Describes the server's latest app version as parsed by Gson, and implements Serializable.
 */
package com.huawei.holosens.ui.mine.settings.about.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersionBean implements Serializable {
    /**
     * SerializedName maps the snake_case JSON keys, while content and checksum match their JSON
     * keys by field name.
     */
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("version_value")
    private int versionValue;
    @SerializedName("file_size")
    private long fileSize;
    private String content;
    /**
     * AboutActivity passes this value to DownloadFileService when starting the download.
     */
    private String checksum;

    @SerializedName("force_update")
    private int forceUpdate;

    private static final long serialVersionUID = 3423183936498528398L;

    public String getFileName() {
        return fileName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionValue() {
        return versionValue;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getContent() {
        return content;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * True only when forceUpdate is exactly 0; any other value, such as 1 or -1, gives false.
     */
    public boolean isNormalUpdate() {
        return forceUpdate == 0;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionValue(int versionValue) {
        this.versionValue = versionValue;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
