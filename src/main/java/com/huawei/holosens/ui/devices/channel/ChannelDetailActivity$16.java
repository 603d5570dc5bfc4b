/*
 * Response callback for a channel info query that opens the channel detail page with its switch
 * extras. A failed response shows a toast and stops, preferring the IVM message for a known error
 * code and otherwise using the general code message when shouldShowError allows it. A storage card
 * status of 3 shows the format-SD-card dialog instead of opening the page.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.Context;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class ChannelDetailActivity$16 implements Action1<ResponseData<HoloChannelInfo>> {
    @Override
    public void call(ResponseData<HoloChannelInfo> data) {
        if (data.getCode() != ResponseData.SUCCESS_CODE) {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(context, errorUtil.getIvmErrorMessage(data.getErrorCode()));
            } else if (errorUtil.shouldShowError(data.getCode())) {
                ToastUtils.showToastIfNotEmpty(context, errorUtil.getErrorMessage(data.getCode()));
            }
            return;
        }

        int cardStatus = data.getData().getStorageCardStatus();
        if (cardStatus == 3) {
            JumpLiveBroadUtil.showFormatSdCardDialog(context);
        } else {
            ChannelDetailActivity.launchChannelDetailWithSwitch(context, channel, channelList, chatIndex, title, switchType);
        }
    }

    /**
     * These six fields are read only inside call, so they must hold their values before the
     * response arrives; they go unchanged to launchChannelDetailWithSwitch.
     */
    public Context context;
    public Channel channel;
    public String channelList;
    public int chatIndex;
    public String title;
    public int switchType;
}
