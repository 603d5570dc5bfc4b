/*
 * Forwards alarm voice, warning light, alarm configuration, algorithm info and text-to-speech
 * requests to Api.Imp and returns its RxJava 1 Observables, mostly unchanged. Two methods add
 * logic. getAlarmVoiceLightByType derives an extra alarm type argument from AlarmTypeEnum.
 * getAlgoInfoList starts one getAlgoInfo request per alarm type item and zips the replies into one
 * response holding a list. The class has no fields, so instances keep no state between calls.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.FuncN;
import rx.subjects.ReplaySubject;

/**
 * AlarmVoiceDataSource
 */
public class AlarmVoiceDataSource {
    /**
     * create
     *
     * @return AlarmVoiceDataSource
     */
    public static AlarmVoiceDataSource create() {
        // Returns a new instance on every call; since the class has no fields, any instance
        // behaves the same.
        return new AlarmVoiceDataSource();
    }

    /**
     * 查询告警蜂鸣开关状态
     *
     * @param deviceId      设备id（智能主机id）
     * @param channelId     channelId
     * @param alarmType     告警类型
     * @param alarmSwitch   告警语音开关状态
     * @param lightAlarm    告警闪灯开关状态
     * @return Observable<ResponseData < Object>>
     */
    public Observable<ResponseData<Object>> fetchVoiceSettings(String deviceId,
        String channelId, String alarmType, String alarmSwitch, String lightAlarm) {
        // Sends the two switch states with the identifiers through uploadAlarmVoice and returns
        // the resulting Observable as is.
        return Api.Imp.uploadAlarmVoice(deviceId, channelId, alarmType, alarmSwitch, lightAlarm);
    }

    public Observable<ResponseData> saveAlarmConfigWithTypes(AlarmConfig config,
        ArrayList<AlarmTypeItem> alarmTypeItems, boolean isNVR) {
        // isNVR is passed straight through, and the reply is typed as a raw ResponseData.
        return Api.Imp.saveAlarmConfigs(config, alarmTypeItems, isNVR);
    }

