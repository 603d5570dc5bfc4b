/*
 * Forwards each DevOrgQuery response it receives straight into the view model's
 * devOrgQueryLiveData. The viewModel field must be assigned before call runs.
 */
package com.huawei.holosens.ui.devices.organization;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;

import rx.functions.Action1;

class DevOrgQueryCallback implements Action1<ResponseData<DevOrgQuery>> {

    public OrganizationViewModel viewModel;

    @Override
    public void call(ResponseData<DevOrgQuery> responseData) {
        viewModel.devOrgQueryLiveData.setValue(responseData);
    }
}
