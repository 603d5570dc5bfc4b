/*
 * Wraps the Api.Imp calls that read and write alarm notice switches, both per channel and for the
 * user's push notice. Each returns the API's Observable unchanged.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import rx.Observable;

/**
 * 免打扰界面数据源
 */
public class DoNotDisturbDataSource {
    public static DoNotDisturbDataSource create() {
        return new DoNotDisturbDataSource();
    }

    public Observable<ResponseData<AlarmSwitch>> getAlarmSwitch(String channelId) {
        return Api.Imp.getAlarmNotice(channelId);
    }

    /**
     * The argument order flips here: the API takes channelId first, then the switch.
     */
    public Observable<ResponseData<Object>> setAlarmSwitch(AlarmSwitch alarmSwitch, String channelId) {
        return Api.Imp.setAlarmNotice(channelId, alarmSwitch);
    }

    /**
     * Reads the user's push notice switch; no channel id is sent with this call.
     */
    public Observable<ResponseData<AlarmSwitch>> getUserAlarmSwitch() {
        return Api.Imp.getPushNotice();
    }

    /**
     * Sends the whole AlarmSwitch to the push notice update; no channel is involved.
     */
    public Observable<ResponseData<Object>> updateAlarmSwitch(AlarmSwitch alarmSwitch) {
        return Api.Imp.updatePushNotice(alarmSwitch);
    }
}
