/*
 * Enum singleton for perimeter alarm settings. Reads and writes go straight to Api.Imp, keyed by
 * PerimeterType. Detection-status queries are built here as a device command map and sent through
 * SendCmdInterfaceUtils.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import rx.Observable;

import timber.log.Timber;

/**
 * 周界报警配置数据仓库
 */
public enum PerimeterConfigRepository {
  INSTANCE;

  public Observable<ResponseData<PutConfigResponse>> putPerimeterConfig(PerimeterType perimeterType, BaseRequestParam request) {
    return Api.Imp.putPerimeterConfig(perimeterType, request);
  }

  public Observable<ResponseData<PerimeterConfigBean>> getPerimeterConfig(PerimeterType type, String deviceId, String channelId) {
    return Api.Imp.getPerimeterConfig(type, deviceId, channelId);
  }

  /**
   * 查询遗留物、遗失物和电动车的探测状态
   *
   * @param perimeterType 周界类型
   * @return 探测状态
   */
  public Observable<ResponseData<CmdResult<Object>>> queryDetectionStatus(PerimeterType perimeterType, String deviceId, String channelId) {
    String cmd;
    // Only left items, removed items and electric bicycles have a detection-status command; the
    // switch picks its name.
    switch (perimeterType) {
      case ITEM_LEFT:
        cmd = "items_left_detection_get";
        break;
      case ITEM_REMOVE:
        cmd = "items_removed_detection_get";
        break;
      case ELE_BICYCLE:
        cmd = "electric_bicycle_detection_get";
        break;
      default:
        // Any other perimeter type fails fast with an exception before any request is built.
        throw new IllegalArgumentException("invalid perimeter type");
    }

    JSONObject paramValue = new JSONObject();
    try {
      // A numeric channel id such as "3" is sent as the number 3; a value that does not parse,
      // such as "a1", is logged and sent as the string itself.
      int integerChannelId = Integer.parseInt(channelId);
      paramValue.put("channel_id", integerChannelId);
    } catch (NumberFormatException e) {
      Timber.d(Log.getStackTraceString(e));
      //数字解析失败时，按字符串存储
      paramValue.put("channel_id", channelId);
    }
    // LinkedHashMap keeps "method" ahead of "param" when the map is serialized.
    AbstractMap<String, Object> params = new LinkedHashMap<>();
    params.put("method", cmd);
    params.put("param", paramValue);
    // The channel id is passed twice, once inside the param object and once as an argument to the
    // sender.
    return SendCmdInterfaceUtils.getInstance().sendParamMap(params, deviceId, channelId);
  }
}
