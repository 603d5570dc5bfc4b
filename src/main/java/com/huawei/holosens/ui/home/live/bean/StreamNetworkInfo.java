/*
 * Holds stream network quality figures for the app side and the device side, parsed from JSON by
 * fastjson, and grades them. Each quality check takes the worse of the two sides for delay, jitter
 * and packet loss and compares it with fixed limits.
 */
package com.huawei.holosens.ui.home.live.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StreamNetworkInfo implements Serializable {

    /**
     * 网络类型
     */
    private int type;

    /**
     * ip and port, like type, have no JSONField name, so they bind to JSON keys with their field
     * names; toString does not print them.
     */
    private String ip;

    private int port;

    /**
     * 拉流终端(APP端侧）时延
     */
    @JSONField(name = "app_delay")
    private long appDelay;

    /**
     * 推流终端（设备侧）时延
     */
    @JSONField(name = "dev_delay")
    private long devDelay;

    /**
     * 拉流终端（APP端侧）抖动
     */
    @JSONField(name = "app_jitter")
    private long appJitter;

    /**
     * 推流终端（设备侧）抖动
     */
    @JSONField(name = "dev_jitter")
    private long devJitter;

    /**
     * 拉流终端（APP端侧）丢包率
     */
    @JSONField(name = "app_discard")
    private int appDiscard;

    /**
     * 推流终端（设备侧）丢包率
     */
    @JSONField(name = "dev_discard")
    private int devDiscard;

    /**
     * Parsed from judge_level and exposed unchanged; isGood and isMedium do not use it.
     */
    @JSONField(name = "judge_level")
    private int judgeLevel;

    public static StreamNetworkInfo parse(String source) {
        // Null or empty input yields null rather than an empty object, so callers must check the
        // result.
        if(source == null || source.equals("")) {
            return null;
        }

        return JSON.parseObject(source, StreamNetworkInfo.class);
    }

    public int getJudgeLevel() {
        return judgeLevel;
    }

    /**
     * The worse side wins: appDelay 300 and devDelay 100 give 300.
     */
    public long getMaxDelay() {
        return appDelay > devDelay ? appDelay : devDelay;
    }

    public long getMaxDiscard() {
        return appDiscard > devDiscard ? appDiscard : devDiscard;
    }

    public long getMaxJitter() {
        return appJitter > devJitter ? appJitter : devJitter;
    }

    public int getType() {
        return type;
    }

    /**
     * Good requires delay at most 250, jitter at most 150 and loss at most 2, each taken from the
     * worse side; a delay of 300 already fails here.
     */
    public boolean isGood() {
        if (getMaxDelay() > 250) return false;
        if (getMaxJitter() > 150) return false;
        if (getMaxDiscard() > 2) return false;
        return true;
    }

    /**
     * Looser limits of 500, 500 and 10; the delay of 300 from above passes if jitter and loss are
     * also within them.
     */
    public boolean isMedium() {
        if (getMaxDelay() > 500) return false;
        if (getMaxJitter() > 500) return false;
        if (getMaxDiscard() > 10) return false;
        return true;
    }

    public void setAppDelay(long appDelay) {
        this.appDelay = appDelay;
    }

    public void setAppDiscard(int appDiscard) {
        this.appDiscard = appDiscard;
    }

    public void setAppJitter(long appJitter) {
        this.appJitter = appJitter;
    }

    public void setDevDelay(long devDelay) {
        this.devDelay = devDelay;
    }

    public void setDevDiscard(int devDiscard) {
        this.devDiscard = devDiscard;
    }

    public void setDevJitter(long devJitter) {
        this.devJitter = devJitter;
    }

    public void setJudgeLevel(int judgeLevel) {
        this.judgeLevel = judgeLevel;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        return "StreamNetworkInfo{" +
                "type=" + type +
                ", appDelay=" + appDelay +
                ", devDelay=" + devDelay +
                ", appJitter=" + appJitter +
                ", devJitter=" + devJitter +
                ", appDiscard=" + appDiscard +
                ", devDiscard=" + devDiscard +
                ", judgeLevel=" + judgeLevel +
                '}';
    }
}
