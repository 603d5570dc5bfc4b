/*
 * Static helpers for smart-task screens. They build a device command map holding a method name and
 * a channel_id parameter, and send it through SendCmdInterfaceUtils. They turn a command reply
 * into toasts and an activity result, test a reply for a command error or a reboot-wait message,
 * and decode snapshot images into drawables. sendSmartTaskCmd builds its map with buildCmdParams,
 * and resultToDrawable decodes through decodeSnapshotDrawable. The class holds no state, so the
 * methods can be called in any order.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SnapshotData;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import timber.log.Timber;

/**
 * 智能任务统一工具类
 *
 * <p>提供以下能力：</p>
 * <ul>
 *     <li>设备指令构建和发送</li>
 *     <li>统一的操作结果处理</li>
 *     <li>指令错误检查辅助</li>
 *     <li>设备重启等待判断</li>
 *     <li>Snapshot Bitmap 解码</li>
 * </ul>
 */
public class SmartTaskUtils {

    // ==================== 指令构建 ====================

    /**
     * 构建并发送智能任务设备指令
     */
    public static Observable<ResponseData<CmdResult<Object>>> sendSmartTaskCmd(
            @NonNull String deviceId, int channelId, @NonNull String method) {
        // The channel id is used twice: inside the param object, and as a string argument to
        // sendParamMap.
        Map<String, Object> params = buildCmdParams(method, channelId);
        return SendCmdInterfaceUtils.getInstance()
                .sendParamMap(params, deviceId, String.valueOf(channelId));
    }

    /**
     * 构建指令参数 Map
     */
    public static Map<String, Object> buildCmdParams(@NonNull String method, int channelId) {
        JSONObject param = new JSONObject();
        // An exception from put is only logged, and the map is still built and returned.
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            Timber.e(e);
        }
        // Resulting shape for method "x" and channel 3: method maps to "x", and param maps to an
        // object holding channel_id 3.
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("param", param);
        return params;
    }

    // ==================== 结果处理 ====================

    /**
     * 统一处理智能任务操作结果（成功/失败 Toast，成功时 setResult 并结束页面）
     *
     * @param activity 当前 Activity
     * @param response 指令执行结果
     * @return 如果操作成功返回 true
     */
    public static boolean handleOperationResult(@NonNull Activity activity,
                                                ResponseData<CmdResult<Object>> response) {
        // A null response counts as failure: a generic failure toast plus an unexpected-error log
        // entry.
        if (response == null) {
            ToastUtils.showToastRes(activity, R.string.opration_fail);
            FileUtil.logUnexpectedError(1);
            return false;
        }
        // An unsuccessful response returns early only when ErrorUtil says its code should be
        // shown. Otherwise control falls through to the payload checks below, which decide the
        // toast and the return value.
        if (!response.isSuccess()) {
            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                return false;
            }
        }
        // Without a data payload or its error object, success cannot be told, so the result is a
        // failure.
        if (response.getData() == null || response.getData().getError() == null) {
            ToastUtils.showToastRes(activity, R.string.opration_fail);
            return false;
        }
        com.huawei.holosens.ui.devices.list.data.model.Error error = response.getData().getError();
        // Error code 0 is the only success case: it toasts, sets RESULT_OK and finishes the given
        // activity.
        if (error.getErrorCode() == 0) {
            ToastUtils.showToastRes(activity, R.string.opration_success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        }
        // 设备错误码处理
        if (DevErrorUtil.INSTANCE.hasErrorCode(error.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(activity, DevErrorUtil.INSTANCE.getErrorMessage(error.getErrorCode()));
        } else {
            ToastUtils.showToastRes(activity, R.string.opration_fail);
        }
        return false;
    }

    // ==================== 错误检查辅助 ====================

    /**
     * 检查指令结果中是否存在错误
     *
     * @param commonData 指令返回数据
     * @return true 表示指令结果中有错误
     */
    public static boolean hasCmdError(@NonNull ResponseData<?> commonData) {
        Object data = commonData.getData();
        // A null payload or one that is not a CmdResult yields false.
        return data instanceof CmdResult && ((CmdResult<?>) data).hasError();
    }

    /**
     * 检查是否为"请等待设备重启"状态
     *
     * @param commonData 指令返回数据
     * @return true 表示设备正在重启
     */
    public static boolean isRebootPending(@NonNull ResponseData<?> commonData) {
        String errMsg = commonData.getErrorMsg();
        // The check is a substring match on the reply's error text, so it depends on that exact
        // English phrase; a null or empty message yields false.
        return !TextUtils.isEmpty(errMsg)
                && errMsg.contains("please wait for device reboot");
    }

    // ==================== Snapshot 解码 ====================

    /**
     * 从截图 JSON 解码 BitmapDrawable
     *
     * @param imgJson 截图 JSON 数据
     * @return BitmapDrawable 或 null（解码失败时）
     */
    public static BitmapDrawable decodeSnapshotDrawable(String imgJson) {
        Bitmap bitmap = SnapshotData.decodeBitmapFromJson(imgJson);
        // Returns null whenever SnapshotData produces no bitmap from the JSON.
        if (bitmap != null) {
            return new BitmapDrawable(null, bitmap);
        }
        return null;
    }

    /**
     * 从 CmdResult 中提取截图 Drawable
     *
     * @param result 指令执行结果
     * @return BitmapDrawable 或 null
     */
    public static BitmapDrawable resultToDrawable(CmdResult<Object> result) {
        // A null result, or one whose result field is null, yields null without attempting a
        // decode.
        if (result == null || result.isResultNull()) {
            return null;
        }
        // The result object is serialised back to JSON because the snapshot decoder takes a JSON
        // string.
        String imgJson = JsonUtil.toJson(result.getResult());
        return decodeSnapshotDrawable(imgJson);
    }
}
