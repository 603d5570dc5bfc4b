/*
 * Serves the live-view and playback screens as one shared repository: most public methods pass
 * requests straight through to LiveBroadDataSource1 and return its Observable unchanged. The
 * repository adds three things on top. It keeps a channel list read once from the local database,
 * which getPlayIndex sorts in place before searching. It merges three monthly record-date queries
 * into one response. It pages cloud-record queries in steps of 1000, feeding a ReplaySubject that
 * the caller receives at once.
 */
package com.huawei.holosens.ui.home.data;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem1;
import com.huawei.holosens.ui.login.data.model.Bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * 播放--数据层.
 */
public enum LiveBroadRepository1 {
    /**
     * Single enum constant makes this repository a process-wide singleton bound to
     * LiveBroadDataSource1.INSTANCE; each record load keeps its own paging state.
     */
    INSTANCE(LiveBroadDataSource1.INSTANCE);

    /**
     * Every delegating method goes through this data source except requestChannelList, which calls
     * Api.Imp directly.
     */
    private final LiveBroadDataSource1 dataSource;

    /**
     * Assigned only in the constructor and never reassigned. getAllChannels hands out this same
     * list, so the in-place sort done by getPlayIndex changes the order any holder of it sees.
     */
    private List<Channel> mAllChannels;
    private ChannelDao mChannelDao;

    LiveBroadRepository1(LiveBroadDataSource1 dataSource) {
        this.dataSource = dataSource;
        // Runs once, when INSTANCE is first initialised; the channel query below runs
        // synchronously at that moment on whichever thread first touches the enum.
        mChannelDao = AppDatabase.getInstance().getChannelDao();
        mAllChannels = mChannelDao.getAllChannels();
    }

    /**
     * Checks r1, r2 and r3 in that order and returns the first failing response unchanged.
     * Otherwise it concatenates the three date arrays in argument order, without sorting or
     * removing duplicates. For example, 3, 0 and 5 dates give one response of 8 dates.
     */
    private ResponseData<RecordDatesBean> combineData(
        ResponseData<RecordDatesBean> r1, ResponseData<RecordDatesBean> r2, ResponseData<RecordDatesBean> r3) {
        if (isRequestFail(r1)) {
            return r1;
        }
        if (isRequestFail(r2)) {
            return r2;
        }
        if (isRequestFail(r3)) {
            return r3;
        }
        String[] day1 = r1.getData().getRecordDates();
        String[] day2 = r2.getData().getRecordDates();
        String[] day3 = r3.getData().getRecordDates();

        List<String> recordList = new ArrayList<>();
        Collections.addAll(recordList, day1);
        Collections.addAll(recordList, day2);
        Collections.addAll(recordList, day3);
        String[] days = recordList.toArray(new String[0]);
        ResponseData<RecordDatesBean> responseData = new ResponseData<>();
        // 1000 is the success code tested by isRequestFail and by both paging loops.
        responseData.setCode(1000);
        responseData.setData(new RecordDatesBean(days));
        return responseData;
    }

    /**
     * A response with code 1000 but null data also counts as a failure, so combineData only reads
     * getData() on responses that have data.
     */
    private <T> boolean isRequestFail(ResponseData<T> response) {
        return response.getCode() != 1000 || response.getData() == null;
    }

