/*
 * Describes one video for both Gson parsing and Parcel transport between Android components. Gson
 * fills the fields from the JSON keys in the SerializedName annotations, while writeToParcel and
 * the Parcel constructor carry them across processes in a fixed order. Nullable numbers are stored
 * boxed, so the parcel format marks each one with a presence byte before its value.
 */
package com.huawei.holosens.ui.discovery.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Video bean
 */
public class VideoBean implements Parcelable {
    // 通道种类-视频
    public static final int DEVICE_LIVE = 0;

    // 通道种类-重播视频
    public static final int REBROADCASTING = 1;

    // 通道种类-短视频
    public static final int SHORT_VIDEO = 2;

    // 通道种类-本地视频
    public static final int LOCAL_VIDEO = 3;

    // 通道种类-问卷调查
    public static final int QUESTIONNAIRE_SURVEY = 4;
    /**
     * Numeric fields are boxed so a missing JSON key or an absent parcel value stays null instead
     * of becoming 0.
     */
    @SerializedName(value = "video_id")
    private Long videoId;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "cover_url")
    private String coverUrl;
    @SerializedName(value = "play_url")
    private String playUrl;
    @SerializedName(value = "video_type")
    private Integer videoType;
    @SerializedName(value = "live_view_count")
    private Long liveViewCount;
    @SerializedName(value = "release_time")
    private Long releaseTime;
    @SerializedName(value = "resource_id")
    private Long resourceId;

    /**
     * Must read in exactly the order writeToParcel writes: id, title, cover URL, play URL, type,
     * view count, release time. Each boxed number is preceded by a byte where 0 means null and no
     * value follows; strings carry their own null marker. Example: a null videoId and title "a"
     * arrive as byte 0 then the string "a", with no long in between.
     */
    public VideoBean(Parcel in) {
        if (in.readByte() == 0) {
            videoId = null;
        } else {
            videoId = in.readLong();
        }
        title = in.readString();
        coverUrl = in.readString();
        playUrl = in.readString();
        if (in.readByte() == 0) {
            videoType = null;
        } else {
            videoType = in.readInt();
        }
        if (in.readByte() == 0) {
            liveViewCount = null;
        } else {
            liveViewCount = in.readLong();
        }
        if (in.readByte() == 0) {
            releaseTime = null;
        } else {
            releaseTime = in.readLong();
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild VideoBean objects and arrays from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public String getCoverUrl() {
        return coverUrl;
    }

    public Long getLiveViewCount() {
        return liveViewCount;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public Long getReleaseTime() {
        return releaseTime;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the id as text; a null videoId yields the string "null".
     */
    public String getVideoId() {
        return String.valueOf(videoId);
    }

    /**
     * Unboxes videoType, so it must have been set; a null value throws NullPointerException here.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLiveViewCount(Long liveViewCount) {
        this.liveViewCount = liveViewCount;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setReleaseTime(Long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes a primitive int, so this setter can never store null.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Empty instance for Gson or callers; every field starts as null.
     */
    public VideoBean() {
    }

    /**
     * Fills only the fields needed for display; the id, URLs, type and release time remain null.
     */
    public VideoBean(String coverUrl, String title, Long liveViewCount) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.liveViewCount = liveViewCount;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte 1 followed by the value, or byte 0 alone for null; the constructor reads
        // this same sequence back.
        if (videoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(videoId);
        }
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(playUrl);
        if (videoType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(videoType);
        }
        if (liveViewCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(liveViewCount);
        }
        if (releaseTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(releaseTime);
        }
    }
}
