/*
 * Singleton gateway for organization and enterprise requests. Every method except
 * fetchDevOrgsByIds builds a BaseRequestParam, puts its arguments in as body parameters in
 * insertion order, and adds the headers that HeaderUtil builds from the token stored in LocalStore
 * under "token". It then returns the Observable from the matching Api.Imp call without
 * subscribing. The token is read on each call, so a refreshed token is used by the next request.
 */
package com.huawei.holosens.ui.devices.organization.data;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

/**
 * A single enum constant gives one shared instance without explicit locking.
 */
public enum OrganizationRepository {
    INSTANCE;

    /**
     * Sends only enterprise_id, and the response body is left untyped.
     */
    public Observable<ResponseData<Object>> fetchOrganizationHeads(String enterpriseId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.joinEnterprise(requestParam);
    }

    /**
     * Both ids go into the body, enterprise_id first.
     */
    public Observable<ResponseData<DevOrgs>> fetchDevOrgs(String enterpriseId, String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("device_org_id", deviceOrgId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.getChildOrgs(requestParam);
    }

    public Observable<ResponseData<EnterpriseInfo>> fetchEnterpriseInfo(String enterpriseId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.getEnterpriseInfo(requestParam);
    }

    /**
     * Sends only the token headers, with no body parameters; fetchEnterpriseList below does the
     * same.
     */
    public Observable<ResponseData<EnterpriseBean>> fetchEnterprise() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.getEnterpriseList(requestParam);
    }

    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> fetchEnterpriseList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.getEnterpriseInviteList(requestParam);
    }

    /**
     * Passes both strings straight to Api.Imp; no BaseRequestParam or token header is built here.
     */
    public Observable<ResponseData<DevOrgs>> fetchDevOrgsByIds(String enterpriseId, String orgIds) {
        return Api.Imp.getOrgByParentId(enterpriseId, orgIds);
    }
}
