/*
 * Holds the technical parameters of an audio/video stream and turns its raw codec numbers and
 * frame size into display text. Numeric getters return stored values unchanged, while
 * getAudio_codec, getVideo_codec and getPx return labels.
 */
package com.huawei.holosens.ui.home.data.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AVStreamBean implements Serializable {
    private int audio_codec;
    private long bit_rate;
    private long dev_cur_fps_rate;
    private long fps_rate;
    private int video_codec;
    private int video_height;
    private int video_width;

    public String getAudio_codec() {
        int codec = this.audio_codec;
        // 1, 2 and 3 map to G711A, G711U and AAC; any other value, including the default 0, gives
        // UNKNOWN.
        return codec == 1 ? "G711A" : codec == 2 ? "G711U" : codec == 3 ? "AAC" : "UNKNOWN";
    }

    public long getBit_rate() {
        return this.bit_rate;
    }

    public long getDev_cur_fps_rate() {
        return this.dev_cur_fps_rate;
    }

    public long getFps_rate() {
        return this.fps_rate;
    }

    public String getPx() {
        // Width comes first, e.g. 1920 and 1080 give "1920*1080"; unset fields give "0*0".
        return String.format("%s*%s", Integer.valueOf(this.video_width), Integer.valueOf(this.video_height));
    }

    public String getVideo_codec() {
        // Only 0 means H264; every other value, including unexpected ones, is reported as H265.
        return this.video_codec == 0 ? "H264" : "H265";
    }

    public int getVideo_height() {
        return this.video_height;
    }

    public int getVideo_width() {
        return this.video_width;
    }

    public void setAudio_codec(int audio_codec) {
        this.audio_codec = audio_codec;
    }

    public void setBit_rate(long bit_rate) {
        this.bit_rate = bit_rate;
    }

    public void setDev_cur_fps_rate(long dev_cur_fps_rate) {
        this.dev_cur_fps_rate = dev_cur_fps_rate;
    }

    public void setFps_rate(long fps_rate) {
        this.fps_rate = fps_rate;
    }

    public void setVideo_codec(int video_codec) {
        this.video_codec = video_codec;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    @NonNull
    public String toString() {
        // Prints the raw codec numbers rather than the labels the getters return.
        return "AVStreamBean{video_codec=" + this.video_codec + ", video_width=" + this.video_width + ", video_height=" + this.video_height + ", audio_codec=" + this.audio_codec + ", fps_rate=" + this.fps_rate + ", bit_rate=" + this.bit_rate + ", dev_cur_fps_rate=" + this.dev_cur_fps_rate + '}';
    }
}
