/*
 * Builds and sends the network requests behind record downloads and playback: record dates,
 * device-side records, cloud records and playback URLs. getRecordDates2 and the two cloud-list
 * methods feed ReplaySubjects, so a subscriber that attaches late still sees the responses. The
 * other request methods return the Api observable directly. The cloud-list loads share pageIndex,
 * the collected results and subscription on this enum singleton, so each new load calls reset,
 * which cancels any page request still running.
 */
package com.huawei.holosens.ui.home.download;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.LiveBroadDataSource;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.GBVideoBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

public enum DownloadRepository {

    /**
     * The single enum constant, so the paging state below is shared by every caller of the
     * repository.
     */
    INSTANCE;

    public final LiveBroadDataSource dataSource;

    /**
     * Page number sent with the next cloud-list query. reset sets it to 0, and each full page of
     * 1000 raises it by one.
     */
    public int pageIndex = 0;

    /**
     * Cloud play records collected across pages. The first page's bean is kept, and later pages
     * append to its list.
     */
    public CloudPlayRecordsBean playRecords;

    /**
     * Cloud record list collected across pages in the same way, filled by loadCloudRecordList.
     */
    public CloudRecordList recordList;

    /**
     * Subscription of the page request started most recently. It is replaced on every page, so
     * reset cancels the page still in flight.
     */
    public Subscription subscription;

    DownloadRepository() {
        this.dataSource = LiveBroadDataSource.INSTANCE;
    }

