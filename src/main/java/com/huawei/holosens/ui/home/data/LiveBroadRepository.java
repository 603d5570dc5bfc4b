/*
 * Serves the live and playback screens as a process-wide enum singleton. Most calls pass straight
 * through to LiveBroadDataSource, Api or SendCmdInterfaceUtils, while a few keep state. Cloud
 * record and play record queries page through results 1000 at a time, chaining each page request
 * from the previous one's callback. They accumulate into recordList or playRecords, share the
 * pageIndex counter, and report one combined result through a ReplaySubject. A channel cache,
 * filled from the local database by findChannelIndex or loadChannels, is what getChannels,
 * fetchDevOrgInfo and removeChannel then work on, and clearCache drops the record and channel
 * state.
 */
package com.huawei.holosens.ui.home.data;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.live.PickCache;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 播放窗口相关
 */
public enum LiveBroadRepository {
    /**
     * Single instance, so the paging state and channel cache below are shared by every caller in
     * the process.
     */
    INSTANCE(LiveBroadDataSource.INSTANCE);
    /**
     * Page number sent with the next cloud or play record request; reset to 0 by queryCloudRecords
     * and queryPlayRecords and advanced once for each full page of 1000.
     */
    private int pageIndex = 0;
    /**
     * Channel cache read by getChannels, fetchDevOrgInfo and removeChannel; null until
     * findChannelIndex or loadChannels runs, and null again after clearCache.
     */
    private List<Channel> channels;
    /**
     * Cloud record pages merged so far; the first non-empty page becomes this object and later
     * pages are added to it through addAll.
     */
    private CloudRecordList recordList;
    final LiveBroadDataSource dataSource;
    /**
     * Play record pages merged so far, built by fetchPlayRecords.
     */
    private CloudPlayRecordsBean playRecords;

