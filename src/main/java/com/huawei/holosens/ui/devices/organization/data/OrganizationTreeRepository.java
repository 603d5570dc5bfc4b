/*
 * Singleton gateway for device organization requests: creating an organization, fetching one
 * organization's path, fetching organizations by ids and listing a user's organizations. Methods
 * follow the same pattern as OrganizationRepository, with body parameters in a LinkedHashMap,
 * token headers from LocalStore, and the Observable returned unsubscribed. Two methods take the
 * enterprise id from stored state instead of an argument, so that state must be set before they
 * are called.
 */
package com.huawei.holosens.ui.devices.organization.data;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

public enum OrganizationTreeRepository {
    INSTANCE;

    /**
     * Parameters are sent in the order enterprise_id, device_org_name, parent_id, and the reply
     * carries the new organization id in AddDeviceOrgBean.
     */
    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(String parentId, String deviceOrgName, String enterpriseId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("device_org_name", deviceOrgName);
        params.put("parent_id", parentId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.addDeviceOrg(requestParam);
    }

    /**
     * enterprise_id comes from AppUtils.getCurrentEnterprise(), not from the caller.
     */
    public Observable<ResponseData<WholePathBean>> fetchWholePath(String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", AppUtils.getCurrentEnterprise());
        params.put("device_org_id", deviceOrgId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.queryWholePath(requestParam);
    }

    public Observable<ResponseData<DevOrgs>> fetchDevOrgsByIds(String enterpriseId, String orgIds) {
        return Api.Imp.getOrgByParentId(enterpriseId, orgIds);
    }

    /**
     * enterprise_id is read from LocalStore under the key exactly as written here, which must
     * match the key the value was stored under.
     */
    public Observable<ResponseData<List<DevOrgBean>>> fetchDevOrgList(String userId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("user_id", userId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.getUserDeviceOrgList(requestParam);
    }
}
