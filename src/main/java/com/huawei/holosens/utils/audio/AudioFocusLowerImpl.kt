package com.huawei.holosens.utils.audio

import android.content.Context
import android.media.AudioManager
import com.huawei.holosens.App
import timber.log.Timber

/**
 * 音频焦点请求（API 26 以下）
 */
internal class AudioFocusLowerImpl : AudioFocus {
    //焦点状态
    private var focusState = -1

    //焦点改变监听器
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focus ->
        focusState = focus
        AudioFocus.focusLiveData.value = focus
    }

    override fun requestFocus() {
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Pre-API 26 path: request is tied to the listener and the music stream.
        focusState = focusManager.requestAudioFocus(focusListener,
            AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        if (focusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.a("请求音频焦点成功")
        }
        Timber.a("焦点请求结果：$focusState")
    }


    override fun abandonFocus() {
        // Only abandons while focusState equals the granted code; loss callbacks make this a
        // no-op.
        if (focusState != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return
        }
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusManager.abandonAudioFocus(focusListener)
        // Reset so a repeated call returns early.
        focusState = -1
    }
}