    LiveBroadRepository(LiveBroadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<PtzToken>> fetchPtzToken(PlayItem item) {
        return dataSource.fetchPtzToken(item);
    }

    /**
     * 查询云存储分段录像
     */
    public Observable<ResponseData<CloudRecordList>> queryCloudRecords(String deviceId, String channelId, String startTime, String endTime) {
        // Paging is reset before the first request so pages left from an earlier query are not
        // merged into this one.
        pageIndex = 0;
        recordList = null;
        // The request starts before the caller subscribes, so a ReplaySubject keeps the emitted
        // result and replays it to a subscriber that arrives later.
        ReplaySubject<ResponseData<CloudRecordList>> subject = ReplaySubject.create();
        fetchCloudRecords(deviceId, channelId, startTime, endTime, subject);
        return subject.asObservable();
    }

    private void fetchCloudRecords(String deviceId, String channelId, String startTime, String endTime, ReplaySubject<ResponseData<CloudRecordList>> subject) {
        // Each page is requested with the current pageIndex; the callback either requests the next
        // page recursively or emits one final result to the subject.
        dataSource.queryCloudRecordList(deviceId, channelId, startTime, endTime, pageIndex).subscribe(new Action1<ResponseData<CloudRecordList>>() {
            @Override
            public void call(ResponseData<CloudRecordList> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    CloudRecordList res = responseData.getData();
                    if (res == null) {
                        subject.onNext(emptyResponse());
                        return;
                    }

                    List records = res.getRecords();
                    // An empty page ends paging without touching recordList.
                    if (!records.isEmpty()) {
                        if (recordList == null) {
                            recordList = res;
                        } else {
                            recordList.addAll(records);
                        }
                        // A full page of 1000 may be followed by more, so the next page is
                        // fetched; e.g. pages of 1000 then 250 records give two requests and one
                        // emitted result, with the second page added to the first through addAll.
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
                    // A failed page emits only its error code with no data, so pages already
                    // gathered are not passed on.
                    ResponseData<CloudRecordList> data = new ResponseData<>();
                    data.setCode(responseData.getCode());
                    subject.onNext(data);
                }
            }

            // Builds the final result with code 1000, carrying the merged pages or a new empty
            // CloudRecordList when none were gathered, so its data is never null.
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

    public List<Channel> getChannels() {
        return channels;
    }

    public Observable<ResponseData<GetStreamDetailResp>> fetchStreamDetail(PlayItem item) {
        return dataSource.getStreamDetail(item);
    }

    /**
     * A response counts as failed when its code is not SUCCESS_CODE or it carries no data.
     */
    private <T> boolean isResponseFailed(ResponseData<T> responseData) {
        return responseData.getCode() != ResponseData.SUCCESS_CODE || responseData.getData() == null;
    }

    public Observable<ResponseData<CmdResult<Object>>> queryPerimeterDetect(String detectMode, String deviceId, String channelId) {
        JSONObject paramObj = new JSONObject();
        try {
            // channel_id is sent as a number when channelId parses as an int and otherwise as the
            // raw string; e.g. "3" becomes 3, while "ch3" stays "ch3".
            paramObj.put("channel_id", Integer.parseInt(channelId));
        } catch (NumberFormatException e) {
            Timber.d(Log.getStackTraceString(e));
            paramObj.put("channel_id", channelId);
        }
        paramObj.put("detect_mode", detectMode);
        // LinkedHashMap keeps method ahead of param in iteration order.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", paramObj);
        return SendCmdInterfaceUtils.getInstance().sendParamMap(paramMap, deviceId, channelId);
    }

    /**
     * Reloads all allocated channels from the database and caches them in sorted order. Returns -1
     * when none exist or localGuid is not among them.
     */
    public int findChannelIndex(String localGuid) {
        // Overwrites the cache, so a list built by an earlier loadChannels call is replaced.
        channels = AppDatabase.getInstance().channelDao().getAllocatedChannels();
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return -1;
        }

        // The returned index is a position in this sorted cached list.
        sortChannels(channels);

        for (int index = 0; index < channels.size(); index++) {
            Channel channel = channels.get(index);
            // The first channel whose device channel id equals localGuid wins.
            if (channel.getDeviceChannelId().equals(localGuid)) {
                return index;
            }
        }
        return -1;
    }

    public int findChannelIndexByIds(String deviceChannelId, String channelIds) {
        if (TextUtils.isEmpty(channelIds)) {
            return -1;
        }
        // channelIds is a comma-separated list of device channel ids; the cache keeps their given
        // order and is not sorted.
        String[] splits = channelIds.split(",");
        // Unknown or unallocated ids are skipped, so indices shift: for "a,x,b" with x unknown the
        // cache is [a, b] and b gives index 1.
        loadChannels(splits);
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return -1;
        }

        for (int index = 0; index < channels.size(); index++) {
            Channel channel = channels.get(index);
            // TextUtils.equals accepts a null deviceChannelId, which then matches only a channel
            // whose id is also null.
            if (TextUtils.equals(deviceChannelId, channel.getDeviceChannelId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 保证按顺序展示
     */
    private void sortChannels(List<Channel> channels) {
        // Two passes of Collections.sort, which is stable: the first orders by channel name and
        // the second by parent device name, so channels end up grouped by parent device name with
        // channel-name order kept among equal parent names.
        Collections.sort(channels, new Comparator<Channel>() {
            @Override
            public int compare(Channel c1, Channel c2) {
                // Null channels sort first, then empty names; names starting with a digit go after
                // all others and compare among themselves as plain strings, so "10" precedes "9";
                // the rest compare by what PinyinUtil.toPinyin returns.
                if (c1 == null && c2 == null) {
                    return 0;
                }
                if (c1 == null) {
                    return -1;
                }
                if (c2 == null) {
                    return 1;
                }
                String name1 = c1.getChannelName();
                String name2 = c2.getChannelName();
                if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(name1)) {
                    return -1;
                }
                if (TextUtils.isEmpty(name2)) {
                    return 1;
                }
                if (Character.isDigit(name1.charAt(0)) && Character.isDigit(name2.charAt(0))) {
                    return name1.compareTo(name2);
                }
                // E.g. "2F" against "Gate" returns 1 here, placing "2F" after "Gate".
                if (Character.isDigit(name1.charAt(0))) {
                    return 1;
                }
                if (Character.isDigit(name2.charAt(0))) {
                    return -1;
                }
                String pinyin1 = PinyinUtil.toPinyin(c1.getChannelName());
                String pinyin2 = PinyinUtil.toPinyin(c2.getChannelName());
                return pinyin1.compareTo(pinyin2);
            }
        });
        // Same rules applied to getParentDeviceName; as the last pass it sets the primary order.
        Collections.sort(channels, new Comparator<Channel>() {
            @Override
            public int compare(Channel o1, Channel o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                String name1 = o1.getParentDeviceName();
                String name2 = o2.getParentDeviceName();
                if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(name1)) {
                    return -1;
                }
                if (TextUtils.isEmpty(name2)) {
                    return 1;
                }
                if (Character.isDigit(name1.charAt(0)) && Character.isDigit(name2.charAt(0))) {
                    return name1.compareTo(name2);
                }
                if (Character.isDigit(name1.charAt(0))) {
                    return 1;
                }
                if (Character.isDigit(name2.charAt(0))) {
                    return -1;
                }
                String pinyin1 = PinyinUtil.toPinyin(o1.getParentDeviceName());
                String pinyin2 = PinyinUtil.toPinyin(o2.getParentDeviceName());
                return pinyin1.compareTo(pinyin2);
            }
        });
    }

    public void loadChannels(String[] splits) {
        // The existing list is cleared in place rather than replaced, so a list obtained earlier
        // from getChannels is emptied too.
        if (channels != null) {
            channels.clear();
        } else {
            channels = new ArrayList<>();
        }

        for (String deviceChannelId : splits) {
            // Each id is looked up separately in the database, keeping the order of splits.
            Channel channel = AppDatabase.getInstance().channelDao().findByDeviceChannelId(deviceChannelId);
            // Channels absent from the database or unallocated are left out, so the cache can be
            // shorter than splits.
            if (channel == null || channel.isUnAllocated()) {
                Timber.d("channel is null or unallocated whose id is %s", deviceChannelId);
                continue;
            }
            channels.add(channel);
        }
    }

    public Observable<ResponseData<DevOrgInfoResp>> fetchDevOrgInfo() {
        // Needs the cache to be filled first; each parent device id is sent once, in HashSet
        // iteration order.
        List<Channel> channels = getChannels();
        Set<String> deviceIds = new HashSet<>();
        for (Channel channel : channels) {
            deviceIds.add(channel.getParentDeviceId());
        }
        String[] ids = deviceIds.toArray(new String[0]);
        return Api.Imp.getDeviceOrgs(ids);
    }

    public Observable<ResponseData<CloudPlayRecordsBean>> queryPlayRecords(String deviceId, String channelId, String beginTime, String endTime) {
        // Same paging reset as queryCloudRecords, using the same pageIndex.
        pageIndex = 0;
        playRecords = null;
        ReplaySubject<ResponseData<CloudPlayRecordsBean>> subject = ReplaySubject.create();
        fetchPlayRecords(deviceId, channelId, beginTime, endTime, subject);
        return subject.asObservable();
    }

    private void fetchPlayRecords(String deviceId, String channelId, String beginTime, String endTime, ReplaySubject<ResponseData<CloudPlayRecordsBean>> subject) {
        // Pages are fetched one after another with the current pageIndex, merging into
        // playRecords, and one final result goes to the subject.
        dataSource.queryCloudPlayRecords(deviceId, channelId, beginTime, endTime, pageIndex).subscribe(new Action1<ResponseData<CloudPlayRecordsBean>>() {
            @Override
            public void call(ResponseData<CloudPlayRecordsBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    CloudPlayRecordsBean res = responseData.getData();
                    // A success code with no body is handled like a page with no records.
                    List<CloudPlayRecordsBean.RecordsBean> records = res == null ? null : res.getRecords();
                    // The first page with a non-null record list is kept even when it is empty, so
                    // the final data is non-null once any such page has arrived.
                    if (records != null) {
                        if (playRecords == null) {
                            playRecords = res;
                        } else {
                            if (records.size() > 0) {
                                playRecords.getRecords().addAll(records);
                            }
                        }
                        if (records.size() == 1000) {
                            pageIndex++;
                            fetchPlayRecords(deviceId, channelId, beginTime, endTime, subject);
                        } else {
                        /*
                         * 单次请求录像数小于1000，表示无剩余数据; 若单次请求录像数正好等于1000，可能恰好全部才拉取完毕，需要再次请求，确定无剩余录像
                         */
                            ResponseData<CloudPlayRecordsBean> stateData = new ResponseData<>();
                            stateData.setCode(1000);
                            stateData.setData(playRecords);
                            subject.onNext(stateData);
                        }
                    } else {
                        // 录像为空，直接返回
                        ResponseData<CloudPlayRecordsBean> stateData = new ResponseData<>();
                        stateData.setCode(1000);
                        // If the very first page has no record list, playRecords is still null and
                        // the emitted data is null.
                        stateData.setData(playRecords);
                        subject.onNext(stateData);
                    }
                } else {
                    // On failure only the code is passed on; gathered pages are not emitted.
                    ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                    data.setCode(responseData.getCode());
                    subject.onNext(data);
                }
            }
        });
    }

    /**
     * Sends a PTZ move command for the item in the given direction through controlPtzMove.
     */
    public Observable<ResponseData<Bean>> fetchItemInfo(PlayItem item, String direction) {
        return dataSource.controlPtzMove(item, direction);
    }

    public Observable<ResponseData<Bean>> fetchItemDetail(PlayItem item) {
        // Queries the channel authority for the item.
        return dataSource.queryChannelAuthority(item);
    }

    public Observable<ResponseData<MtsJvmpListBean>> fetchMtsJvmpList(PlayItem item) {
        return dataSource.queryMtsJvmpList(item);
    }

    public Observable<ResponseData<AddDeviceBean>> fetchAddDevice(String deviceId, String getGenericInfo) {
        return Api.Imp.getResourceDetails(deviceId, getGenericInfo);
    }

    public Observable<ResponseData<CmdResult<LocalRecordBean>>> fetchLocalRecords(PlayItem item, String startTime, String endTime, int recordSource, int requestCount) {
        return dataSource.queryLocalRecords(item, startTime, endTime, recordSource, requestCount);
    }

    public Observable<ResponseData<P2PResp>> fetchP2PInfo(String channelId, String deviceId, String channelInfo) {
        return dataSource.queryP2pChannels(channelId, deviceId, channelInfo);
    }

    public Observable<ResponseData<PrivacyMaskBean>> getPrivacyMask(String deviceId, String channelId, String type) {
        return dataSource.getPrivacyMask(deviceId, channelId, type);
    }

    public Observable<ResponseData<CmdResult<Object>>> sendCommand(String method, String deviceId, String channelId) {
        // Same channel_id handling as queryPerimeterDetect, with the caller's method and no other
        // parameters.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel_id", Integer.parseInt(channelId));
        } catch (NumberFormatException e) {
            Timber.d(Log.getStackTraceString(e));
            paramObj.put("channel_id", channelId);
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", method);
        paramMap.put("param", paramObj);
        return SendCmdInterfaceUtils.getInstance().sendParamMap(paramMap, deviceId, channelId);
    }

    public Observable<ResponseData<DeleteFavResult>> deleteFavorite(String orgCode, String cameraCode) {
        return dataSource.deleteFavorite(orgCode, cameraCode);
    }

    public Observable<ResponseData<Bean>> fetchDeviceChannelInfo(DeviceChannelIdBean bean) {
        return dataSource.queryDeviceChannelInfo(bean);
    }

    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean bean) {
        return dataSource.reportPlayDelay(bean);
    }

    public Observable<ResponseData<Object>> reportConnectStatistics(LiveConnectStatisticsInfoBean liveConnectStatisticsInfo) {
        return dataSource.reportLiveStatistics(liveConnectStatisticsInfo);
    }

    public Observable<ResponseData<CmdResult<Object>>> queryIntelligentAbility(String deviceId, String channelId) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel_id", Integer.parseInt(channelId));
        } catch (NumberFormatException e) {
            Timber.d(Log.getStackTraceString(e));
            paramObj.put("channel_id", channelId);
        }
        // Builds a BaseRequestParam with headers made from the stored token and sends it through
        // sendRequest.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "intelligent_ability_get");
        paramMap.put("param", paramObj);
        requestParam.putAll(paramMap);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return SendCmdInterfaceUtils.getInstance().sendRequest(requestParam, deviceId, channelId);
    }

