/*
 * Builds device-organization and enterprise requests and returns the rx Observable that each
 * Api.Imp call gives back. Most methods read the current enterprise id, the login token or both
 * from LocalStore on every call, fill a LinkedHashMap, copy it into a BaseRequestParam and attach
 * HeaderUtil headers. Nothing is cached, so a switched enterprise or a new token applies to the
 * next call. renameDeviceOrg and getOrgDevicePage only forward their arguments.
 */
package com.huawei.holosens.ui.home.enterprise.data;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * 首页相关远程网络获取仓库
 */
public enum EnterpriseHomeRepository {
    INSTANCE;

    /**
     * Sends the current enterprise id and the given organization id to Api.Imp.deleteDeviceOrg2.
     * Its headers come from HeaderUtil.getTokenOnlyHeaders instead of from a token read here.
     */
    public Observable<ResponseData<Object>> queryOrgDevices(String id) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String currentEnterprise = localStore.getString("current_enterprirse");
        map.put("enterprise_id", currentEnterprise);
        map.put("device_org_id", id);

        param.putAll(map);
        param.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        return Api.Imp.deleteDeviceOrg2(param);
    }

    // 修改组织名称
    public Observable<ResponseData<Object>> renameDeviceOrg(String orgId, String newName) {
        // Passes the new name before the organization id, the reverse of this method's own
        // parameter order.
        return Api.Imp.editDeviceOrg(newName, orgId);
    }

    // 增加组织
    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(String parentId, String newName) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String currentEnterprise = localStore.getString("current_enterprirse");
        String token = localStore.getString("token");
        map.put("enterprise_id", currentEnterprise);
        map.put("device_org_name", newName);
        map.put("parent_id", parentId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.addDeviceOrg(param);
    }


    /**
     * 查询设备组织
     */
    public Observable<ResponseData<DevOrgs>> getDeviceOrgDetail(String devOrgId) {
        // Sends the same enterprise-plus-organization body as the other org calls, to
        // Api.Imp.getChildOrgs, with headers from the stored token.
        LocalStore localStore = LocalStore.INSTANCE;
        String currentEnterprise = localStore.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", currentEnterprise);
        map.put("device_org_id", devOrgId);

        param.putAll(map);
        String token = localStore.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getChildOrgs(param);
    }

    /**
     * Only the current enterprise id goes in the body, so the result follows whichever enterprise
     * LocalStore holds at call time.
     */
    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String enterpriseId = localStore.getString("current_enterprirse");
        String token = localStore.getString("token");
        map.put("enterprise_id", enterpriseId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getEnterpriseInfo(param);
    }

    /**
     * Sends headers only, with no body fields.
     */
    public Observable<ResponseData<EnterpriseBean>> getEnterprises() {
        BaseRequestParam param = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getEnterpriseList(param);
    }

    /**
     * Builds the same token-only request as getEnterprises but sends it to
     * Api.Imp.getEnterpriseInviteList, which returns a bare list instead of one EnterpriseBean.
     */
    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseListItems() {
        BaseRequestParam param = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.getEnterpriseInviteList(param);
    }


    // 移动设备到新的组织
    public Observable<ResponseData<Object>> moveDevicesToOrg(Set<String> deviceIds, String newDevOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String enterpriseId = localStore.getString("current_enterprirse");
        String token = localStore.getString("token");
        map.put("enterprise_id", enterpriseId);
        map.put("new_device_org_id", newDevOrgId);
        // fastjson's JSON.toJSON turns the set into a JSON array. Since it is a Set, each device
        // id is sent at most once.
        map.put("device_ids", JSON.toJSON(deviceIds));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.moveDevices(param);
    }

    // 分页获取设备/通道 列表
    public Observable<ResponseData<DeviceListBean>> getOrgDevicePage(String orgId, int pageOffset, Map<String, Object> paramsFromUI) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Page size is fixed at 100. pageOffset passes through unchanged, so the caller decides
        // how it advances.
        params.put("limit", 100);
        params.put("offset", pageOffset);
        params.put("is_current_org", 1); // 不用反向过滤 直接默认获取 当前组织 设备/通道
        // UI filters go in after the defaults, so a "limit", "offset" or "is_current_org" key in
        // paramsFromUI replaces the value set above. A null or empty map keeps the three defaults.
        if (null != paramsFromUI && paramsFromUI.size() > 0) {
            // 过滤模式下 的搜索
            params.putAll(paramsFromUI);
        }
        // No enterprise id or headers are added here, and the organization id travels as a
        // separate argument.
        return Api.Imp.getDeviceOrgDevices(orgId, params);
    }
}
