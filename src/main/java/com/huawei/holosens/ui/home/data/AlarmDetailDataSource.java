/*
 * Supplies the alarm detail screen's network reads as RxJava observables: alarm info comes
 * straight from the API, and local and cloud recordings come through LiveBroadRepository. Cloud
 * recordings come from one of two queries, chosen by AppUtils.isOfficialBuild(). The official path
 * maps a CloudPlayRecordsBean response into the same ResponseData<CloudRecordList> shape that the
 * other path returns, so callers see one type either way.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * 报警详情数据源，根据不同的应用进行请求。
 */
public class AlarmDetailDataSource {

    public static AlarmDetailDataSource create() {
        return new AlarmDetailDataSource();
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String deviceId, String eventId) {
        return Api.Imp.getAlarmInfo(deviceId, eventId);
    }

    /**
     * Forwards all arguments unchanged; the times are ints here, unlike the String times of
     * getCloudRecords.
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getLocalRecords(PlayItem playItem, String deviceId, String channelId, int startTime, int endTime) {
        return LiveBroadRepository.INSTANCE.fetchLocalRecords(playItem, deviceId, channelId, startTime, endTime);
    }

    public Observable<ResponseData<CloudRecordList>> getCloudRecords(String deviceId, String channelId, String startTime,
            String endTime) {
        // 将云端录像结果转换为ResponseData<CloudRecordList>类型
        if (AppUtils.isOfficialBuild()) {
            // Official builds query play records and convert each emitted response; flatMap with
            // Observable.just yields one converted item per source item.
            return LiveBroadRepository.INSTANCE.queryPlayRecords(deviceId, channelId, startTime, endTime)
                .flatMap(new Func1<ResponseData<CloudPlayRecordsBean>, Observable<ResponseData<CloudRecordList>>>() {
                    @Override
                    public Observable<ResponseData<CloudRecordList>> call(ResponseData<CloudPlayRecordsBean> response) {
                        ResponseData<CloudRecordList> recordResponseData = new ResponseData<>();
                        // Without data there is nothing to convert, so only the source response's
                        // error information is copied and no CloudRecordList is set.
                        if (null == response.getData()) {
                            recordResponseData.copyAllErrorInfo(response);
                            return Observable.just(recordResponseData);
                        }
                        CloudRecordList cloudRecordList = new CloudRecordList();
                        cloudRecordList.setRecords(response.getData().toRecords());
                        cloudRecordList.setTotal(response.getData().getTotal());
                        cloudRecordList.setDeviceId(response.getData().getDevice_id());
                        cloudRecordList.setChannelId(response.getData().getChannel_id());
                        recordResponseData.setData(cloudRecordList);
                        // Once data is present, the code is set to 1000 whatever code the source
                        // response carried.
                        recordResponseData.setCode(1000);
                        return Observable.just(recordResponseData);
                    }
                });
        } else {
            // This query already returns ResponseData<CloudRecordList>, so no mapping is needed.
            return LiveBroadRepository.INSTANCE.queryCloudRecords(deviceId, channelId, startTime,
                    endTime);
        }
    }
}