    public Observable<ResponseData<Object>> fetchSimpleResult(String deviceId, String channelId) {
        return dataSource.queryDeviceStatus(deviceId, channelId);
    }

    public Observable<ResponseData<CommonAlarmPara>> fetchCommonAlarmPara(String alarmId, String channelId, int channelIndex) {
        return Api.Imp.getCommonAlarmPara(alarmId, channelId, channelIndex);
    }

    /**
     * The channel list is cleared in place before the reference is dropped, so lists handed out by
     * getChannels are emptied as well; pageIndex is left as is and reset by the next query.
     */
    public void clearCache() {
        playRecords = null;
        recordList = null;
        if (channels != null) {
            channels.clear();
            channels = null;
        }
    }

    public LiveData<Channel> getChannelLiveData(String deviceChannelId) {
        // Returns the DAO's LiveData for the channel, so observers follow database changes to it.
        return AppDatabase.getInstance().channelDao().observeChannel(deviceChannelId);
    }

    public void deleteChannel(String deviceChannelId) {
        // The channel row is deleted first, then chats keyed by the same device channel id get
        // status 0.
        AppDatabase.getInstance().channelDao().deleteByDeviceChannelId(deviceChannelId);
        // 同时更新相关会话的状态
        AppDatabase.getInstance().chatDao().updateStatus(deviceChannelId, 0);
    }

