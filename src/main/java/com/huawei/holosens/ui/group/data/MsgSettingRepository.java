/*
 * Turns a conversation target and its numeric type into the request values for the pin call, and
 * passes group list queries straight to the API. setTopConversation maps the boolean to ON or OFF,
 * the type to a label through getTypeLabel and the ID through normalizeId, then hands all three to
 * Api.Imp.setTop. The enum's single constant is the shared instance, and the data source passed to
 * the constructor is not kept.
 */
package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.GroupListBean;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;

import rx.Observable;

import timber.log.Timber;

/**
 * 云消息设置 数据仓库.
 */
public enum MsgSettingRepository {
    INSTANCE(MsgSettingDataSource.getInstance());

    MsgSettingRepository(MsgSettingDataSource dataSource) {
    }


    /**
     * 根据类型标准化请求参数ID
     *
     * @param targetId 目标ID
     * @param type     类型：0=通道，1=通道组，3=设备
     * @return 标准化后的ID
     */
    public final String normalizeId(String targetId, int type) {
        switch (type) {
            case 0:
                // Every slash is replaced, so a channel ID such as dev1/3 is sent as dev1_3.
                return targetId.replace("/", "_");

            case 1:
            case 3:
                return targetId;

            default:
                // Unknown types are logged, and the ID is still sent unchanged.
                Timber.e("unknown type %d", type);
                return targetId;
        }
    }

    /**
     * 获取类型标签.
     *
     * @param type 类型：0=通道，1=通道组，3=设备
     * @return 类型标签
     */
    public final String getTypeLabel(int type) {
        switch (type) {
            case 0:
                return "CHANNEL";

            case 1:
                return "CHANNEL_GROUP";

            case 3:
                return "DEVICE";

            default:
                Timber.e("unknown type %d", type);
                // An unknown type gives an empty label, and setTopConversation still passes that
                // empty label to setTop.
                return "";
        }
    }

    public Observable<ResponseData<GroupListBean>> fetchGroupList(String groupId) {
        return Api.Imp.queryGroupList(groupId);
    }

    /**
     * 设置会话置顶状态
     *
     * @param targetId 通道ID或通道组ID
     * @param type     类型：0=通道，1=通道组，3=设备
     * @param setTop   true=置顶, false=取消置顶
     * @return 设置置顶响应结果
     */
    public Observable<ResponseData<SetTopResponseBean>> setTopConversation(String targetId, int type, boolean setTop) {
        // This ON or OFF text matches the value that MsgSettingViewModel writes back when it
        // treats an already-pinned error as success.
        String me = setTop ? "ON" : "OFF";
        String devId = getTypeLabel(type);
        String cid = normalizeId(targetId, type);
        return Api.Imp.setTop(me, devId, cid);
    }
}
