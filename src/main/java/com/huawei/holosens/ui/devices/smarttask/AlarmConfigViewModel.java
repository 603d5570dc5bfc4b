/*
 * Backs the smart-task alarm configuration screens by turning repository observables into LiveData
 * that the UI observes. Each load or put method subscribes to one repository call and posts the
 * response into its own MutableLiveData, and a matching getter exposes that stream. postValue may
 * be called from any thread, and LiveData hands only the latest posted value to observers on the
 * main thread. Only the electric-bicycle intrusion query keeps its Subscription, so only that
 * request can be cancelled through cancelPendingRequest. The SDC capability load is the one path
 * that reshapes data, converting an untyped response into a typed one.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class AlarmConfigViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<MotionDetectionBean>> motionDetectionData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> configResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DeviceAbility>> deviceAbilityData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<TaskListBean>> taskListData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<EleBicycleInvade>> eleBicycleInvadeData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CommonAlarmPara>> commonAlarmParaData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> electromobileAlarmData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> alarmSetData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> alarmSaveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> workModeResult = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<SdcCapability>> sdcCapabilityData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<ChannelListResult>> channelListData = new MutableLiveData<>();
    /**
     * Pairs each command response with the algorithm that was sent, so an observer can tell which
     * algorithm a result belongs to when several updates are in flight.
     */
    public MutableLiveData<Pair<Algorithm, ResponseData<CommandResults>>> commandResultsData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<RefreshAlgoInfoResp>> refreshAlgoInfoData = new MutableLiveData<>();

    /**
     * Holds only the subscription started by loadEleBicycleInvade; no other request is stored
     * here.
     */
    public Subscription subscription;

    public AlarmConfigRepository repository;

    public AlarmConfigViewModel(AlarmConfigRepository repository) {
        this.repository = repository;
    }

    /**
     * Static accessor that lets AlarmConfigViewModel$11 post into alarmSaveData; it returns the
     * raw MutableLiveData type, so the generic type is not checked at the call site.
     */
    public static MutableLiveData alarmSaveDataOf(AlarmConfigViewModel model) {
        return model.alarmSaveData;
    }

    public void loadChannelList(String deviceId) {
        repository.queryChannelList(deviceId).subscribe(responseData -> channelListData.postValue(responseData));
    }

    public void updateAlgorithm(Algorithm algorithm) {
        // The algorithm argument is captured by the lambda and posted together with the response.
        repository.sendAlgorithmCommand(algorithm).subscribe(responseData -> commandResultsData.postValue(new Pair<>(algorithm, responseData)));
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListLiveData() {
        return channelListData;
    }

    public LiveData<ResponseData<RefreshAlgoInfoResp>> getRefreshAlgoInfoLiveData() {
        return refreshAlgoInfoData;
    }

    public LiveData<Pair<Algorithm, ResponseData<CommandResults>>> getCommandResultsLiveData() {
        return commandResultsData;
    }

    public void loadMotionDetection(String deviceCode, String channelCode) {
        repository.queryMotionDetection(deviceCode, channelCode)
                .subscribe(result -> motionDetectionData.postValue(result));
    }

    public void loadRefreshAlgoInfo(String deviceCode, String channelCode) {
        repository.refreshAlgoInfo(deviceCode, channelCode)
                .subscribe(result -> refreshAlgoInfoData.postValue(result));
    }

    public LiveData<ResponseData<MotionDetectionBean>> getMotionDetectionLiveData() {
        return motionDetectionData;
    }

    public LiveData<ResponseData<DeviceAbility>> getDeviceAbilityLiveData() {
        return deviceAbilityData;
    }

    public void loadEleBicycleInvade(String deviceId, String channelId) {
        // Unsubscribes any earlier intrusion query first, so a slow older response cannot post
        // after a newer request has started.
        cancelPendingRequest();
        subscription = repository.queryEleBicycleInvade(deviceId, channelId)
                .subscribe(result -> {
                    eleBicycleInvadeData.postValue(result);
                });
    }

    public LiveData<ResponseData<EleBicycleInvade>> getEleBicycleInvadeLiveData() {
        return eleBicycleInvadeData;
    }

    public void loadCommonAlarmPara(String deviceId, String channelId, int industryType) {
        repository.queryCommonAlarmPara(deviceId, channelId, industryType)
                .subscribe(result -> commonAlarmParaData.postValue(result));
    }

    public void saveAlarmConfigList(String deviceId, String channelId, List<Map<String, Object>> detectionAreaList, List<Map<String, Object>> configList) {
        repository.saveAlarmConfigList(deviceId, channelId, detectionAreaList, configList)
                .subscribe(result -> alarmSetData.postValue(result));
    }

    public LiveData<ResponseData<SdcCapability>> getSdcCapabilityLiveData() {
        return sdcCapabilityData;
    }

    public LiveData<ResponseData<CommonAlarmPara>> getCommonAlarmParaLiveData() {
        return commonAlarmParaData;
    }

    public void saveMotionDetection(MotionDetectionBean saveConfig, String deviceCode, String channelCode) {
        repository.saveMotionDetection(saveConfig, deviceCode, channelCode)
                .subscribe(result -> configResult.postValue(result));
    }

    public LiveData<ResponseData<Object>> getConfigResultLiveData() {
        return configResult;
    }

    /**
     * @param paraList 电瓶车算法条件参数下发
     */
    public void putElectromobileAlarm(String deviceId, String channelId, List<Map<String, Object>> paraList) {
        // The command name selects the electric-vehicle alarm parameter task; paraList is passed
        // through as the command body.
        repository.sendTaskCommand("PUT_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA", deviceId, channelId, paraList)
                .subscribe(responseData -> electromobileAlarmData.postValue(responseData));
    }

    public MutableLiveData<ResponseData<Object>> getElectromobileAlarmLiveData() {
        return electromobileAlarmData;
    }

    /**
     * 工作模式
     *
     * @param sdcWorkModeConfig 工作模式配置信息
     */
    public void putWorkMode(String deviceCode, String channelCode, SdcWorkModeConfig sdcWorkModeConfig) {
        // Delegates to buildWorkModeRequest, which is public so a caller can obtain the same
        // observable and subscribe itself instead of going through workModeResult.
        buildWorkModeRequest(deviceCode, channelCode, sdcWorkModeConfig)
                .subscribe(result -> workModeResult.postValue(result));
    }

    public MutableLiveData<ResponseData<Object>> getAlarmSetLiveData() {
        return alarmSetData;
    }

    public MutableLiveData<ResponseData<Object>> getWorkModeLiveData() {
        return workModeResult;
    }

    public Observable<ResponseData<Object>> buildWorkModeRequest(String deviceCode, String channelCode, SdcWorkModeConfig sdcWorkModeConfig) {
        return repository.saveWorkMode(deviceCode, channelCode, sdcWorkModeConfig);
    }

    public void loadDeviceAbility(String deviceCode, String realChannelCode, String algorithm, List<String> abilityParameter) {
        repository.queryDeviceAbility(deviceCode, realChannelCode, algorithm, abilityParameter)
                .subscribe(result -> deviceAbilityData.postValue(result));
    }

    public void loadSdcCapability(String deviceCode, String channelCode) {
        repository.queryTaskAbility(deviceCode, channelCode)
                .flatMap((Func1<ResponseData<Object>, Observable<ResponseData<SdcCapability>>>) compatibleResponseData -> {
                    ResponseData<SdcCapability> sdcCapabilityResponseData = new ResponseData<>();
                    // Error details are copied first, so a failed call still reaches the observer
                    // as a response carrying its error info.
                    sdcCapabilityResponseData.copyAllErrorInfo(compatibleResponseData);
                    // When the data is null the typed response keeps its data unset and carries
                    // only the copied error info.
                    if (!compatibleResponseData.isDataNull()) {
                        // The untyped data is serialized back to JSON and parsed as SdcCapability,
                        // which maps whatever structure the API returned onto the typed model.
                        sdcCapabilityResponseData.setData(JsonUtil.fromJsonSanitized(JsonUtil.toJson(compatibleResponseData.getData()), SdcCapability.class));
                    }
                    // Observable.just emits the single converted response, so flatMap yields
                    // exactly one result per upstream emission.
                    return Observable.just(sdcCapabilityResponseData);
                })
                .subscribe(result -> sdcCapabilityData.postValue(result));
    }

    public LiveData<ResponseData<TaskListBean>> getTaskListLiveData() {
        return taskListData;
    }

    public void loadTaskList(String deviceId, String channelId) {
        repository.queryTaskList(deviceId, channelId)
                .subscribe(result -> taskListData.postValue(result));
    }

    /**
     * Does nothing when no subscription is stored or it is already finished; in the finished case
     * the field is left as is rather than cleared.
     */
    public final void cancelPendingRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