    public Observable<ResponseData<RecordDatesBean>> queryRecordDates(String deviceId, String channelId, PlayBackDate date) {
        String curMonthFirstDay = date.getFirstDayThisMonth();
        String curMonthLastDay = date.getLastDayThisMonth();
        // Record dates are requested for the current, previous and next month; zip waits for one
        // response from each and merges them.
        Observable<ResponseData<RecordDatesBean>> curObservable = dataSource.queryRecordDates(deviceId, channelId, curMonthFirstDay, curMonthLastDay);

        PlayBackDate preDate = new PlayBackDate(date.previousMonth());
        String preMonthFirstDay = preDate.getFirstDayThisMonth();
        String preMonthLastDay = preDate.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> preObservable = dataSource.queryRecordDates(deviceId, channelId, preMonthFirstDay, preMonthLastDay);

        PlayBackDate nextDate = new PlayBackDate(date.nextMonth());
        String nextMonthFirstDay = nextDate.getFirstDayThisMonth();
        String nextMonthLastDay = nextDate.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> nextObservable = dataSource.queryRecordDates(deviceId, channelId, nextMonthFirstDay, nextMonthLastDay);

        return Observable.zip(curObservable, preObservable, nextObservable, (curResponse, preResponse, nextResponse) -> mergeRecordDates(curResponse, preResponse, nextResponse));
    }

