/*
 * Builds device commands and sends them through Api.Imp.sendDeviceCommand, returning RxJava
 * Observables that the caller subscribes to. Most commands are a map with a "method" name and an
 * optional "param" payload. That map is merged into a BaseRequestParam along with headers carrying
 * the "token" read from LocalStore. On an official build the four-argument sendDeviceCommand is
 * called; otherwise an extra "set_info" argument is passed. A Gson TypeToken tells Api which
 * CmdResult payload type to parse, and getSmartStatus chains an ability query into a status query
 * filtered by those abilities.
 */
package com.huawei.holosens.ui.devices;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CMDChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * 发送设备命令请求的工具类
 */
public class SendCmdInterfaceUtils {
    /**
     * The constructor is private, so the holder's static field creates the single shared instance.
     */
    private SendCmdInterfaceUtils() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily, and JVM class initialization creates it once even under concurrent calls.
     */
    public static final class SingletonHolder {
        public static final SendCmdInterfaceUtils instance = new SendCmdInterfaceUtils();
    }

    public static SendCmdInterfaceUtils getInstance() {
        return SingletonHolder.instance;
    }

    // 获取固件升级状态
    public Observable<ResponseData<UpgradeStatus>> getUpgradeStatus(String deviceId, String channelId) {
        // No command map or token header is built here; the request is made entirely by the
        // firmware-status API method.
        return Api.Imp.getFirmwareUpgradeStatus(deviceId, channelId);
    }

