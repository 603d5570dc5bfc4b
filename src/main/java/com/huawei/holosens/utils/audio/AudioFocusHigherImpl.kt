/*
 * Requests and abandons transient media audio focus through AudioFocusRequest, the API 26+ path. A
 * single prebuilt request is reused by both calls, so abandon releases the same request that was
 * made. Focus changes from the system update focusState and are posted to the shared
 * AudioFocus.focusLiveData.
 */
package com.huawei.holosens.utils.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.huawei.holosens.App
import timber.log.Timber

/**
 * 音频焦点请求（API 26 及以上）
 */
internal class AudioFocusHigherImpl : AudioFocus {
    //焦点状态
    private var focusState = -1

    //焦点改变监听器
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focus ->
        focusState = focus
        // This is LiveData.setValue, so it has to run on the main thread.
        AudioFocus.focusLiveData.value = focus
    }

    //音频属性
    private val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA) //音频用途：播放媒体
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC) //音频内容类型：音乐类型
        .build()

    //焦点请求
    @RequiresApi(Build.VERSION_CODES.O)
    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setAudioAttributes(attributes)
        .setAcceptsDelayedFocusGain(true)    // 设置在收到权限延迟准许时，是否应处理请求。
        .setOnAudioFocusChangeListener(focusListener)
        .build()

    @RequiresApi(Build.VERSION_CODES.O)
    override fun requestFocus() {
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Holds the request result, which can be granted, failed or delayed because delayed gain
        // is accepted; the listener later overwrites it with focus-change codes.
        focusState = focusManager.requestAudioFocus(focusRequest)
        if (focusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.d("请求音频焦点成功")
        }
        Timber.d("焦点请求结果：$focusState")
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun abandonFocus() {
        // Abandons unless the last request failed; delayed results and loss callbacks still abandon.
        // focusState is not reset afterwards.
        if (focusState == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return
        }
        val focusManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusManager.abandonAudioFocusRequest(focusRequest)
    }
}