    /**
     * Fetches one page at pageNo and recurses while a page is full, accumulating into the records
     * of this load (null before its first page). Emits exactly one item to result, either the
     * merged list or the failure code.
     */
    private void loopLoadCloudRecords(String deviceCode, String channelId, String startTime, String endTime,
        int pageNo, CloudPlayRecordsBean loaded, ReplaySubject<ResponseData<CloudPlayRecordsBean>> result) {
        // The next page is requested only from inside the previous page's callback, so pages are
        // fetched strictly one after another.
        dataSource.getPersonalRecordsFromNet(deviceCode, channelId, startTime, endTime, pageNo).subscribe(
            new Action1<ResponseData<CloudPlayRecordsBean>>() {
                @Override
                public void call(ResponseData<CloudPlayRecordsBean> cloudPlayRecordsBeans) {
                    // 请求成功
                    if (cloudPlayRecordsBeans.getCode() == 1000) {
                        // 当页录像
                        CloudPlayRecordsBean cloudPlayRecordsBean = cloudPlayRecordsBeans.getData();
                        // 当页录像列表
                        List<CloudPlayRecordsBean.RecordsBean> cloudRecords = cloudPlayRecordsBean.getRecords();
                        // 判断返回的个人云空间里的云录像
                        if (cloudRecords != null) {
                            // 首页录像
                            CloudPlayRecordsBean all = loaded;
                            // On the first page the returned bean itself becomes the accumulator;
                            // later pages are appended to its records list. With pages of 1000,
                            // 1000 and 300 records at pageNo 0, 1 and 2, one emission carries 2300
                            // records.
                            if (all == null) {
                                all = cloudPlayRecordsBean;
                            } else {
                                // 把每页的录像加入到总列表里
                                if (cloudRecords.size() > 0) {
                                    all.getRecords().addAll(cloudRecords);
                                }
                            }
                            // 判断要不要加载下一页
                            if (cloudRecords.size() == 1000) {
                                loopLoadCloudRecords(deviceCode, channelId, startTime, endTime, pageNo + 1, all,
                                    result);
                            } else {
                                ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                                data.setCode(1000);
                                data.setData(all);
                                result.onNext(data);
                            }
                        } else {
                            // A null records list ends paging and emits what was gathered so far.
                            // On the first page that is null data with code 1000.
                            ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(loaded);
                            result.onNext(data);
                        }
                    } else {
                        // 请求失败
                        ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                        // Records from earlier successful pages are dropped; the emitted response
                        // carries only the error code, with data left unset.
                        data.setCode(cloudPlayRecordsBeans.getCode());
                        result.onNext(data);
                    }
                }
            });
    }

    /**
     * Same paging loop as loopLoadCloudRecords, accumulating into the list of this load with the
     * same 1000-record page rule and single emission.
     */
    private void loopLoadEnterPriseCloudRecords(String deviceCode, String channelId, String startTime, String endTime,
        int pageNo, CloudRecordList loaded, ReplaySubject<ResponseData<CloudRecordList>> result) {
        dataSource.getRecords(deviceCode, channelId, startTime, endTime, pageNo).subscribe(
            new Action1<ResponseData<CloudRecordList>>() {
                @Override
                public void call(ResponseData<CloudRecordList> response) {
                    if (response.getCode() == 1000) {
                        CloudRecordList cloudCurrentRecords = response.getData();
                        // Raw List type; later pages are appended through CloudRecordList's own
                        // addAll rather than through its records list.
                        List cloudRecords = cloudCurrentRecords.getRecords();
                        if (cloudRecords != null) {
                            CloudRecordList all = loaded;
                            if (all == null) {
                                all = cloudCurrentRecords;
                            } else {
                                // 把每页的录像加入到总列表里
                                if (cloudRecords.size() > 0) {
                                    all.addAll(cloudRecords);
                                }
                            }
                            // Same full-page rule as the personal loop: exactly 1000 records
                            // requests pageNo + 1.
                            if (cloudRecords.size() == 1000) {
                                loopLoadEnterPriseCloudRecords(deviceCode, channelId, startTime, endTime,
                                    pageNo + 1, all, result);
                            } else {
                                ResponseData<CloudRecordList> data = new ResponseData<>();
                                data.setCode(1000);
                                data.setData(all);
                                result.onNext(data);
                            }
                        } else {
                            // A null records list ends paging and emits the accumulator as it
                            // stands, null if this was the first page.
                            ResponseData<CloudRecordList> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(loaded);
                            result.onNext(data);
                        }
                    } else {
                        // On failure the accumulated list is discarded and only the code is passed
                        // on.
                        ResponseData<CloudRecordList> data = new ResponseData<>();
                        data.setCode(response.getCode());
                        result.onNext(data);
                    }
                }
            });
    }