    /**
     * Clears paging state before a new cloud load. Without it, a second load would start at the
     * old page index and append to the previous result.
     */
    public void reset() {
        pageIndex = 0;
        playRecords = null;
        recordList = null;

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Queries record dates for the given month and for the months before and after it, as three
     * requests sent together. Each reply goes through dispatchRecordDates into one ReplaySubject,
     * so a subscriber gets one emission per month in whatever order the replies arrive.
     */
    public Observable<ResponseData<RecordDatesBean>> getRecordDates2(String deviceId, String channelId, PlayBackDate playBackDate) {
        ReplaySubject<ResponseData<RecordDatesBean>> replaySubject = ReplaySubject.create();
        dataSource.queryRecordDates(deviceId, channelId, playBackDate.getFirstDayThisMonth(), playBackDate.getLastDayThisMonth())
                .subscribe(resp -> {
                    dispatchRecordDates(resp, replaySubject);
                });

        // previousMonth is wrapped in a new PlayBackDate to get that month's first and last day,
        // the same way as for the next month below.
        PlayBackDate playBackDate1 = new PlayBackDate(playBackDate.previousMonth());
        dataSource.queryRecordDates(deviceId, channelId, playBackDate1.getFirstDayThisMonth(), playBackDate1.getLastDayThisMonth())
                .subscribe(resp -> {
                    dispatchRecordDates(resp, replaySubject);
                });

        PlayBackDate playBackDate2 = new PlayBackDate(playBackDate.nextMonth());
        dataSource.queryRecordDates(deviceId, channelId, playBackDate2.getFirstDayThisMonth(), playBackDate2.getLastDayThisMonth())
                .subscribe(resp -> {
                    dispatchRecordDates(resp, replaySubject);
                });

        return replaySubject.asObservable();
    }

    /**
     * An invalid response is passed on unchanged. Otherwise it is rebuilt with code 1000 and a
     * dates array that is never null, so subscribers can iterate over it without a null check.
     */
    public final void dispatchRecordDates(ResponseData<RecordDatesBean> response,
                                          ReplaySubject<ResponseData<RecordDatesBean>> replaySubject) {
        if (isInvalidResponse(response)) {
            replaySubject.onNext(response);
            return;
        }

        String[] recordDates = response.getData().getRecordDates();
        if (recordDates == null) {
            recordDates = new String[0];
        }

        ResponseData<RecordDatesBean> data = new ResponseData<>();
        data.setCode(1000);
        data.setData(new RecordDatesBean(recordDates));

        replaySubject.onNext(data);
    }

    /**
     * Asks the device itself for one channel's recordings in a time window, one page at a time.
     * The record_list_get command carries a GBVideoBean converted to a JSON object by fastjson.
     * The TypeToken gives the parser the generic result type CmdResult<LocalRecordBean>.
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getLocalRecords(String devId, String channelId, int channelNo, String startTime, String endTime, int pageNo, int pageSize) {

        BaseRequestParam pamentity = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("method", "record_list_get");

        // The channel number is sent as a string, for example 3 becomes "3".
        GBVideoBean gbVideo = new GBVideoBean(channelId, channelNo + "", startTime, endTime,
                pageNo, pageSize);
        Object jsonObject = JSON.toJSON(gbVideo);
        maps.put("param", jsonObject);
        pamentity.putAll(maps);

        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        pamentity.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.sendDeviceCommand(pamentity, devId, channelId, "playback",
                new TypeToken<CmdResult<LocalRecordBean>>() {
                }.getType());
    }

    /**
     * Requests jvmp cloud playback records for a channel through the GB28181 playback endpoint.
     * The enterprise id and token are read from LocalStore.
     */
    public Observable<ResponseData<CloudJvmpBean>> getCloudJvmpRecords(String devId, String channelId, String startTime, String endTime) {
        BaseRequestParam pamentity = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        maps.put("enterprise_id", localStore.getString("current_enterprirse"));
        maps.put("channel_id", channelId);
        maps.put("device_id", devId);
        maps.put("start_time", startTime);
        maps.put("end_time", endTime);
        maps.put("protocol", "jvmp");
        pamentity.putAll(maps);

        String token = localStore.getString("token");
        pamentity.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getGb28181Playback(pamentity);
    }

    /**
     * Same parameters as getCloudJvmpRecords plus record_type 2, sent to the cloud recording
     * playback endpoint instead.
     */
    public Observable<ResponseData<CloudJvmpBean>> getCloudJvmpRecordsByType(String devId, String channelId, String startTime, String endTime) {
        BaseRequestParam pamentity = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        maps.put("enterprise_id", localStore.getString("current_enterprirse"));
        maps.put("device_id", devId);
        maps.put("channel_id", channelId);
        maps.put("start_time", startTime);
        maps.put("end_time", endTime);
        maps.put("record_type", 2);
        maps.put("protocol", "jvmp");
        pamentity.putAll(maps);

        String token = localStore.getString("token");
        pamentity.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getCloudRecordingPlayback(pamentity);
    }

    /**
     * Looks up local playback for one channel on one date. The request bean is wrapped in a
     * one-element list because the channels field is sent as an array. enterprise_id is added only
     * in non-official builds, and the headers carry the client type instead of a token.
     */
    public Observable<ResponseData<P2PResp>> queryLocalPbChannels(String devId, String channelId, String date) {
        List<LocalPbMtsRequestBean> localPbMtsRequestBeans = new ArrayList<>();
        localPbMtsRequestBeans.add(new LocalPbMtsRequestBean(devId, channelId, date));
        BaseRequestParam pamentity = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        if (!AppUtils.isOfficialBuild()) {
            LocalStore localStore = LocalStore.INSTANCE;
            maps.put("enterprise_id", localStore.getString("current_enterprirse"));
        }

        Object jsonObject = JSON.toJSON(localPbMtsRequestBeans);
        maps.put("channels", jsonObject);
        pamentity.putAll(maps);
        pamentity.putAllHeader(HeaderUtil.getHeadersForClientType());
        return Api.Imp.getP2pPlayback(pamentity);
    }

    /**
     * Starts a fresh paged load of the cloud record list. reset runs first so the pages of an
     * earlier load are dropped. The returned subject receives a single response once paging ends,
     * holding either an error code or every collected record.
     */
    public Observable<ResponseData<CloudRecordList>> getCloudRecordList(String deviceId, String channelId, String startTime, String endTime) {
        reset();

        ReplaySubject<ResponseData<CloudRecordList>> recordList = ReplaySubject.create();
        loadCloudRecordList(deviceId, channelId, startTime, endTime, recordList);
        return recordList.asObservable();
    }

    /**
     * Same paging pattern for cloud play records, collected in playRecords.
     */
    public Observable<ResponseData<CloudPlayRecordsBean>> getCloudPlayRecords(String deviceId, String channelId, String startTime, String endTime) {
        reset();

        ReplaySubject<ResponseData<CloudPlayRecordsBean>> recordList = ReplaySubject.create();
        loadCloudPlayRecords(deviceId, channelId, startTime, endTime, recordList);
        return recordList.asObservable();
    }

    /**
     * Requests a playback URL for the HOLO protocol over the given time span, using client headers
     * only.
     */
    public Observable<ResponseData<CloudPlayUrlBean>> getPlaybackUrl(String deviceId, String channelId, String startTime, String endTime) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getClientHeaders();
        requestParam.putAllHeader(headers);

        Map<String, Object> params = new HashMap<>();
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("playback_protocol", "HOLO");
        requestParam.putAll(params);
        return Api.Imp.getCloudPlaybackUrl(requestParam, deviceId, channelId);
    }

