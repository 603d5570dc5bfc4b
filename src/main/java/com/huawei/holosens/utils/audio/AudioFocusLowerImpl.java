package com.huawei.holosens.utils.audio;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.holosens.App;

/**
 * Audio focus through the stream-type calls of the older API levels.
 */
public class AudioFocusLowerImpl implements AudioFocus {
    private final AudioManager.OnAudioFocusChangeListener listener = focusChange -> { };

    @Override
    public void requestFocus() {
        AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void abandonFocus() {
        AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
