package com.huawei.holosens.data.local.db.dao;

import android.net.Uri;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;

import java.io.Serializable;

/**
 * file_id is unique, so inserting a file whose id already exists runs into the conflict rule of
 * the DAO.
 */
@Entity(indices = {@Index(value = "file_id", unique = true)})
public class CloudVoiceFile implements Serializable {
    private static final long serialVersionUID = 4490836564961322134L;
    /**
     * 设备端返回分批次传输的批次ID
     */
    @ColumnInfo(name = "batch_id")
    public String batchId;

    /**
     * 文件Id
     */
    @SerializedName("file_id")
    @ColumnInfo(name = "file_id")
    public String fileId;

    /**
     * 文件名
     */
    @SerializedName("file_name")
    @ColumnInfo(name = "file_name")
    public String fileName;

    /**
     * 本地设备辨识id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int autoId;

    // The default of 0 applies to rows inserted by SQL that leave this column out.
    @ColumnInfo(name = "transfer_count", defaultValue = "0")
    public int transferCount;

    /**
     * 文件大小
     */
    @Ignore
    @SerializedName("file_size")
    public int fileSize;

    /**
     * 是否选中，该属性为本地属性，不用于与设备交互
     */
    @Ignore
    public boolean selected;

    /**
     * 是否正在删除，该属性为本地属性，不用于与设备交互
     */
    @Ignore
    public boolean isDeleting = false;

    /**
     * 是否正在播放
     */
    @SerializedName("is_playing")
    @Ignore
    public boolean playing;

    @Ignore
    public boolean downloaded = false;

    // autoId is left at 0, so Room generates the key when the file is inserted.
    public CloudVoiceFile(String fileId, String fileName, String batchId, int transferCount) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.batchId = batchId;
        this.transferCount = transferCount;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    // Percent-encodes the file name so that spaces and other reserved characters can go into a
    // URI.
    public String getFileUri() {
        return Uri.encode(this.fileName);
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    public void setAutoId(int id) {
        this.autoId = id;
    }

    public int getAutoId() {
        return autoId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public void setTransferCount(int transferCount) {
        this.transferCount = transferCount;
    }

    // fileSize is marked @Ignore and is not stored, so this value is 0 for files loaded from the
    // database.
    public double getFileSizeMb() {
        return AlarmVoiceUtil.ceilSeconds(this.fileSize);
    }

    public String getFileSizeText() {
        return AlarmVoiceUtil.formatSeconds(this.fileSize);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
