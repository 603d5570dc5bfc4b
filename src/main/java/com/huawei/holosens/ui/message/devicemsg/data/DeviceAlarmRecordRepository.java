/*
 * Holds one shared repository as an enum constant, built once with its own data source, and passes
 * alarm-record and alarm-type queries to that source unchanged.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.util.List;

import rx.Observable;

/**
 * Repository
 */
public enum DeviceAlarmRecordRepository {
    /**
     * The data source is created when the enum is first initialized and is shared by every caller.
     */
    INSTANCE(DeviceAlarmRecordDataSource.create());

    public final DeviceAlarmRecordDataSource dataSource;

    DeviceAlarmRecordRepository(DeviceAlarmRecordDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AlarmListBean>> fetchAlarmRecords(String sceneId, String groupId, String deviceIds, int pageIndex, int pageSize) {
        return dataSource.fetchAlarmRecords(sceneId, groupId, deviceIds, pageIndex, pageSize);
    }

    public Observable<List<AlarmTypeBean>> observeAlarmTypes(String from, int offset, int page) {
        return dataSource.observeAlarmTypes(from, offset, page);
    }
}
