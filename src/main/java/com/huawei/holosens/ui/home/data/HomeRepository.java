/*
 * Serves the home page from one enum singleton. Devices, home data, groups and scenes pass through
 * to HomeDataSource, while top channel groups, enterprises, pinning and the cached channel list
 * call Api.Imp directly. setTop relies on getChannelTypeName and normalizeId, which share the type
 * codes 0, 1 and 3. getChannelList starts the cached query at call time and replays its responses
 * to later subscribers.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 主页面数据仓库，从本地或者北向获取页面需要的数据。
 *
 */
public enum HomeRepository {
    INSTANCE(HomeDataSource.create());

    public final HomeDataSource dataSource;

    HomeRepository(HomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<DeviceListBean>> getDevices() {
        return dataSource.getDevices();
    }

    public Observable<ResponseData<Object>> getHomeData(String groupId, String checkId) {
        return dataSource.getHomeData(groupId, checkId);
    }

    public Observable<ResponseData<WrapChannelGroup>> getWrapChannelGroups() {
        return Api.Imp.getTopChannelGroups();
    }

    public Observable<ResponseData<GroupListBean>> getGroupList(String parentId) {
        return dataSource.getGroupList(parentId);
    }

    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterprises() {
        BaseRequestParam param = new BaseRequestParam();
        // The token from the local store goes into the request headers; no body parameters are
        // added.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getEnterpriseInviteList(param);
    }

    public Observable<ResponseData<List<Scene>>> getScenes() {
        return dataSource.getScenes();
    }

    /**
     * Only type 0 ids change: every '/' becomes '_', so "dev/1" becomes "dev_1". Types 1 and 3,
     * and unknown types after logging, return id unchanged. id must not be null for type 0.
     */
    public final String normalizeId(String id, int type) {
        switch (type) {
            case 3: // DEVICE
            case 1: // CHANNEL_GROUP
                break;
            case 0: // CHANNEL
                id = id.replace("/", "_");
                break;
            default:
                Timber.e("unknown type %d", type);
        }
        return id;
    }

    public final String getChannelTypeName(int type) {
        switch (type) {
            case 3:// DEVICE
                     return "DEVICE";
            case 1:// CHANNEL_GROUP
                     return "CHANNEL_GROUP";
            case 0:// CHANNEL
                     return "CHANNEL";
            default:
                     Timber.e("unknown type %d", type);
        }
        // Reached only for unknown types, after the error is logged.
        return "";
    }

    /**
     * Example: setTop("dev/1", 0, true) sends "ON", "CHANNEL" and "dev_1". The type name and the
     * normalized id both derive from the same type.
     */
    public Observable<ResponseData<SetTopResponseBean>> setTop(String id, int type, boolean topOn) {
        String top = topOn ? "ON" : "OFF";
        String channelType = getChannelTypeName(type);
        id = normalizeId(id, type);
        return Api.Imp.setTopObject(top, channelType, id);
    }

    // 提供带缓存功能的查询接口。
    public Observable<ResponseData<ChannelListResult>> getChannelList(final Map<String, Object> param,
        boolean showLoading) {
        // The subject keeps every response, so a subscriber that arrives after the request
        // finished still receives them. The cached query starts as soon as this method runs, not
        // when the result is subscribed to.
        final ReplaySubject<ResponseData<ChannelListResult>> subject = ReplaySubject.create();
        Api.Imp.getChannelListCached(param, showLoading).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> responseData) {
                subject.onNext(responseData);
            }
        });
        return subject.asObservable();
    }
}
