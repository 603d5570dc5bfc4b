/*
 * Backs the switch-play view as an enum singleton. Privacy mask and MTS/JVMP list lookups pass to
 * SwitchPlayViewDataSource, and channel lists come from Api, filtered by device or by scene. Cloud
 * records are loaded page by page, merging into recordList with pageIndex as the counter. Building
 * INSTANCE, on its first use, also gets the database channel DAO and reads all channels into the
 * channels field.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

public enum SwitchPlayRepository {
    INSTANCE(SwitchPlayViewDataSource.INSTANCE);
    /**
     * Page index for the cloud record loader, advanced once for each full page of 1000.
     */
    private int pageIndex = 0;
    final SwitchPlayViewDataSource dataSource;
    /**
     * Cloud record pages merged so far; the first non-empty page becomes this object and later
     * pages are added through addAll.
     */
    private CloudRecordList recordList;
    private List<Channel> channels;
    private ChannelDao channelDao;

    SwitchPlayRepository(SwitchPlayViewDataSource dataSource) {
        this.dataSource = dataSource;
        // Runs once when the enum is initialised, so channels holds the database contents of that
        // moment.
        channelDao = AppDatabase.getInstance().channelDao();
        channels = channelDao.getAllChannels();
    }

    public Observable<ResponseData<PrivacyMaskBean>> fetchPrivacyMask(String deviceId, String channelId, String type) {
        return dataSource.getPrivacyMask(deviceId, channelId, type);
    }

    public Observable<ResponseData<MtsJvmpListBean>> fetchMtsJvmpList(SwitchPlayItem item) {
        return dataSource.getMtsJvmpList(item);
    }


    private void fetchCloudRecords(String deviceId, String channelId, String startTime, String endTime, ReplaySubject<ResponseData<CloudRecordList>> subject) {
        // A page of exactly 1000 records leads to another request with the next pageIndex;
        // otherwise one merged result with code 1000 is emitted, and a failure emits only its
        // code.
        dataSource.getCloudRecordList(deviceId, channelId, startTime, endTime, pageIndex).subscribe(new Action1<ResponseData<CloudRecordList>>() {
            @Override
            public void call(ResponseData<CloudRecordList> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    CloudRecordList res = responseData.getData();
                    if (res == null) {
                        subject.onNext(emptyResponse());
                        return;
                    }
                    List records = res.getRecords();
                    if (!records.isEmpty()) {
                        if (recordList == null) {
                            recordList = res;
                        } else {
                            recordList.addAll(records);
                        }
                        if (records.size() == 1000) {
                            pageIndex++;
                            fetchCloudRecords(deviceId, channelId, startTime, endTime, subject);
                        } else {
                            subject.onNext(emptyResponse());
                        }
                    } else {
                        // 云存储录像数据为空，直接返回
                        subject.onNext(emptyResponse());
                    }
                } else {
                    ResponseData<CloudRecordList> data = new ResponseData<>();
                    data.setCode(responseData.getCode());
                    subject.onNext(data);
                }
            }

            // The result data is the merged list or a new empty CloudRecordList, so it is never
            // null.
            private ResponseData<CloudRecordList> emptyResponse() {
                ResponseData<CloudRecordList> data = new ResponseData<>();
                data.setCode(1000);
                if (recordList != null) {
                    data.setData(recordList);
                } else {
                    data.setData(new CloudRecordList());
                }
                return data;
            }
        });
    }

    public Observable<ResponseData<ChannelListResult>> fetchChannelsByDevice(String deviceId) {
        Map<String, Object> paramMap = new HashMap<>();
        // Asks the channel list API for the channels of one device through the device_id
        // parameter.
        paramMap.put("device_id", deviceId);
        return Api.Imp.getChannelList(paramMap, false);
    }

    public Observable<ResponseData<ChannelListResult>> fetchChannelsByScene(String sceneId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("scene_id", sceneId);
        // Besides scene_id, the current scene from AppUtils is sent as group_id.
        paramMap.put("group_id", AppUtils.getCurrentScene());
        return Api.Imp.getChannelList(paramMap, false);
    }
}
