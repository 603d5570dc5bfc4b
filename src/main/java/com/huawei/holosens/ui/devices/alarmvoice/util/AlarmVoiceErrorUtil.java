/*
 * Maps alarm-voice error codes to localized messages, built once when the single enum constant is
 * created. getErrorMessage checks this local table first, then falls back to the shared ErrorUtil
 * mapping for codes it recognizes, and finally to a generic unknown-error string. The texts are
 * read from the app resources at construction, so the App instance must exist before INSTANCE is
 * first touched. The cached texts keep the language that was active at that moment.
 */
package com.huawei.holosens.ui.devices.alarmvoice.util;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public enum AlarmVoiceErrorUtil {
    INSTANCE;

    /**
     * Filled by initErrorMessages, and several codes share one text; for example, six different
     * codes all map to the device-not-found message.
     */
    public Map<String, String> errorMessages;

    AlarmVoiceErrorUtil() {
        initErrorMessages();
    }

    /**
     * A code present both here and in ErrorUtil gets this table's text, because the local map is
     * checked first.
     */
    public String getErrorMessage(String errorCode) {
        if (errorMessages.containsKey(errorCode)) {
            return errorMessages.get(errorCode);
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
            return ErrorUtil.INSTANCE.getIvmErrorMessage(errorCode);
        } else {
            return App.getInstance().getResources().getString(R.string.unknown_error);
        }
    }

    /**
     * Replaces the map with a fresh one, so calling it again rebuilds every entry from the current
     * resources. Keys are full strings with their prefix, so "10022022" alone would not match
     * "IVM.10022022".
     */
    public final void initErrorMessages() {
        errorMessages = new HashMap<>();

        errorMessages.put("IVM.10022022", App.getInstance().getResources().getString(R.string.error_IVM_10022022));

        // 无法找到设备
        errorMessages.put("IVM.10022000", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        errorMessages.put("IVM.20000010", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        errorMessages.put("IVM.20000025", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        errorMessages.put("IVM.10022001", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        errorMessages.put("IVM.10022007", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));

        // 服务异常
        errorMessages.put("IVM.90000001", App.getInstance().getResources().getString(R.string.share_alarm_voice_server_error));
        errorMessages.put("IVM.90000008", App.getInstance().getResources().getString(R.string.share_alarm_voice_server_error));

        // 无此权限
        errorMessages.put("IVM.20000030", App.getInstance().getResources().getString(R.string.share_alarm_voice_no_permission_error));
        errorMessages.put("IVM.10022042", App.getInstance().getResources().getString(R.string.share_alarm_voice_no_permission_error));

        // 无法找到设备
        errorMessages.put("IVM.10022036", App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        // 数量超过最大限制
        errorMessages.put("IVM.10027012", App.getInstance().getResources().getString(R.string.share_alarm_voice_number_exceeded_error));

        // 告警播报名称错误
        errorMessages.put("IVM.10027011", App.getInstance().getResources().getString(R.string.share_alarm_voice_name_error));

        // 设备状态不正常
        errorMessages.put("IVM.20000036", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        errorMessages.put("IVM.10022011", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        // 设备不支持
        errorMessages.put("IVM.20160001", App.getInstance().getResources().getString(R.string.device_not_support_please_check));

        //绑定设备超时
        errorMessages.put("APIG.0203", App.getInstance().getResources().getString(R.string.bind_device_timeout));
    }

}
