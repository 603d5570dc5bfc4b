/*
 * Pre-API-26 path that requests transient focus on the music stream through the listener-based
 * AudioManager calls. The same listener identifies the request when abandoning, and focusRequested
 * tracks whether a request is outstanding.
 */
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

    //是否已请求焦点
    private var focusRequested = false

    //焦点改变监听器
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focus ->
        focusState = focus
        AudioFocus.focusLiveData.value = focus
    }

    override fun requestFocus() {
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusState = focusManager.requestAudioFocus(focusListener,
            AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        // Set whatever the result, so even a failed request is abandoned later.
        focusRequested = true
        if (focusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.d("请求音频焦点成功")
        }
        Timber.d("焦点请求结果：$focusState")
    }


    override fun abandonFocus() {
        // Only abandons while a request is outstanding, whatever focus changes arrived since.
        if (!focusRequested) {
            return
        }
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusManager.abandonAudioFocus(focusListener)
        // The reset makes a repeated abandon a no-op until the next request.
        focusState = -1
        focusRequested = false
    }
}
