/*
 * Runs after the regenerated group picture has been uploaded. Only a response code of 1000 makes
 * it write the outer callback's channel list into the group's database record. On any other code
 * the stored channels stay as they were, and nothing is logged.
 */
package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.GroupOperateResponse;
import com.huawei.holosens.utils.DatabaseUtil;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 群组图片上传成功后，更新群组数据库
 */
class MsgSettingViewModel$9$1 implements Action1<ResponseData<GroupOperateResponse>> {
    public final MsgSettingViewModel$9 this$1;

    public MsgSettingViewModel$9$1(MsgSettingViewModel$9 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call(ResponseData<GroupOperateResponse> response) {
        if (response.getCode() == 1000) {
            Timber.i("requestModifyGroupPic success when syncGroupChannelList, groupId: %s", this$1.groupId);
            DatabaseUtil.updateGroupChannels(this$1.groupId, this$1.channels);
        }
    }
}