    /**
     * 合并当前月及前后一个月的录像日期，任一请求失败则返回该失败结果
     */
    private ResponseData<RecordDatesBean> mergeRecordDates(ResponseData<RecordDatesBean> curResponse, ResponseData<RecordDatesBean> preResponse, ResponseData<RecordDatesBean> nextResponse) {
        // Failures are checked in order current, previous, next month, and the first failed
        // response is returned unchanged.
        if (isResponseFailed(curResponse)) {
            return curResponse;
        }
        if (isResponseFailed(preResponse)) {
            return preResponse;
        }
        if (isResponseFailed(nextResponse)) {
            return nextResponse;
        }
        String[] curDates = curResponse.getData().getRecordDates();
        String[] preDates = preResponse.getData().getRecordDates();
        String[] nextDates = nextResponse.getData().getRecordDates();
        // Dates are concatenated current, then previous, then next month, without sorting or
        // removing duplicates.
        List<String> list = new ArrayList<>();
        Collections.addAll(list, curDates);
        Collections.addAll(list, preDates);
        Collections.addAll(list, nextDates);
        String[] recordDates = list.toArray(new String[0]);
        ResponseData<RecordDatesBean> data = new ResponseData<>();
        // The merged result carries code 1000.
        data.setCode(1000);
        data.setData(new RecordDatesBean(recordDates));
        return data;
    }

    public int removeChannel(String deviceChannelId) {
        // Needs a loaded cache; returns the index of the channel to show after removal, or -1 when
        // the id is not cached.
        int curChannelSize = channels.size();
        int index = -1;
        for (int i = 0; i < curChannelSize; i++) {
            Channel channel = channels.get(i);
            if (deviceChannelId.equals(channel.getDeviceChannelId())) {
                index = i;
                break;
            }
        }
        // With 3 channels, removing index 2 returns 1, removing index 0 returns 0 (the next
        // channel now sits there), and removing the only channel returns -1.
        if (index != -1) {
            Channel deletedChannel = channels.remove(index);
            Node node = new Node();
            // The matching PickCache node is keyed by the path parentDeviceId/channelId.
            node.setPath(deletedChannel.getParentDeviceId() + "/" + deletedChannel.getChannelId());
            PickCache.INS.removeNode(node);
            if (index == curChannelSize - 1) {
                // 删掉的是最后一个通道时，下标前移
                index -= 1;
            }
        }
        return index;
    }
}
