package com.huawei.holosens.utils.audio;

/**
 * Requests and gives back the audio focus for the players' sound.
 */
public interface AudioFocus {
    void requestFocus();

    void abandonFocus();
}
