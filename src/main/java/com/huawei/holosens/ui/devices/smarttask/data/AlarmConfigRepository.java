/*
 * Single access point for alarm-configuration requests: nearly every method passes its arguments
 * straight to the matching Api.Imp call and returns the Rx Observable unchanged, leaving
 * subscription and threading to the caller. The one method with its own logic is queryAlgoStatus.
 * It polls the device's channel list every two seconds until the target channel stops updating or
 * operating, or the attempt count runs out. It then pushes a single ResponseData holding that
 * channel's algorithm list into the caller's ReplaySubject.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 报警配置数据仓库
 */
public enum AlarmConfigRepository {
  /**
   * The single enum constant makes the repository a process-wide singleton with no state of its
   * own.
   */
  INSTANCE;

  public Observable<ResponseData<RefreshAlgoInfoResp>> refreshAlgoInfo(String deviceId,
                                                                        String channelId) {
    return Api.Imp.refreshAlgorithms(deviceId, channelId);
  }

  public Observable<ResponseData<ChannelListResult>> queryChannelList(String deviceId) {
    return Api.Imp.getDeviceChannels(deviceId);
  }

  public Observable<ResponseData<CommandResults>> sendAlgorithmCommand(Algorithm algorithm) {
    return Api.Imp.sendAlgorithmCommand(algorithm);
  }

  public Observable<ResponseData<MotionDetectionBean>> queryMotionDetection(String deviceId,
                                                                            String channelId) {
    return Api.Imp.getMotionDetection(deviceId, channelId);
  }

  public Observable<ResponseData<DeviceAbility>> queryDeviceAbility(String deviceId,
      String channelId, String ability, List<String> abilityList) {
    return Api.Imp.getDeviceAbility(deviceId, channelId, ability, abilityList);
  }

  public Observable<ResponseData<Object>> queryTaskAbility(String deviceId,
      String channelId) {
    // Sends a fixed SDC command with no parameter list; sendTaskCommand below is the general form
    // of the same call.
    return Api.Imp.postSdcCommand(deviceId, channelId, "GET_TASK_ABILITY_PRO", null);
  }

  public Observable<ResponseData<EleBicycleInvade>> queryEleBicycleInvade(String deviceId,
      String channelId) {
    return Api.Imp.getEleBicycleAlarmPara(deviceId, channelId);
  }

  public Observable<ResponseData<CommonAlarmPara>> queryCommonAlarmPara(String deviceId,
      String channelId, int alarmType) {
    return Api.Imp.getCommonAlarmPara(deviceId, channelId, alarmType);
  }

  public Observable<ResponseData<TaskListBean>> queryTaskList(String deviceId, String channelId) {
    // The task list comes from the work-mode endpoint, which also carries the per-task business
    // status read by the activity.
    return Api.Imp.getWorkMode(deviceId, channelId);
  }

  public Observable<ResponseData<Object>> saveAlarmConfigList(String deviceId, String channelId,
      List<Map<String, Object>> paramMapList, List<Map<String, Object>> scheduleMapList) {
    return Api.Imp.setPerimeterAlarmParams(deviceId, channelId, paramMapList, scheduleMapList);
  }

  public Observable<ResponseData<Object>> saveMotionDetection(MotionDetectionBean params,
      String deviceId, String channelId) {
    return Api.Imp.setMotionDetection(params, deviceId, channelId);
  }

  public Observable<ResponseData<Object>> sendTaskCommand(String cmd, String deviceId,
      String channelId, List<Map<String, Object>> paramMapList) {
    return Api.Imp.postSdcCommand(deviceId, channelId, cmd, paramMapList);
  }

  public Observable<ResponseData<Object>> saveWorkMode(String deviceId, String channelId,
                                                       SdcWorkModeConfig sdcWorkModeConfig) {
    return Api.Imp.setSdcWorkMode(deviceId, channelId, sdcWorkModeConfig);
  }

  /**
   * Result is delivered only through subject, never returned; retryCount is the number of attempts
   * already made and is raised by one on each recursive call.
   */
  public final void queryAlgoStatus(ReplaySubject<ResponseData<List<Algorithm>>> subject,
                               Algorithm algo, int retryCount) {
    // The two-second delay applies to the response, so each new request is sent only after the
    // previous reply plus two seconds.
    Api.Imp.getDeviceChannels(algo.getDeviceId()).delay(2L, TimeUnit.SECONDS)
        .subscribe(new Action1<ResponseData<ChannelListResult>>() {
          @Override
          public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
            ResponseData<List<Algorithm>> algoResponseData = new ResponseData<>();
            // A failed channel query ends the polling at once, passing on only the failure code
            // with no data.
            if (channelListResultResponseData.getCode() != ResponseData.SUCCESS_CODE) {
              algoResponseData.setCode(channelListResultResponseData.getCode());
              subject.onNext(algoResponseData);
              return;
            }
            ChannelListResult result = channelListResultResponseData.getData();
            // The channel is looked up by the algorithm's channel id turned into a string.
            Channel tmp = AlarmVoiceUtil.findChannelById(result.getChannels(),
                String.valueOf(algo.getChannelId()));
            // Polling goes on while the channel is missing or still busy; starting from 0,
            // attempts 0 through 30 recurse, and attempt 31 gives up, so about 32 requests span
            // roughly a minute.
            if (tmp == null || (tmp.isUpdating() || tmp.isOperating())) {
              if (retryCount > 30) {
                algoResponseData.setCode(1000);
                // On giving up, whatever algorithm list the channel has is sent, or null if the
                // channel was never found.
                algoResponseData.setData(tmp != null ? tmp.getAlgorithmList() : null);
                subject.onNext(algoResponseData);
              } else {
                Timber.d("channel is null or Updating queryAlgoStatus %d", retryCount);
                queryAlgoStatus(subject, algo, retryCount + 1);
              }
            } else {
              // The channel is present and idle, so its algorithm list is emitted as the final
              // result.
              algoResponseData.setCode(1000);
              algoResponseData.setData(tmp.getAlgorithmList());
              subject.onNext(algoResponseData);
            }
          }
        });
  }
}