    /**
     * Follows the Comparator sign contract. For example, (null, "A") gives -1, ("A", null) gives
     * 1, (null, null) gives 0, and ("b", "a") is positive.
     */
    private static int compareNames(String name1, String name2) {
        if (name1 == null) {
            return name2 == null ? 0 : -1;
        }
        if (name2 == null) {
            return 1;
        }
        return name1.compareTo(name2);
    }

    // 按设备名称、通道名称排序
    private void sortAllChannelList() {
        // 先进行按通道名称排序
        Collections.sort(mAllChannels, new Comparator<Channel>() {
            // Names are compared with String.compareTo, so ordering is case-sensitive. Null
            // channels or names sort first.
            @Override
            public int compare(Channel o1, Channel o2) {
                // This first pass only fixes the order of channels that share a device name; the
                // second pass sets the main order.
                return compareNames(o1 == null ? null : o1.getChannelName(),
                    o2 == null ? null : o2.getChannelName());
            }
        });
        // 再次按设备名称升序排序
        Collections.sort(mAllChannels, new Comparator<Channel>() {
            @Override
            public int compare(Channel o1, Channel o2) {
                // Collections.sort is stable, so channels with equal device names keep the
                // channel-name order from the first pass. Swapping the two passes would make
                // channel name the primary key.
                return compareNames(o1 == null ? null : o1.getParentDeviceName(),
                    o2 == null ? null : o2.getParentDeviceName());
            }
        });
    }

    /**
     * Returns the shared list itself, not a copy; its order depends on whether getPlayIndex has
     * already run.
     */
    public List<Channel> getAllChannels() {
        return mAllChannels;
    }

    /**
     * Reads through the DAO rather than the cached mAllChannels list.
     */
    public LiveData<Channel> getChannelById(int channelId) {
        return mChannelDao.getChannelById(channelId);
    }

    /**
     * 获取月录像
     */
    public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(String deviceCode, String channelId,
        PlayBackDate date) {
        // Queries three windows: the selected month, the previous month and the next month. Each
        // window runs from the first day to the last day of its month.
        String startDate1 = date.getFirstDayThisMonth();
        String endDate1 = date.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> source1 =
            dataSource.getCloudRecordDates(deviceCode, channelId, startDate1, endDate1);
        PlayBackDate pre = new PlayBackDate(date.previousMonth());
        String startDate2 = pre.getFirstDayThisMonth();
        String endDate2 = pre.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> source2 =
            dataSource.getCloudRecordDates(deviceCode, channelId, startDate2, endDate2);
        PlayBackDate next = new PlayBackDate(date.nextMonth());
        String startDate3 = next.getFirstDayThisMonth();
        String endDate3 = next.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> source3 =
            dataSource.getCloudRecordDates(deviceCode, channelId, startDate3, endDate3);
        // zip waits until each of the three sources has emitted once, then passes them as current,
        // previous, next to combineData. A failure therefore reports the earliest failing month in
        // that order.
        return Observable.zip(source1, source2, source3,
            (r1, r2, r3) -> combineData(r1, r2, r3));
    }

