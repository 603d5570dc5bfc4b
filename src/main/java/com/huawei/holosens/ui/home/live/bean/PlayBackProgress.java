/*
 * Holds a playback progress value and bit rate, either parsed from a JSON message or set directly.
 */
package com.huawei.holosens.ui.home.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 回放进度,包括视频网络码流，视频进度.
 *
 */
public class PlayBackProgress {
    /**
     * 回放码率.
     */
    private long bitRate;
    /**
     * 回放进度.
     */
    private int progress;

    public PlayBackProgress(int progress, long bitRate) {
        this.progress = progress;
        this.bitRate = bitRate;
    }

    /**
     * 解析进度信息.
     *
     * @param json 进度信息json格式
     * @return 回放进度
     */
    public static PlayBackProgress parse(String json) {
        try {
            // Expects the values inside a "result" object. Missing progress or bit_rate keys read
            // as 0 through optInt and optLong. A missing result or unparsable text ends in null,
            // so callers must check for null.
            JSONObject result = (new JSONObject(json)).optJSONObject("result");
            if (result != null) {
                int progress = result.optInt("progress");
                long bitRate = result.optLong("bit_rate");
                return new PlayBackProgress(progress, bitRate);
            }
        } catch (JSONException e) {
            // Logs the raw JSON at debug level, then falls through to return null.
            Timber.d("parse to PlayBackProgress.class error with json: %s", json);
        }
        return null;
    }

    /**
     * 获取回放码流bit_rate.
     *
     * @return 回放码率 bit_rate
     */
    public long getBitRate() {
        return this.bitRate;
    }

    /**
     * 得到当前回放进度.
     *
     * @return 当前回放进度
     */
    public int getProgress() {
        return this.progress;
    }

    public String getProperties() {
        // Joins progress and bit rate with a comma; for example, 35 and 2048 give "35,2048".
        return progress + "," + bitRate;
    }

    /**
     * 设置回放码流bit_rate.
     *
     * @param rate 回放码率
     */
    public void setBitRate(long rate) {
        this.bitRate = rate;
    }

    /**
     * 设置回放进度.
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
