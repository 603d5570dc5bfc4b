/*
 * Builds the request parameters and token headers for the search screen's network calls and
 * returns the Api observables unchanged. Each method is stateless. queryDeviceOrgs and
 * queryAllDevices read the enterprise id and token from LocalStore at call time, so they use
 * whatever is stored when they are called.
 */
package com.huawei.holosens.ui.home.search.data;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public enum SearchRepository {
    /**
     * The single enum constant serves as the process-wide instance.
     */
    INSTANCE;

    public Observable<ResponseData<ChannelListResult>> queryChannels(Map<String, Object> paramMap) {
        // A null map, or one without device_org_id, goes to the two-argument overload with false.
        if (null != paramMap && paramMap.containsKey("device_org_id")) {
            return Api.Imp.getChannelList(paramMap);
        } else {
            return Api.Imp.getChannelList(paramMap, false);
        }
    }

    public Observable<ResponseData<DMSDeviceInfo>> queryDeviceInfo(@NonNull Set<String> deviceIdList) {
        return Api.Imp.queryDeviceInfo(deviceIdList);
    }

    public Observable<ResponseData<DevOrgQuery>> queryDeviceOrgs(String key) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The key name is read exactly as stored, including its spelling.
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("query_name", key);
        // LinkedHashMap keeps enterprise_id ahead of query_name when the entries are copied into
        // the request.
        requestParam.putAll(params);

        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryDeviceAndOrg(requestParam);
    }

    /**
     * Sends no body parameters, only the token headers.
     */
    public Observable<ResponseData<AllDeviceBean>> queryAllDevices() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getAllDevices(requestParam);
    }

    public Observable<ResponseData<DeviceListBean>> queryDeviceList(Map<String, Object> condition) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // 查询条件不为空的时候加入查询参数
        if (condition != null && condition.size() > 0) {
            params.putAll(condition);
        }
        return Api.Imp.getDeviceList(params);
    }

    public Observable<ResponseData<List<SearchOrgTree>>> queryOrgTree(String deviceOrgId, boolean filterUnregisterDevice) {
        Map<String, Object> map = new HashMap<>();
        // All three flags are always sent; only filter_unregister_device varies with the caller.
        map.put("need_device_info", true);
        map.put("need_child_device_org", true);
        map.put("filter_unregister_device", filterUnregisterDevice);
        return Api.Imp.searchDeviceOrgTree(deviceOrgId, map);
    }
}
