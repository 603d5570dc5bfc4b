/*
 * Enum singleton that exposes the do-not-disturb switch calls and forwards each one unchanged to
 * the DoNotDisturbDataSource it holds.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import rx.Observable;

/**
 * 免打扰模块数据仓库
 */
public enum DoNotDisturbRepo {
    /**
     * Built once at enum initialisation and shared by all callers.
     */
    INSTANCE((DoNotDisturbDataSource.create()));

    public final DoNotDisturbDataSource dataSource;

    DoNotDisturbRepo(DoNotDisturbDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * deviceId is handed to the data source's channelId parameter as it is.
     */
    public Observable<ResponseData<AlarmSwitch>> getAlarmSwitch(String deviceId) {
        return dataSource.getAlarmSwitch(deviceId);
    }

    /**
     * Same for writes: deviceId becomes the channel id of the request.
     */
    public Observable<ResponseData<Object>> setAlarmSwitch(AlarmSwitch alarmSwitch, String deviceId) {
        return dataSource.setAlarmSwitch(alarmSwitch, deviceId);
    }

    public Observable<ResponseData<AlarmSwitch>> getUserAlarmSwitch() {
        return dataSource.getUserAlarmSwitch();
    }

    public Observable<ResponseData<Object>> updateAlarmSwitch(AlarmSwitch alarmSwitch) {
        return dataSource.updateAlarmSwitch(alarmSwitch);
    }
}
