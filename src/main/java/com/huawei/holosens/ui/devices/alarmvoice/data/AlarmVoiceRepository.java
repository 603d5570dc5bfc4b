/*
 * Exposes one shared AlarmVoiceDataSource through the INSTANCE enum constant and forwards each
 * call to it. Methods with an isForce flag choose between two data source calls.
 * getAlarmVoiceLight and getAlarmVoiceLightByType pick between different light queries.
 * saveVoiceConfig and updateVoiceConfig pick a device linkage call when isForce is true and a
 * general alarm config update otherwise. The other methods pass their arguments through unchanged.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * AlarmVoiceRepository
 */
public enum AlarmVoiceRepository {
    /**
     * 实例
     */
    INSTANCE(AlarmVoiceDataSource.create());

    /**
     * Created once when the enum is initialised and shared by every caller through INSTANCE;
     * because it is public, callers can also call it directly and skip the wrappers below.
     */
    public final AlarmVoiceDataSource dataSource;

    AlarmVoiceRepository(AlarmVoiceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 查询告警蜂鸣开关状态
     *
     * @param deviceId     设备id（智能主机id）
     * @param channelId    channelId
     * @param alarmType    告警类型
     * @param alarmSwitch  告警语音开关状态
     * @param lightAlarm   告警闪灯开关状态
     * @return Observable<ResponseData < Object>>
     */
    public Observable<ResponseData<Object>> fetchVoiceSettings(String deviceId,
        String channelId, String alarmType, String alarmSwitch, String lightAlarm) {
        return dataSource.fetchVoiceSettings(deviceId, channelId, alarmType, alarmSwitch, lightAlarm);
    }

    public Observable<ResponseData> saveAlarmConfigWithTypes(AlarmConfig config, ArrayList<AlarmTypeItem> alarmTypeItems, boolean isNVR) {
        return dataSource.saveAlarmConfigWithTypes(config, alarmTypeItems, isNVR);
    }

    public Observable<ResponseData<Object>> getVoiceStatus(String deivceId, String channelId, String alarmType) {
        return dataSource.getVoiceStatus(deivceId, channelId, alarmType);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLight(String deviceId, int channelId, String name, boolean isForce) {
        // true uses linkAlarmVoiceLight with a false flag; false uses the type-based query with
        // saas set to false.
        if (isForce) {
            return dataSource.getAlarmVoiceLight(deviceId, channelId, name);
        }
        return dataSource.getAlarmVoiceLightByType(deviceId, channelId, name, false);
    }

    public Observable<ResponseData<AlarmActions>> getAlarmActions(String device, String channelId) {
        return dataSource.getAlarmActions(device, channelId);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLightByType(String deviceId, int channelId, String name, boolean isForce) {
        // true uses linkAlarmVoiceLight with a true flag; false uses the type-based query with
        // saas set to true, which is the one difference from the non-forced path of
        // getAlarmVoiceLight.
        if (isForce) {
            return dataSource.getAlarmVoiceLightForced(deviceId, channelId, name);
        }
        return dataSource.getAlarmVoiceLightByType(deviceId, channelId, name, true);
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoice(String guid, int channelId, String alarmType) {
        return dataSource.getAlarmVoice(guid, channelId, alarmType);
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String guid, int channelId) {
        return dataSource.getAlarmVoiceList(guid, channelId);
    }

    public Observable<ResponseData<List<AlgoInfo>>> getAlgoInfoList(String deviceId,
        String channelId, ArrayList<AlarmTypeItem> alarmTypeItems) {
        // A failed per-type request is left out of the list instead of failing the whole result.
        return dataSource.getAlgoInfoList(deviceId, channelId, alarmTypeItems);
    }

    public Observable<ResponseData<Object>> saveVoiceConfig(String deviceId,
        AlarmConfig alarmConfig, boolean isForce) {
        // true sends the config with deviceId to setAlarmTwinkleLinkage; false calls
        // updateAlarmConfig with a false flag and ignores deviceId.
        if (isForce) {
            return dataSource.saveVoiceConfig(deviceId, alarmConfig);
        }
        return dataSource.saveAlarmConfig(alarmConfig);
    }

    public Observable<ResponseData<Object>> updateVoiceConfig(String deviceId,
        AlarmConfig alarmConfig, boolean isForce) {
        // true sends the config with deviceId to setAlarmAudioLinkage; false calls
        // updateAlarmConfig with a true flag and ignores deviceId.
        if (isForce) {
            return dataSource.updateVoiceConfig(deviceId, alarmConfig);
        }
        return dataSource.updateAlarmConfig(alarmConfig);
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String deviceId) {
        return dataSource.textToVoice(text, deviceId);
    }
}
