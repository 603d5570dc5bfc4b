package com.huawei.holosens.data.model.live;

/**
 * The address the player opens to play a cloud recording.
 */
public class CloudPlayUrlBean {
    private String playback_url;

    public String getPlayback_url() {
        return playback_url;
    }
}
