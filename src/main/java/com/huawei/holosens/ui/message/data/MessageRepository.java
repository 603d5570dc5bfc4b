/*
 * Exposes the message data operations through a single enum instance holding one
 * MessageDataSource, created when the enum is initialised. Each method forwards its arguments to
 * the source method of the same name, unchanged and in the same order.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.Observable;

/**
 * <p>消息数据仓库，负责消息相关的数据操作
 */

public enum MessageRepository {
    INSTANCE(MessageDataSource.create());

    public final MessageDataSource dataSource;

    MessageRepository(MessageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(
            String uuid, String action, String reason) {
        return dataSource.cancelAlarm(uuid, action, reason);
    }


    /**
     * The first argument, named type here, is passed as the source's nvrSession parameter.
     */
    public Observable<ResponseData<Object>> markAlarmsRead(String type, List<String> ids) {
        return dataSource.markAlarmsRead(type, ids);
    }

    public Observable<ResponseData<AlarmReadStatusBean>> getAlarmReadStatus() {
        return dataSource.getAlarmReadStatus();
    }

    /**
     * lastId is forwarded as the source's scrollId.
     */
    public Observable<ResponseData<AlarmListBean>> getAlarmList(
            String devType,
            String channelId,
            FilterCondition filterCondition,
            String filterTag,
            String lastId) {
        return dataSource.getAlarmList(
                devType, channelId, filterCondition, filterTag, lastId);
    }

    public Observable<ResponseData<MsgMonthCalendar>> getMonthCalendar(
            MonthSpec monthSpec, String filterTag, FilterCondition filterCondition) {
        return dataSource.getMonthCalendar(monthSpec, filterTag, filterCondition);
    }

    public Observable<ResponseData<Object>> deleteAlarms(String filterTag, List<String> ids) {
        return dataSource.deleteAlarms(filterTag, ids);
    }

    public Observable<ResponseData<AlarmListBean>> getAlarmListFiltered(
            String deviceId, String scrollId, FilterCondition filterCondition, String filterTag) {
        return dataSource.getAlarmListFiltered(deviceId, scrollId, filterCondition, filterTag);
    }
}