    /**
     * Sends "dev_update_check" and parses the reply as CmdResult of UpdateCheckBean; the "param"
     * value is the literal string "{}" rather than a map or JSON object.
     */
    public Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkUpdate(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "dev_update_check");
        commandParams.put("param", "{}");
        param.putAll(commandParams);
        // Each request carries headers built from the login token stored under "token", so the
        // call runs with the current session.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Type objectType;
        // Both branches build the same result type and differ only in the extra "set_info"
        // argument passed to sendDeviceCommand on non-official builds.
        if (AppUtils.isOfficialBuild()) {
            objectType = new TypeToken<CmdResult<UpdateCheckBean>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, objectType);
        } else {
            objectType = new TypeToken<CmdResult<UpdateCheckBean>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, "set_info", objectType);
        }
    }

    // 获取OSD参数
    public Observable<ResponseData<CmdResult<Object>>> getOsdParam(String deviceId, String channelId) {
        // Integer.parseInt throws NumberFormatException when channelId is not a decimal integer,
        // so "3" becomes channel 3 but "" or null fails before any request is built.
        CMDChannelBean commandChannel = new CMDChannelBean(Integer.parseInt(channelId));
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "osd_get_param");
        // fastjson turns the channel bean into a JSON structure, so "param" holds an object rather
        // than the bean instance.
        commandParams.put("param", JSON.toJSON(commandChannel));
        return sendParamMap(commandParams, deviceId, channelId);
    }

    // 设置OSD参数
    public Observable<ResponseData<CmdResult<Object>>> setOsdParam(String deviceId, String channelId, OsdBean osdBean) {
        Map<String, Object> osdMap = new LinkedHashMap<>();
        osdMap.put("method", "osd_set_param");
        // The OsdBean is stored as is and is serialized only when the request body is produced.
        osdMap.put("param", osdBean);
        return sendParamMap(osdMap, deviceId, channelId);
    }

    // 设置OSD参数（含头部）
    public Observable<ResponseData<CmdResult<Object>>> setOsdParamWithHeader(String deviceId, String channelId, OsdBean osdBean) {
        // Carries the same "osd_set_param" payload as setOsdParam, but assembles the request
        // inline instead of going through sendParamMap and sendRequest.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "osd_set_param");
        commandParams.put("param", osdBean);
        param.putAll(commandParams);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        if (AppUtils.isOfficialBuild()) {
            Type objectType2 = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, String.valueOf(channelId), objectType2);
        } else {
            Type objectType1 = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, String.valueOf(channelId), "set_info", objectType1);
        }
    }

    /**
     * Common final step for a prepared request whose result payload is untyped, chosen by build
     * type like the other send paths.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendRequest(BaseRequestParam param, String deviceId, String channelId) {
        Type objectType;
        if (AppUtils.isOfficialBuild()) {
            objectType = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, objectType);
        } else {
            objectType = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, "set_info", objectType);
        }
    }

    // 设置设备参数
    public Observable<ResponseData<CmdResult<Object>>> setDeviceInfo(String deviceId, String channelId, HwDeviceInfo deviceInfo) {
        // dev_set_info sends the whole HwDeviceInfo converted by fastjson, so every field the bean
        // serializes goes to the device.
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "dev_set_info");
        commandParams.put("param", JSON.toJSON(deviceInfo));
        return sendParamMap(commandParams, deviceId, channelId);
    }

    // 获取设备参数
    public Observable<ResponseData<CmdResult<Object>>> getDeviceInfo(String deviceId, String channelId) {
        // No "param" entry is added; the command name alone selects the query.
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "dev_get_info");
        return sendParamMap(commandParams, deviceId, channelId);
    }

    /**
     * Requests one day's people count; channel_id goes both into the payload and, as a string,
     * into the request route.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getPeopleCountDay(String date, String deviceId, int channelId) {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("date", date);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        LinkedHashMap<String, Object> checkMap = new LinkedHashMap<>();
        checkMap.put("method", "people_count_day");
        checkMap.put("param", JSON.toJSON(param));
        return sendStatisticRequest(checkMap, deviceId, String.valueOf(channelId));
    }

    /**
     * Same as the daily query but over a start_date to end_date range, answered through the
     * people_count_days method.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getPeopleCountDays(String startDate, String endDate, String deviceId, int channelId) {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("start_date", startDate);
            param.put("end_date", endDate);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        LinkedHashMap<String, Object> checkMap = new LinkedHashMap<>();
        checkMap.put("method", "people_count_days");
        checkMap.put("param", param);
        return sendStatisticRequest(checkMap, deviceId, String.valueOf(channelId));
    }

    /**
     * Yearly variant; only the year string and channel_id are sent in the payload.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getPeopleCountYear(String year, String deviceId, int channelId) {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("year", year);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        LinkedHashMap<String, Object> checkMap = new LinkedHashMap<>();
        checkMap.put("method", "people_count_year");
        checkMap.put("param", param);
        return sendStatisticRequest(checkMap, deviceId, String.valueOf(channelId));
    }

    /**
     * Mirrors sendParamMap plus sendRequest, but types the reply as CmdResult of StatisticBean so
     * the people-count methods get parsed statistics.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> sendStatisticRequest(LinkedHashMap<String, Object> checkMap, String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        param.putAll(checkMap);
        if (AppUtils.isOfficialBuild()) {
            Type objectType = new TypeToken<CmdResult<StatisticBean>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, objectType);
        } else {
            Type objectType = new TypeToken<CmdResult<StatisticBean>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, "set_info", objectType);
        }
    }

    /**
     * Shared path for untyped commands: token headers are added first, then the caller's method
     * and param entries, and sendRequest picks the endpoint variant.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendParamMap(Map<String, Object> commandParams, String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        param.putAll(commandParams);
        return sendRequest(param, deviceId, channelId);
    }

    // 获取智能能力集
    public Observable<ResponseData<CmdResult<Object>>> getIntelligentAbility(String deviceId, String channelId) {
        JSONObject commandObject = new JSONObject();
        // channelId is parsed with -1 passed as the default value, and the request still uses the
        // original string for its route.
        commandObject.put("channel_id", StringUtils.parseInt(channelId, -1));
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "intelligent_ability_get");
        commandParams.put("param", commandObject);
        return sendParamMap(commandParams, deviceId, channelId);
    }

    /**
     * Two-phase lookup: called with null, it first fetches the ability set and, if that is
     * non-empty, calls itself with it; that call fetches the status and filters it by the
     * abilities. For example, null leads to intelligent_ability_get, then a non-empty result leads
     * to intelligent_status_get and a filtered SmartStatusResult. The recursion stops because the
     * second call always has a non-null ability.
     */
    public Observable<ResponseData<CmdResult<Object>>> getSmartStatus(String deviceId, String channelId, @Nullable SmartAbilityResult smartAbility) {
        if (smartAbility != null) {
            return getIntelligentStatus(deviceId, channelId).flatMap(new Func1<ResponseData<CmdResult<Object>>, Observable<? extends ResponseData<CmdResult<Object>>>>() {
                @Override
                public Observable<? extends ResponseData<CmdResult<Object>>> call(ResponseData<CmdResult<Object>> resultResponseData) {
                    // Transport errors, command-level errors reported by SmartTaskUtils and null
                    // data all pass the response through unchanged.
                    if (!resultResponseData.hasError() && !SmartTaskUtils.hasCmdError(resultResponseData) && !resultResponseData.isDataNull()) {
                        // The result arrives as an untyped object, so it is written to JSON and
                        // read back as SmartStatusResult to get a typed value.
                        SmartStatusResult result = JsonUtil.fromJsonSanitized(JsonUtil.toJson(resultResponseData.getData().getResult()), SmartStatusResult.class);
                        if (result != null && !result.isEmpty()) {
                            // The filtered status replaces the raw result inside the same
                            // response, so subscribers still receive CmdResult of Object but
                            // holding a SmartStatusResult.
                            result.filterByAbilityResult(smartAbility);
                            resultResponseData.getData().setResult(result);
                            return Observable.just(resultResponseData);
                        } else {
                            return Observable.just(resultResponseData);
                        }
                    } else {
                        return Observable.just(resultResponseData);
                    }
                }
            });
        } else {
            return getIntelligentAbility(deviceId, channelId).flatMap(new Func1<ResponseData<CmdResult<Object>>, Observable<? extends ResponseData<CmdResult<Object>>>>() {

                @Override
                public Observable<? extends ResponseData<CmdResult<Object>>> call(ResponseData<CmdResult<Object>> resultResponseData) {
                    if (!resultResponseData.hasError() && !SmartTaskUtils.hasCmdError(resultResponseData) && !resultResponseData.isDataNull()) {
                        SmartAbilityResult result = JsonUtil.fromJsonSanitized(JsonUtil.toJson(resultResponseData.getData().getResult()), SmartAbilityResult.class);
                        if (result != null && !result.isEmpty()) {
                            //将能力集传入下一步，同时获取动态参数
                            return getSmartStatus(deviceId, channelId, result);
                        } else {
                            // An empty or unparseable ability set clears the result, so
                            // subscribers see no data instead of the raw ability reply.
                            resultResponseData.getData().setResult(null);
                            return Observable.just(resultResponseData);
                        }
                    } else {
                        return Observable.just(resultResponseData);
                    }
                }
            });
        }
    }

    // 获取智能状态
    public Observable<ResponseData<CmdResult<Object>>> getIntelligentStatus(String deviceId, String channelId) {
        // Built like getIntelligentAbility, differing only in the method name.
        JSONObject commandObject = new JSONObject();
        commandObject.put("channel_id", StringUtils.parseInt(channelId, -1));
        Map<String, Object> commandParams = new LinkedHashMap<>();
        commandParams.put("method", "intelligent_status_get");
        commandParams.put("param", commandObject);
        return sendParamMap(commandParams, deviceId, channelId);
    }

    /**
     * The caller's map is sent as given, with no "method" or "param" wrapping added, only the
     * token headers.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendRawMap(String deviceId, String channelId, HashMap<String, Object> map) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Type objectType;
        if (AppUtils.isOfficialBuild()) {
            objectType = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, objectType);
        } else {
            objectType = new TypeToken<CmdResult<Object>>() {
            }.getType();
            return Api.Imp.sendDeviceCommand(param, deviceId, channelId, "set_info", objectType);
        }
    }
}
