/*
 * Holds one alarm voice file, read from JSON by Gson field names and passed between Android
 * components as a Parcelable. Besides the server fields it carries local UI state (play and check
 * flags, upload path). For the upload flow it also keeps the target channel list with counts of
 * uploading and failed channels. The channel-list constructor turns database Channel rows into
 * AlarmVoiceChannel entries tagged with this file and its source device and channel. Identity
 * rests on the file name alone, so equals, hashCode and collection lookups ignore every other
 * field.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 告警语音数据对象.
 */
public class AlarmVoiceBean implements Parcelable {
    @SerializedName("file_name")
    private String fileName;

    @SerializedName("file_type")
    private String fileType;

    @SerializedName("file_size")
    private int fileSize;          //单位：Byte

    @SerializedName("is_fixed")
    private boolean isFixed;

    @SerializedName("file_data")
    private String fileData;

    //音频文件访问路径-用于上传
    private String filePath;

    //播放状态
    private boolean isPlaying;

    //勾选状态
    private boolean isChecked;

    //有选中的通道列表
    @SerializedName("share_channels")
    private ArrayList<AlarmVoiceChannel> shareChannels;

    //上传中的通道数量
    @SerializedName("uploading_num")
    private int uploadingNum;

    //上传失败的通道数量
    @SerializedName("failed_num")
    private int failedNum;

    //设备ID
    @SerializedName("device_id")
    private String deviceId;

    //通道ID
    @SerializedName("channel_id")
    private String channelId;

    public static final Creator<AlarmVoiceBean> CREATOR = new Creator<AlarmVoiceBean>() {
        @Override
        public AlarmVoiceBean createFromParcel(Parcel in) {
            return new AlarmVoiceBean(in);
        }

        @Override
        public AlarmVoiceBean[] newArray(int size) {
            return new AlarmVoiceBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte
     * where non-zero means true; adding or moving a field means changing both methods together, or
     * every later value is read from the wrong place.
     */
    public AlarmVoiceBean(Parcel in) {
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.fileSize = in.readInt();
        this.isFixed = in.readByte() != 0;
        this.fileData = in.readString();
        this.filePath = in.readString();
        this.isPlaying = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
        // Pairs with writeTypedList; a null list written on the other side comes back as null, not
        // as an empty list.
        this.shareChannels = in.createTypedArrayList(AlarmVoiceChannel.CREATOR);
        this.uploadingNum = in.readInt();
        this.failedNum = in.readInt();
        this.deviceId = in.readString();
        this.channelId = in.readString();
    }

    /**
     * Sets only the name, which is enough for lookups since equals and hashCode compare nothing
     * else; every other field keeps its Java default.
     */
    public AlarmVoiceBean(String fileName) {
        this.fileName = fileName;
    }

    /**
     * deviceId and channelId name the source channel, and each Channel in chnList becomes one
     * share entry that records that source pair and this fileName. fileType, fileData, filePath
     * and the flags stay at their defaults; chnList must not be null, and an empty list gives an
     * empty, non-null shareChannels.
     */
    public AlarmVoiceBean(List<Channel> chnList, int uploadingNum, int failedNum, String fileName, String deviceId, String channelId, int fileSize) {
        this.fileName = fileName;
        //设置选中的通道列表：共享通道、来源通道
        shareChannels = new ArrayList<>();
        for (int i = 0; i < chnList.size(); i++) {
            // Source ids and file name are the same for every entry; only the target fields taken
            // from the Channel differ.
            AlarmVoiceChannel voiceChannel = AlarmVoiceChannel.parse(chnList.get(i), deviceId, channelId, fileName);
            shareChannels.add(voiceChannel);
        }
        //设置上传中的通道数量
        this.uploadingNum = uploadingNum;
        //设置上传失败的通道数量
        this.failedNum = failedNum;
        //设置设备ID
        this.deviceId = deviceId;
        //设置通道ID
        this.channelId = channelId;
        this.fileSize = fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileName);
        parcel.writeString(fileType);
        parcel.writeInt(fileSize);
        parcel.writeByte((byte) (isFixed ? 1 : 0));
        parcel.writeString(fileData);
        parcel.writeString(filePath);
        parcel.writeByte((byte) (isPlaying ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeTypedList(shareChannels);
        parcel.writeInt(uploadingNum);
        parcel.writeInt(failedNum);
        parcel.writeString(deviceId);
        parcel.writeString(channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFailedNum() {
        return failedNum;
    }

    public String getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Percent-encodes the name with Uri.encode for use in a URL; for example "a b" becomes
     * "a%20b".
     */
    public String getFileNameEncode() {
        return Uri.encode(fileName);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public ArrayList<AlarmVoiceChannel> getShareChannels() {
        return shareChannels;
    }

    public int getUploadingNum() {
        return uploadingNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 根据文件大小计算的语音时长.
     */
    public String getVoiceTime() {
        // Passes the byte count, not seconds; AlarmVoiceUtil.formatSeconds does the conversion to
        // a display string.
        return AlarmVoiceUtil.formatSeconds(fileSize);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Stores the given list itself, and getShareChannels returns that same list, so changes
     * through either reference show up in this bean.
     */
    public void setShareChannels(ArrayList<AlarmVoiceChannel> shareChannels) {
        this.shareChannels = shareChannels;
    }

    public void setUploadingNum(int uploadingNum) {
        this.uploadingNum = uploadingNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlarmVoiceBean that = (AlarmVoiceBean) o;
        // Two beans with the same name but different channels or counts are equal, and two null
        // names are equal too.
        return Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName);
    }
}
