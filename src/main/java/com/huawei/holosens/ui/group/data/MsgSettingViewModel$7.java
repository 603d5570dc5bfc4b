package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AlarmSyncUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Works out from the server's channel group list whether a target conversation is pinned, then
 * records the answer locally and reports it. An actionType of 0 matches CHANNEL entries by
 * deviceId/channelId, and an actionType of 1 matches CHANNEL_GROUP entries by group ID. The result
 * updates the channel or channel group table and refreshes the chat. It is then posted to
 * booleanLiveData as a code 1000 response that carries the boolean; targetId, actionType and
 * viewModel must be set before the call.
 */
class MsgSettingViewModel$7 implements Action1<ResponseData<WrapChannelGroup>> {
    public MsgSettingViewModel viewModel;
    public String targetId;
    public int actionType;

    @Override
    public void call(ResponseData<WrapChannelGroup> response) {
        // Any code other than 1000 ends the call silently, and nothing is written or posted.
        if (response.getCode() != 1000) {
            return;
        }
        List<ChannelGroupBean> list = response.getData().getObjects();
        if (list == null) {
            list = new ArrayList<>();
        }
        boolean isTop = false;
        // Each compared entry overwrites isTop, so only the break keeps a found match true; if no
        // entry matches, the value stays false.
        for (ChannelGroupBean bean : list) {
            // 判断是否置顶
            if (actionType == 0 && "CHANNEL".equals(bean.getType())) {
                // The ID is rebuilt in slash form, so device dev1 with channel 2 gives dev1/2,
                // which is compared with targetId as is.
                String id = bean.getDeviceId() + "/" + bean.getChannelId();
                isTop = id.equals(targetId);
                if (isTop) {
                    break; // 找到了立即退出，不必遍历剩余数据
                }
            } else if (actionType == 1 && "CHANNEL_GROUP".equals(bean.getType())) {
                isTop = bean.getGroupId().equals(targetId);
                if (isTop) {
                    break; // Found it, exit loop
                }
            }
        }

        // 更新会话置顶状态到本地数据库
        if (actionType == 0) {
            // Any actionType other than 0 writes to the channel group table, and false is stored
            // there when nothing matched.
            AppDatabase.getInstance().channelDao().updateTop(targetId, isTop);
        } else {
            AppDatabase.getInstance().channelGroupDao().updateTop(targetId, isTop);
        }
        AlarmSyncUtil.refreshChat(targetId, actionType, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);

        ResponseData<Boolean> data = new ResponseData<>();
        data.setCode(1000);
        data.setData(isTop);
        MsgSettingViewModel.getBooleanLiveData(viewModel).postValue(data);
    }
}
