/*
 * Declares string keys for functions to be run automatically, plus a source-retained FuncType
 * annotation. The annotation has no elements, so it documents intent without restricting values.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TodoFuncType {
    String AUTO_FUNC_AUDIO = "auto_func_audio";
    String AUTO_FUNC_CALL = "auto_func_call";
    String AUTO_FUNC_MASK = "auto_func_mask";
    String AUTO_FUNC_PAUSE = "auto_func_pause";
    String AUTO_FUNC_PTZ = "auto_func_ptz";
    String AUTO_FUNC_SIZE = "auto_func_size";
    String AUTO_FUNC_STREAM = "auto_func_stream";
    String AUTO_FUNC_TLV = "auto_func_tlv";
    String AUTO_FUNC_VIDEO = "auto_func_video";

    /** 自动执行的功能类型 */
    @Retention(RetentionPolicy.SOURCE)
    @interface FuncType {
    }
}
