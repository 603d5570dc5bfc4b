/*
 * Performs group display-alarm settings against the local database and wraps each result in an
 * Observable. Every database call runs when the method is called, before anyone subscribes,
 * because its result is passed to Observable.just. The batch methods differ only in the status
 * written, false to close and true to open, and report code 1000 on success and 4000 on failure.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.List;

import rx.Observable;

public class GroupDisplayAlarmSettingRepository {
    public static GroupDisplayAlarmSettingRepository newInstance() {
        return new GroupDisplayAlarmSettingRepository();
    }

    public Observable<ConversationBean> requestConversationBeanFromLocalDb(String clusterId, int clusterType) {
        return Observable.just(DatabaseUtil.getConversationBeanFromLocalDb(clusterId, clusterType));
    }

    public Observable<ResponseData<Object>> requestDisplayAlarmBatchClose(List<String> deviceIdList) {
        boolean result = DatabaseUtil.batchUpdateDisplayAlarmStatus2LocalDb(deviceIdList, false);
        ResponseData<Object> response = new ResponseData<>();
        response.setCode(result ? 1000 : 4000);
        return Observable.just(response);

    }

    public Observable<ResponseData<Object>> requestDisplayAlarmBatchOpen(List<String> cameraIds) {
        boolean result = DatabaseUtil.batchUpdateDisplayAlarmStatus2LocalDb(cameraIds, true);
        ResponseData<Object> response = new ResponseData<>();
        response.setCode(result ? 1000 : 4000);
        return Observable.just(response);
    }
}
