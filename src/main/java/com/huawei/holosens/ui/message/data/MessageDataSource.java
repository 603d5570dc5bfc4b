/*
 * Wraps the message network APIs in a stateless class whose methods each return an RxJava 1
 * Observable straight from Api.Imp or ApiForMessage, without subscribing. Its two list queries
 * differ in how the tag, the scroll id and the device arguments are placed in fetchAlarmList's
 * argument slots.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.MessageUtil;

import java.util.List;

import rx.Observable;

public class MessageDataSource {
    public static MessageDataSource create() {
        return new MessageDataSource();
    }

    /**
     * 取消报警工单
     *
     * @param uuid   待取消报警的uuid
     * @param action 报警动作
     * @param reason 取消工单原因
     * @return 取消结果
     */
    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(
            String uuid, String action, String reason) {
        return Api.Imp.cancelAlarm(uuid, action, reason);
    }


    public Observable<ResponseData<Object>> markAlarmsRead(String nvrSession, List<String> uuids) {
        return ApiForMessage.INSTANCE.getAlarmsByUuids(nvrSession, uuids);
    }

    public Observable<ResponseData<AlarmReadStatusBean>> getAlarmReadStatus() {
        return ApiForMessage.INSTANCE.getAlarmReadStatus();
    }

    public Observable<ResponseData<AlarmListBean>> getAlarmList(
            String devType,
            String channelId,
            FilterCondition filterCondition,
            String filterTag,
            String scrollId) {
        // On the device tab, devType, channelId and the first scroll slot are null and scrollId
        // moves to the later slot; on other tabs this is reversed. Example: tag device_alarm with
        // scroll "s" gives (tag, null, null, devices, classes, null, "s", 50, -1). filterCondition
        // must be non-null because it is read here.
        return ApiForMessage.INSTANCE.fetchAlarmList(
                filterTag,
                AlarmTag.DEVICE_ALARM.getValue().equals(filterTag) ? null : devType,
                AlarmTag.DEVICE_ALARM.getValue().equals(filterTag) ? null : channelId,
                filterCondition.getDevices(),
                MessageUtil.getClassifications(filterTag, filterCondition.getAlarmTypes()),
                AlarmTag.DEVICE_ALARM.getValue().equals(filterTag) ? null : scrollId,
                AlarmTag.DEVICE_ALARM.getValue().equals(filterTag) ? scrollId : null,
                50,
                -1);
    }

    public Observable<ResponseData<MsgMonthCalendar>> getMonthCalendar(
            MonthSpec monthSpec, String alarmTag, FilterCondition filterCondition) {
        return ApiForMessage.INSTANCE.getMonthCalendar(monthSpec, alarmTag, filterCondition);
    }

    public Observable<ResponseData<Object>> deleteAlarms(String alarmTag, List<String> ids) {
        return ApiForMessage.INSTANCE.markAlarmsReadStatus(alarmTag, ids);
    }

    public Observable<ResponseData<AlarmListBean>> getAlarmListFiltered(
            String deviceId,
            String scrollId,
            FilterCondition filterCondition,
            String filterTag) {
        // Passes deviceId and scrollId in the two slots that getAlarmList uses for devType and
        // channelId, leaves both scroll slots null and ends with 50 and 0 instead of 50 and -1,
        // whatever the tag.
        return ApiForMessage.INSTANCE.fetchAlarmList(
                filterTag,
                deviceId,
                scrollId,
                filterCondition.getDevices(),
                MessageUtil.getClassifications(filterTag, filterCondition.getAlarmTypes()),
                null,
                null,
                50,
                0);
    }

}
