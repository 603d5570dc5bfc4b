/*
 * Caches the stream network assessment and the audio/video stream info for a live view, and turns
 * the assessment into one of three quality levels. judgeNetworkQualityLevel is the single place
 * that reads the assessed level, and toString reuses it to print the level by name. reset clears
 * both cached objects, so the next judgement falls back to the default.
 */
package com.huawei.holosens.ui.home.live.bean;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.home.data.model.AVStreamBean;

import java.io.Serializable;

/**
 * 实况网络质量评估缓存信息.
 *
 */
public class NetworkQualityInfo implements Serializable {
    /** 网络差*/
    public static final int BAD = 0;

    /** 网络中*/
    public static final int MEDIUM = 1;

    /** 网络好*/
    public static final int GOOD = 2;

    /** 流网络质量评估信息*/
    private StreamNetworkInfo mStreamNetworkInfo;

    /** 音视频流信息*/
    private AVStreamBean mAVStreamInfo;

    public AVStreamBean getAVStreamBean() {
        return mAVStreamInfo;
    }

    public StreamNetworkInfo getStreamNetworkInfo() {
        return mStreamNetworkInfo;
    }

    /**
     * 判断网络质量.
     * 如果未获取到流网络质量评估信息，取默认值网络好.
     * @return 网络质量
     */
    public int judgeNetworkQualityLevel() {
        if (mStreamNetworkInfo == null) {
            return GOOD;
        }
        // Any level outside BAD, MEDIUM and GOOD, such as 3 or -1, is treated like a missing
        // assessment and reported as GOOD.
        int judgeLevel = mStreamNetworkInfo.getJudgeLevel();
        if (judgeLevel != GOOD && judgeLevel != MEDIUM && judgeLevel != BAD) {
            return GOOD;
        } else {
            return judgeLevel;
        }
    }

    /**
     * 重置缓存信息.
     */
    public void reset() {
        mStreamNetworkInfo = null;
        mAVStreamInfo = null;
    }

    public void setAVStreamInfo(AVStreamBean avStreamInfo) {
        this.mAVStreamInfo = avStreamInfo;
    }

    public void setStreamNetworkInfo(StreamNetworkInfo streamNetworkInfo) {
        this.mStreamNetworkInfo = streamNetworkInfo;
    }

    @NonNull
    @Override
    public String toString() {
        String quality;
        // The name comes from the judged level, so a null or out-of-range assessment prints as
        // GOOD.
        int level = judgeNetworkQualityLevel();
        if (level == MEDIUM) quality = "MEDIUM";
        else if (level == GOOD) quality = "GOOD";
        else quality = "BAD";
        return "NetworkQualityInfo{" + System.lineSeparator()
                + "mStreamNetworkInfo=" + mStreamNetworkInfo + "," + System.lineSeparator()
                + "mAVStreamInfo=" + mAVStreamInfo + System.lineSeparator() + '}'
                + ", quality: " + quality;
    }
}
