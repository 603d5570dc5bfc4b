/*
 * Enum singleton behind the crowd-counting alarm settings. Both methods forward to Api.Imp and
 * return its Observable: one reads the leave-station alarm for a device channel, the other sends a
 * prepared request to the leave-station endpoint. The data source is built once when the enum
 * constant is created.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;

import rx.Observable;

/**
 * 客流统计报警配置数据仓库
 */
public enum CrowdConfigRepository {
  INSTANCE(CrowdConfigDataSource.create());

  public final CrowdConfigDataSource dataSource;

  CrowdConfigRepository(CrowdConfigDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * The request parameters are passed along with the device and channel ids exactly as given.
   */
  public Observable<ResponseData<LeaveStationAlarmBean>> queryLeaveStationAlarm(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
    return Api.Imp.getLeaveStationAlarm(baseRequestParam, deviceId, channelId);
  }

  /**
   * The whole request, including which device it targets, must already be packed into the
   * BaseRequestParam.
   */
  public Observable<ResponseData<PutConfigResponse>> putCrowdConfig(BaseRequestParam request) {
    return Api.Imp.leaveStation(request);
  }
}
