/*
 * Callback that unwraps an update-check response and publishes only its inner UpdateCheckBean to
 * the view model's updateCheck LiveData. Null responses, non-success codes and empty results leave
 * the previous value in place.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;

import rx.functions.Action1;

class DeviceDetailViewModel$8 implements Action1<ResponseData<CmdResult<UpdateCheckBean>>> {
    public DeviceDetailViewModel model;

    @Override
    public void call(ResponseData<CmdResult<UpdateCheckBean>> listResponseData) {
        if (listResponseData != null && listResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            CmdResult<UpdateCheckBean> cmdResult = listResponseData.getData();
            if (cmdResult != null && cmdResult.getResult() != null) {
                // The static accessor returns a raw MutableLiveData, so the type of the stored
                // value is not checked by the compiler.
                DeviceDetailViewModel.getUpdateCheck(model).setValue(cmdResult.getResult());
            }
        }
    }
}
