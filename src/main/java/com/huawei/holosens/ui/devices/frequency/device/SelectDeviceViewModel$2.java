/*
 * Forwards each organisation query response into viewModel.orgQueryLiveData; viewModel must be
 * assigned before call runs.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;

import rx.functions.Action1;

class SelectDeviceViewModel$2 implements Action1<ResponseData<DevOrgQuery>> {
    public SelectDeviceViewModel viewModel;

    @Override
    public void call(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
        viewModel.orgQueryLiveData.setValue(devOrgQueryResponseData);
    }
}
