/*
 * Shared contract for requesting and abandoning audio focus, with one LiveData that carries focus
 * changes.
 */
package com.huawei.holosens.utils.audio

import androidx.lifecycle.MutableLiveData

/**
 * 音频焦点请求
 */
interface AudioFocus {
    // 获取音频焦点
    fun requestFocus()

    // 失去音频焦点
    fun abandonFocus()

    companion object {
        //音频焦点变化值维护
        val focusLiveData = MutableLiveData<Int>()
    }
}