    public Observable<ResponseData<Object>> getVoiceStatus(String deivceId, String channelId, String alarmType) {
        // Uses the Api.Imp.getAlarmVoice overload that takes the channel as a String;
        // getAlarmVoice below uses the int overload.
        return Api.Imp.getAlarmVoice(deivceId, channelId, alarmType);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLight(String deviceId,
        int channel, String mAlarmType) {
        // Differs from getAlarmVoiceLightForced only in the last argument to linkAlarmVoiceLight:
        // false here, true there.
        return Api.Imp.linkAlarmVoiceLight(deviceId, channel, mAlarmType, false);
    }

    public Observable<ResponseData<AlarmActions>> getAlarmActions(String device, String channelId) {
        return Api.Imp.getAlarmActions(device, channelId);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLightForced(String deviceId,
        int channel, String mAlarmType) {
        return Api.Imp.linkAlarmVoiceLight(deviceId, channel, mAlarmType, true);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLightByType(String deviceId,
        int channel, String mAlarmType, boolean saas) {
        String alarmType;
        // A type known to AlarmTypeEnum is replaced by "itgtSaas", and any other is kept. For
        // example, "action_intrusionDetection" gives "itgtSaas", while a key missing from the enum
        // map, or null, is passed as it stands. The unchanged mAlarmType still goes as the third
        // argument, and the derived value as the fifth.
        if (AlarmTypeEnum.getAlarmTypeByEn(mAlarmType) == null) {
            alarmType = mAlarmType;
        } else {
            alarmType = "itgtSaas";
        }
        return Api.Imp.getAlarmVoiceLight(deviceId, channel, mAlarmType, saas, alarmType);
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoice(String guid, int channel,
        String alarmType) {
        return Api.Imp.getAlarmVoice(guid, channel, alarmType);
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String guid,
        int channel) {
        return Api.Imp.queryAlarmVoiceList(guid, channel);
    }

    public final Observable<ResponseData<AlgoInfo>> getAlgoInfo(String deviceId, String channelId,
        String alarmType) {
        // ReplaySubject keeps the reply, so a subscriber that arrives after the request has
        // answered still receives it. The request is subscribed here, during this call, not when
        // the caller subscribes to the returned Observable.
        final ReplaySubject<ResponseData<AlgoInfo>> subject = ReplaySubject.create();
        // onNext is forwarded; an error is passed on as a response without data, so a failed
        // request neither throws unhandled nor keeps zip from emitting.
        Api.Imp.getGatewayAppInfo(deviceId, channelId, alarmType)
            .subscribe(new Action1<ResponseData<AlgoInfo>>() {
                @Override
                public void call(ResponseData<AlgoInfo> algoInfoResponseData) {
                    subject.onNext(algoInfoResponseData);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    subject.onNext(new ResponseData<AlgoInfo>());
                }
            });
        // asObservable hides the subject, so callers can read replies but cannot push values into
        // it.
        return subject.asObservable();
    }

    public Observable<ResponseData<List<AlgoInfo>>> getAlgoInfoList(String deviceId,
        String channelId, ArrayList<AlarmTypeItem> alarmTypeItems) {
        List<Observable<ResponseData<AlgoInfo>>> observables = new ArrayList<>();
        // Adds one source per item, in list order, so zip's args arrive in the same order as
        // alarmTypeItems; a null list throws NullPointerException in this loop.
        for (AlarmTypeItem item : alarmTypeItems) {
            observables.add(getAlgoInfo(deviceId, channelId, item.getAlarmType()));
        }

        // zip emits once only after every request has emitted. getAlgoInfo turns a failed
        // request into a response without data, which is dropped below. An empty list gives zip
        // nothing to wait on.
        return Observable.zip(observables, new FuncN<ResponseData<List<AlgoInfo>>>() {
            @Override
            public ResponseData<List<AlgoInfo>> call(Object... args) {
                ResponseData<List<AlgoInfo>> responseData = new ResponseData<>();
                // The combined response carries code 1000 whatever codes the single responses had.
                responseData.setCode(1000);
                if (ArrayUtil.isArrayEmpty(args)) {
                    return responseData;
                }
                List<AlgoInfo> resultInfos = new ArrayList<>();
                for (Object arg : args) {
                    // The cast holds because every zipped source comes from getAlgoInfo.
                    ResponseData<AlgoInfo> requestResult = (ResponseData<AlgoInfo>) arg;
                    // Example: three items whose second request fails give a list of two AlgoInfo
                    // entries, since the failed one arrives as a ResponseData without data.
                    if (!requestResult.isDataNull()) {
                        resultInfos.add(requestResult.getData());
                    }
                }
                responseData.setData(resultInfos);
                return responseData;
            }
        });
    }

    public Observable<ResponseData<Object>> saveVoiceConfig(String deviceId,
        AlarmConfig alarmConfig) {
        // Goes to setAlarmTwinkleLinkage with the device id; saveAlarmConfig below uses
        // updateAlarmConfig instead.
        return Api.Imp.setAlarmTwinkleLinkage(deviceId, alarmConfig);
    }

    public Observable<ResponseData<Object>> saveAlarmConfig(AlarmConfig alarmConfig) {
        // Same Api call as updateAlarmConfig below, differing only in the false flag.
        return Api.Imp.updateAlarmConfig(alarmConfig, false);
    }

    public Observable<ResponseData<Object>> updateVoiceConfig(String deviceId,
        AlarmConfig alarmConfig) {
        // Goes to setAlarmAudioLinkage, the counterpart of the setAlarmTwinkleLinkage call in
        // saveVoiceConfig.
        return Api.Imp.setAlarmAudioLinkage(deviceId, alarmConfig);
    }

    public Observable<ResponseData<Object>> updateAlarmConfig(AlarmConfig alarmConfig) {
        return Api.Imp.updateAlarmConfig(alarmConfig, true);
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String deviceId) {
        // Text comes first and the device id second, the same order as Api.Imp.textToVoice.
        return Api.Imp.textToVoice(text, deviceId);
    }
}
