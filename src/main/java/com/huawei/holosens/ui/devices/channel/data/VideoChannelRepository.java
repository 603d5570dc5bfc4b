/*
 * Serves channel lists, device details and target authorization settings from a single enum
 * instance. getChannelList can push two results into one replayed, serialized subject: a list that
 * buildChannelList builds from the local channel table on a pool thread, and the server's list.
 * Network availability and the first-visit flag decide which of the two run. getDevInfo picks a
 * request by the stored user type and, on the non-enterprise route, maps DevInfo into DevInfoBean
 * through convertDevInfoResponse and convertDevInfo. The target authorization methods pass
 * straight to ApiForSetting.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Video channel data repository
 */
public enum VideoChannelRepository {
    /**
     * Instance of video channel repository
     */
    INSTANCE(VideoChannelDataSource.create());

    public final VideoChannelDataSource dataSource;

    VideoChannelRepository(final VideoChannelDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Builds a response from the local table alone: the channels of the device named by the
     * device_id entry in params, or every channel when params is null or lacks that key. The DAO's
     * list is edited in place, so it must allow removal. Example with states ONLINE, UNALLOCATED,
     * OFFLINE and showUnAllocated false: onLineTotal ends at 1, the UNALLOCATED entry is removed,
     * and total is 2.
     */
    public final ResponseData<ChannelListResult> buildChannelList(
        final ChannelDao channelDao, final Map<String, Object> params, final boolean showUnAllocated) {
        List<Channel> channels;
        // The device_id value must be a String, or the cast throws ClassCastException.
        if (params != null && params.containsKey("device_id")) {
            channels = channelDao.getByParentDeviceId((String) params.get("device_id"));
        } else {
            channels = channelDao.getAllChannels();
        }

        int onLineTotal = 0;
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            String state = channel.getChannelState();
            // State checks ignore case and put the literal first, so a null state counts as
            // neither online nor unallocated.
            if ("ONLINE".equalsIgnoreCase(state)) {
                onLineTotal++;
            }
            if (!showUnAllocated && "UNALLOCATED".equalsIgnoreCase(state)) {
                // Stepping i back after a removal makes the loop read the element that slid into
                // the freed index instead of skipping it.
                channels.remove(i--);
            }
        }

        ChannelListResult channelListResult = new ChannelListResult(channels);
        channelListResult.setTotal(channels.size());
        channelListResult.setOnlineTotal(onLineTotal);
        ResponseData<ChannelListResult> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(channelListResult);

        return responseData;
    }

    /**
     * Copies the code, converts the payload and wraps the result in a one-item Observable so it
     * can be returned from flatMap; responseData itself must not be null, while null data yields
     * an empty bean.
     */
    public final Observable<ResponseData<DevInfoBean>> convertDevInfoResponse(
        ResponseData<DevInfo> responseData) {
        ResponseData<DevInfoBean> response = new ResponseData<>();
        response.setCode(responseData.getCode());
        DevInfoBean convert = convertDevInfo(responseData.getData());
        response.setData(convert);
        return Observable.just(response);
    }

    /**
     * Copies the device fields one by one and sets connect type to 1; a null info gives a bean
     * holding only default values, connect type included.
     */
    public final DevInfoBean convertDevInfo(DevInfo info) {
        DevInfoBean bean = new DevInfoBean();
        if (info != null) {
            bean.setDeviceName(info.getDeviceName());
            bean.setDeviceState(info.getDeviceState());
            bean.setDeviceId(info.getDeviceId());
            bean.setDeviceType(info.getDeviceType());
            bean.setModel(info.getModel());
            bean.setFirmware(info.getFirmware());
            bean.setMac(info.getMac());
            bean.setAbility(info.getAbility());
            bean.setConnectType(1);
            bean.setLastOfflineTime(info.getLastOfflineTime());
            bean.setLastOnlineTime(info.getLastOnlineTime());
            bean.setManufacture(info.getManufacture());
            bean.setDeviceUpdate(info.getDeviceUpdate());
        }
        return bean;
    }