    /**
     * True when the code is not SUCCESS_CODE or the body is null.
     */
    public final <T> boolean isInvalidResponse(ResponseData<T> response) {
        return response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null;
    }

    /**
     * Requests page pageIndex and handles it in the callback. An error code is forwarded and stops
     * paging; an empty page or missing body ends paging with what was collected; a full page of
     * 1000 raises pageIndex and calls this method again. Example: 2500 records arrive as pages 0,
     * 1 and 2 holding 1000, 1000 and 500, and the short third page emits all 2500. With exactly
     * 2000, page 2 is empty and the 2000 collected are emitted.
     */
    public final void loadCloudRecordList(String deviceId, String channelId, String startTime, String endTime,
                                          ReplaySubject<ResponseData<CloudRecordList>> recordList) {
        subscription = dataSource.queryCloudRecordList(deviceId, channelId, startTime, endTime, pageIndex)
                .subscribe(new Action1<ResponseData<CloudRecordList>>() {
                    @Override
                    public void call(ResponseData<CloudRecordList> response) {
                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            // Only the code is copied, so the subscriber gets the failure code
                            // with null data and must check the code first.
                            ResponseData<CloudRecordList> r = new ResponseData<>();
                            r.setCode(response.getCode());
                            recordList.onNext(r);
                            return;
                        }

                        CloudRecordList rl = response.getData();
                        if (rl == null) {
                            recordList.onNext(buildEmptyResponse());
                            return;
                        }

                        List<Record> records = rl.getRecords();
                        if (records.isEmpty()) {
                            recordList.onNext(buildEmptyResponse());
                            return;
                        }

                        // The first page's list object becomes the accumulator, and later pages
                        // append to it.
                        if (DownloadRepository.this.recordList == null) {
                            DownloadRepository.this.recordList = rl;
                        } else {
                            DownloadRepository.this.recordList.addAll(records);
                        }

                        // The maximum record is 1000, so we must load more if result is 1000
                        if (records.size() == 1000) {
                            pageIndex++;
                            loadCloudRecordList(deviceId, channelId, startTime, endTime, recordList);
                        } else {
                            recordList.onNext(buildEmptyResponse());
                        }
                    }

                    // Builds the final response: code 1000 with the records gathered so far. When
                    // no page had any records, it uses a new empty CloudRecordList, so the data is
                    // never null.
                    private ResponseData<CloudRecordList> buildEmptyResponse() {
                        ResponseData<CloudRecordList> data = new ResponseData<>();
                        data.setCode(1000);
                        if (DownloadRepository.this.recordList != null) {
                            data.setData(DownloadRepository.this.recordList);
                        } else {
                            data.setData(new CloudRecordList());
                        }
                        return data;
                    }
                });
    }

    /**
     * Play-record version of the paging loop. Unlike loadCloudRecordList, a null body or null
     * record list ends paging with playRecords as it stands, which is null if no earlier page
     * arrived. An empty list is stored like any other page and ends paging as a short page.
     */
    public final void loadCloudPlayRecords(String deviceId, String channelId, String startTime, String endTime,
                                           ReplaySubject<ResponseData<CloudPlayRecordsBean>> recordList) {
        subscription = dataSource.queryCloudPlayRecords(deviceId, channelId, startTime, endTime, pageIndex)
                .subscribe(new Action1<ResponseData<CloudPlayRecordsBean>>() {
                    @Override
                    public void call(ResponseData<CloudPlayRecordsBean> response) {
                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            ResponseData<CloudPlayRecordsBean> r = new ResponseData<>();
                            r.setCode(response.getCode());
                            recordList.onNext(r);
                            return;
                        }

                        CloudPlayRecordsBean rl = response.getData();
                        // A missing body is handled like a page with no record list.
                        List<CloudPlayRecordsBean.RecordsBean> records = rl == null ? null : rl.getRecords();
                        if (records == null) {
                            // No records in this page, deliver what has been collected so far
                            ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(playRecords);
                            recordList.onNext(data);
                            return;
                        }

                        if (playRecords == null) {
                            playRecords = rl;
                        } else {
                            // The first page is already the accumulator, so only later pages are
                            // appended, and only when they hold records.
                            if (records.size() > 0) {
                                playRecords.getRecords().addAll(records);
                            }
                        }

                        // Maybe data is greater than the maximum default(1000), request again.
                        if (records.size() == 1000) {
                            pageIndex++;
                            loadCloudPlayRecords(deviceId, channelId, startTime, endTime, recordList);
                        } else {
                            // Done
                            ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(playRecords);
                            recordList.onNext(data);
                        }
                    }
                });
    }
}