    /**
     * Like the other one-line methods below, this returns the data source's Observable with no
     * mapping, caching or thread switching added here.
     */
    public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(PlayItem1 item) {
        return dataSource.getConnectInfo(item);
    }

    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(PlayItem1 item, String startTime,
        String endTime, int pageIndex, int pageSize) {
        return dataSource.getGbLocalVideos(item, startTime, endTime, pageIndex, pageSize);
    }

    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String deviceId, String channelId, String chnType) {
        return dataSource.getP2pConnectPlayback(deviceId, channelId, chnType);
    }

    /**
     * 查询个人(设备)回看录像.
     * @param deviceCode 设备Id
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @return 录像
     */
    public Observable<ResponseData<CloudPlayRecordsBean>> getPersonalRecordsFromNet(String deviceCode,
        String channelId, String beginTime, String endTime) {
        // Each call pages from 0 with its own accumulator, so a load still in flight keeps its own.
        // ReplaySubject keeps the single emission, so a subscriber attaching after the callback
        // has already fired still receives the result.
        ReplaySubject<ResponseData<CloudPlayRecordsBean>> result = ReplaySubject.create();
        // The first page request is issued now, during this call, not when someone subscribes.
        loopLoadCloudRecords(deviceCode, channelId, beginTime, endTime, 0, null, result);
        return result.asObservable();
    }

    /**
     * Sorts the shared list by device name, then channel name, then does a linear search for the
     * first matching id. It returns 0 both when that match sits first and when nothing matches.
     */
    public int getPlayIndex(String deviceChannelId) {
        sortAllChannelList();
        for (int i = 0; i < mAllChannels.size(); i++) {
            Channel channel = mAllChannels.get(i);
            // A null argument never equals a channel id, so it falls through to 0.
            if (channel.getDeviceChannelId().equals(deviceChannelId)) {
                return i;
            }
        }
        return 0;
    }

    public Observable<ResponseData<PtzToken>> getPtzControlToken(PlayItem1 item) {
        return dataSource.getPtzControlToken(item);
    }

    /**
     * 获取云录像
     * @param deviceCode 设备Id
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @return 录像
     */
    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceCode, String channelId,
        String beginTime, String endTime) {
        // Pages from 0 with its own accumulator, apart from any other load in flight.
        ReplaySubject<ResponseData<CloudRecordList>> result = ReplaySubject.create();
        // As with personal records, the first request goes out during this call, and the
        // ReplaySubject holds the single result for late subscribers.
        loopLoadEnterPriseCloudRecords(deviceCode, channelId, beginTime, endTime, 0, null, result);
        return result.asObservable();
    }

    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(PlayItem1 item) {
        return dataSource.getStreamDetail(item);
    }

    public Observable<ResponseData<Bean>> ptzFiStart(PlayItem1 item, int fiType, int fiSpeed) {
        return dataSource.ptzFiStart(item, fiType, fiSpeed);
    }

    public Observable<ResponseData<Bean>> ptzFiStop(PlayItem1 item) {
        return dataSource.ptzFiStop(item);
    }

    public Observable<ResponseData<Bean>> ptzHeartBeat(PlayItem1 item) {
        return dataSource.ptzHeartBeat(item);
    }

    public Observable<ResponseData<Bean>> ptzMoveStart(PlayItem1 item, int pType, int tType, int zType) {
        return dataSource.ptzMoveStart(item, pType, tType, zType);
    }

    public Observable<ResponseData<Bean>> ptzMoveStop(PlayItem1 item) {
        return dataSource.ptzMoveStop(item);
    }

    public Observable<ResponseData<Bean>> releasePtzControlToken(PlayItem1 item) {
        return dataSource.releasePtzControlToken(item);
    }

    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean playDelayReportBean) {
        return dataSource.reportPlayDelay(playDelayReportBean);
    }

    /**
     * Bypasses dataSource and calls Api.Imp.getChannelList directly with the map as given and
     * false as the second argument.
     */
    public Observable<ResponseData<ChannelListResult>> requestChannelList(Map<String, Object> map) {
        return Api.Imp.getChannelList(map, false);
    }

    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String clientId, String channelCode,
        String op) {
        return dataSource.switchPrivacyMask(clientId, channelCode, op);
    }

    public Observable<ResponseData<Object>> uploadDisconnectEvent(LiveConnectStatisticsInfoBean bean) {
        return dataSource.uploadDisconnectEvent(bean);
    }
}