    /**
     * Get channel list by network and local cache
     *
     * @param firstInSite       if first in site, the local cache is skipped when the network is available
     * @param params            param map
     * @param showUnAllocated   whether show unallocated channels
     * @param requestDevImgLink selects which channel list request is sent
     * @return data observable
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(final boolean firstInSite,
        final Map<String, Object> params,
        final boolean showUnAllocated, final boolean requestDevImgLink) {
        // Serialized because the pool thread and the network callback may call onNext
        // concurrently; a ReplaySubject lets a caller that subscribes after either result arrives
        // still receive it.
        Subject<ResponseData<ChannelListResult>, ResponseData<ChannelListResult>> subject =
            ReplaySubject.<ResponseData<ChannelListResult>>create().toSerialized();

        // Read once, so the cache decision and the network branch below both use the same answer.
        boolean hasNetwork = AppUtils.isNetworkAvailable();
        ChannelDao channelDao = AppDatabase.getInstance().channelDao();
        // local cache is emitted first unless the table is empty or this is the first visit while online
        if (!channelDao.isChannelTableEmpty() && !firstInSite || !hasNetwork) {
            // Reached when the table has rows and this is not the first visit, or whenever the
            // device is offline; offline, an empty table still yields an empty list. The query and
            // list building run on a pool thread, not on the caller's thread.
            ThreadPoolManager.getInstance()
                .submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ResponseData<ChannelListResult> localResponse =
                            buildChannelList(channelDao, params, showUnAllocated);
                        subject.onNext(localResponse);
                    }
                });
        }
        if (hasNetwork) {
            // requestDevImgLink selects the cached-list API; that branch forwards every response,
            // while the other branch drops a null response.
            if (requestDevImgLink) {
                Api.Imp.getChannelListCached(params, showUnAllocated).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                        subject.onNext(channelListResultResponseData);
                    }
                });
            } else {
                Api.Imp.getChannelList(params, showUnAllocated).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                        if (null != channelListResultResponseData) {
                            subject.onNext(channelListResultResponseData);
                        }
                    }
                });
            }
        }

        // Exposed as a plain Observable so callers can subscribe but cannot push items into the
        // subject.
        return subject.asObservable();
    }

    /**
     * Get device information
     *
     * @param devId      device id
     * @param requestImg flag passed to the enterprise device detail request
     * @return data observable
     */
    public Observable<ResponseData<DevInfoBean>> getDevInfo(final String devId,
                                                            final boolean requestImg) {
        BaseRequestParam param = new BaseRequestParam();
        // Every device request carries headers built from the token held in LocalStore.
        String currentToken = LocalStore.INSTANCE.getString("token");
        Map<String, Object> headers = HeaderUtil.getHeadersWithToken(currentToken);
        param.putAllHeader(headers);
        // A LinkedHashMap keeps the parameters in insertion order, with device_id first.
        Map<String, Object> mParam = new LinkedHashMap<>();
        mParam.put("device_id", devId);
        // enterprise user route
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        // User type 1 takes the enterprise route, whose response already holds DevInfoBean. Any
        // other value, including the default 0 when the key is unset, asks for DevInfo and
        // converts it.
        if (userType == 1) {
            mParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            param.putAll(mParam);
            return Api.Imp.getDeviceDetail(param, requestImg);
        } else {
            param.putAll(mParam);
            return Api.Imp.getDeviceInfo(param).flatMap(new Func1<ResponseData<DevInfo>, Observable<ResponseData<DevInfoBean>>>() {
                @Override
                public Observable<ResponseData<DevInfoBean>> call(ResponseData<DevInfo> devInfoResponseData) {
                    return convertDevInfoResponse(devInfoResponseData);
                }
            });
        }
    }

    /**
     * Get targets authorization configuration
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @return data observable
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetsAuth(String deviceId, String channelId) {
        // Passes straight through to ApiForSetting; no local cache is involved.
        return ApiForSetting.INSTANCE.getTargetsAuth(deviceId, channelId);
    }

    /**
     * Set targets authorization configuration
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @param targetList target list
     * @return data observable
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String deviceId, String channelId, List<String> targetList) {
        // Passes straight through to ApiForSetting with the target list as given.
        return ApiForSetting.INSTANCE.setTargetsAuth(deviceId, channelId, targetList);
    }
}
