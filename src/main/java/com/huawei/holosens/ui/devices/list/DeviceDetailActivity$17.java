/*
 * Handles a channel-info response. On a non-success code it shows a toast only for codes ErrorUtil
 * marks as shown. On success, a storage card status of 3 opens the format-SD-card dialog instead
 * of starting the channel list with dev and deviceId.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class DeviceDetailActivity$17 implements Action1<ResponseData<HoloChannelInfo>> {
    /**
     * No constructor sets these fields; they must be assigned before call runs, and context is
     * read in each branch.
     */
    public Context context;
    public DevBean dev;
    public String deviceId;

    @Override
    public void call(ResponseData<HoloChannelInfo> data) {
        if (data.getCode() != ResponseData.SUCCESS_CODE) {
            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                ToastUtils.showToastIfNotEmpty(this.context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
            }
        } else if (data.getData().getStorageCardStatus() == 3) {
            JumpLiveBroadUtil.showFormatSdCardDialog(this.context);
        } else {
            DeviceDetailActivity.startWithChannelList(this.context, this.dev, this.deviceId);
        }
    }
}
