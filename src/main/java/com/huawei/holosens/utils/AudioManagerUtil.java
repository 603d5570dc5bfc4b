/*
 * Switches the loudspeaker on or off and reads its state through the system AudioManager. When the
 * service is unavailable, setting does nothing and reading gives false.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio between the loudspeaker and the earpiece through the system AudioManager.
 */
public final class AudioManagerUtil {
    private AudioManagerUtil() {
    }

    public static void setSpeakerPhoneOn(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }
}
