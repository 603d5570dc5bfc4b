/*
 * Describes one target channel of an alarm voice upload: the device and channel that receive the
 * file, the source device and channel it came from, the file name and the per-channel upload
 * result. Entries are built from database Channel rows through parse, read from JSON by Gson field
 * names, and passed between components as Parcelables. The three int constants are the codes held
 * in uploadStatus, which starts as uploading for entries built in code.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * 告警语音信息-通道信息.
 */
public class AlarmVoiceChannel implements Parcelable {
    /**
     * 上传失败.
     */
    public static final int FAILED = 0;

    /**
     * 上传成功.
     */
    public static final int SUCCESS = 1;

    /**
     * 上传中.
     */
    public static final int UPLOADING = 2;

    /**
     * AlarmVoiceBean passes this creator to createTypedArrayList to rebuild its shareChannels list
     * from a Parcel.
     */
    public static final Creator<AlarmVoiceChannel> CREATOR = new Creator<AlarmVoiceChannel>() {
        @Override
        public AlarmVoiceChannel createFromParcel(Parcel in) {
            return new AlarmVoiceChannel(in);
        }

        @Override
        public AlarmVoiceChannel[] newArray(int size) {
            return new AlarmVoiceChannel[size];
        }
    };
    //设备ID（通道所属设备）
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("channel_name")
    private String channelName;
    //来源设备ID：用于界面数据匹配
    @SerializedName("src_device_id")
    private String srcDeviceId;
    //来源通道ID：用于界面数据匹配
    @SerializedName("src_channel_id")
    private String srcChannelId;
    //文件名称
    @SerializedName("file_name")
    private String fileName;
    /**
     * Holds FAILED, SUCCESS or UPLOADING; the initializer gives UPLOADING to objects built by the
     * seven-argument constructor, while the Parcel constructor overwrites it with the stored
     * value.
     */
    @SerializedName("upload_status")
    private int uploadStatus = UPLOADING;
    //上传失败原因
    @SerializedName("failed_reason")
    private String failedReason;

    /**
     * Order must match writeToParcel exactly, starting with fileName, or every later value is read
     * from the wrong place.
     */
    public AlarmVoiceChannel(Parcel in) {
        this.fileName = in.readString();
        this.deviceId = in.readString();
        this.channelId = in.readString();
        this.thumbnailUrl = in.readString();
        this.channelName = in.readString();
        this.srcDeviceId = in.readString();
        this.srcChannelId = in.readString();
        this.uploadStatus = in.readInt();
        this.failedReason = in.readString();
    }

    /**
     * Leaves failedReason null and uploadStatus at UPLOADING.
     */
    public AlarmVoiceChannel(String deviceId, String channelId, String name, String thumbnailUrl, String srcDeviceId, String srcChannelId, String fileName) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelName = name;
        this.thumbnailUrl = thumbnailUrl;
        this.srcDeviceId = srcDeviceId;
        this.srcChannelId = srcChannelId;
        this.fileName = fileName;
    }

    /**
     * 说明：
     * 1. device_Id: 通道所属的设备ID
     * 2. channel_id：通道ID
     * 3. srcDeviceId：采样通道所属设备ID
     * 4. srcChannelId: 采样通道ID
     */
    public static AlarmVoiceChannel parse(Channel chn, String srcDeviceId, String srcChannelId, String name) {
        // Takes the parent device id as deviceId and copies the channel id, name and thumbnail
        // URL; the source ids are stored unchanged, and the fourth argument, name, becomes
        // fileName, not channelName. chn must not be null.
        return new AlarmVoiceChannel(chn.getParentDeviceId(), chn.getChannelId(), chn.getChannelName(), chn.getThumbnailUrl(),
                srcDeviceId, srcChannelId, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileName);
        parcel.writeString(deviceId);
        parcel.writeString(channelId);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(channelName);
        parcel.writeString(srcDeviceId);
        parcel.writeString(srcChannelId);
        // Written as a plain int between the source channel id and the failure reason, matching
        // the read order.
        parcel.writeInt(uploadStatus);
        parcel.writeString(failedReason);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSrcChannelId() {
        return srcChannelId;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSrcChannelId(String srcChannelId) {
        this.srcChannelId = srcChannelId;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Accepts any int without checking it against the three constants.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
