/*
 * Plays one audio file at a time through a single MediaPlayer and reports state changes to a
 * PlayerCallback. play releases any current player, then creates, prepares and starts a new one.
 * releasePlayer stops and frees the player and clears the field, so isPlaying turns false.
 */
package com.huawei.holosens.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

import timber.log.Timber;

public class MediaPlayerUtil {
    public MediaPlayer mediaPlayer;
    /**
     * Receives (true, false) when playback starts, (false, true) when the file finishes by itself
     * and (false, false) after a release; may be null.
     */
    public PlayerCallback callback;

    public MediaPlayerUtil(PlayerCallback callback) {
        this.callback = callback;
    }

    public interface PlayerCallback {
        void onPlayStateChanged(boolean isPlaying, boolean isAutoStop);
    }

    public final void startPlayback(String path) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onPlayStateChanged(false, true);
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (callback != null) {
                        callback.onPlayStateChanged(true, false);
                    }
                }
            });
            // An IOException from setDataSource or prepare is only logged, and no start or
            // callback follows it.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    public final void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (callback != null) {
                callback.onPlayStateChanged(false, false);
            }
        } else {
            // Reached on the first play, since no player exists yet; no callback is sent in that
            // case.
            Timber.e("mediaPlayer is null");
        }
    }

    public void play(String path) {
        if (TextUtils.isEmpty(path)) {
            Timber.e("path is null can not play");
            return;
        }
        releasePlayer();
        startPlayback(path);
    }

    public void stop() {
        releasePlayer();
    }
}
