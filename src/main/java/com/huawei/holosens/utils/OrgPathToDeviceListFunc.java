/*
 * Rx function for a flatMap chain that turns an organization path response into the first page of
 * devices of the deepest group in that path. When the path response has an error or no groups, it
 * emits a device list response carrying the path response's code and messages instead, so the
 * chain keeps one result type.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.SingleOrganizationInfo;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * get device list from server  by organization path
 * path [XXX-1/Group1/Group2/Group3]   ->  Group3
 */
class OrgPathToDeviceListFunc implements Func1<ResponseData<OrganizationPath>, Observable<ResponseData<DeviceListBean>>> {
    @Override
    public Observable<ResponseData<DeviceListBean>> call(ResponseData<OrganizationPath> groupPathResponse) {
        if (!groupPathResponse.hasError() && groupPathResponse.getData() != null && groupPathResponse.getData().getOrganizationInfoList() != null && !groupPathResponse.getData().getOrganizationInfoList().isEmpty()) {
            List<SingleOrganizationInfo> groupInfoList = groupPathResponse.getData().getOrganizationInfoList();
            // The last entry is the deepest group; its org id is queried at offset 0 with no
            // filters.
            String orgPath = groupInfoList.get(groupInfoList.size() - 1).getDeviceOrgId();
            return JumpLiveBroadUtil.queryDeviceList(orgPath, 0, Collections.emptyMap());
        }
        ResponseData<DeviceListBean> data = new ResponseData<DeviceListBean>();
        data.setCode(groupPathResponse.getCode());
        // The error code is copied only when the response reports an error; otherwise it is empty.
        data.setErrorCode(groupPathResponse.hasError() ? groupPathResponse.getErrorCode() : "");
        data.setMsg(groupPathResponse.getMsg());
        data.setErrorMsg(groupPathResponse.getErrorMsg());
        return Observable.just(data);
    }
}
