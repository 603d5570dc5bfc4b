/*
 * Gathers message-setting operations in one enum singleton: top-list, pin, group lookup, rename
 * and delete go to the network API through Api.Imp, while conversation lookup, chat deletion,
 * do-not-disturb and record clearing go to MsgSettingDataSource, which works on the local
 * database. Each method returns its backend's Observable unchanged.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;

import rx.Observable;

public enum MsgSettingRepository {
    /**
     * The only instance, holding one data source created when the enum is initialised.
     */
    INSTANCE(MsgSettingDataSource.newInstance());

    private final MsgSettingDataSource dataSource;

    MsgSettingRepository(MsgSettingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<WrapChannelGroup>> requestGetTopList() {
        return Api.Imp.getTopChannelGroups();
    }

    public Observable<ResponseData<SetTopResponseBean>> requestSetMessageTop(String id, int type, boolean topActive) {
        // Maps to the API's form: topActive gives "ON" or "OFF"; type 1 gives "CHANNEL_GROUP" with
        // the id as is, any other type "CHANNEL" with every slash replaced by an underscore, e.g.
        // "dev/1" becomes "dev_1".
        String topStatus = topActive ? "ON" : "OFF";
        String clusterType = type == 1 ? "CHANNEL_GROUP" : "CHANNEL";
        String clusterId = type != 1 ? id.replace("/", "_") : id;
        return Api.Imp.setTopObject(topStatus, clusterType, clusterId);
    }

    public Observable<ResponseData<ConversationBean>> requestDatabaseConversationBean(String clusterId, int type) {
        return dataSource.requestDatabaseConversationBean(clusterId, type);
    }

    public Observable<ResponseData<String>> requestDeleteChat(String clusterId, int type) {
        return dataSource.requestDeleteChat(clusterId, type);
    }

    public Observable<ResponseData> requestSetNotDisturb(String clusterId, boolean notDisturb) {
        return dataSource.requestSetNotDisturb(clusterId, notDisturb);
    }

    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroup(String clusterId) {
        return Api.Imp.requestDeleteGroup(clusterId);
    }

    public Observable<ResponseData<GroupListBean>> requestGroupByGroupId(String clusterId) {
        return Api.Imp.requestGroupByGroupId(clusterId);
    }

    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupName(String clusterId, String clusterName) {
        return Api.Imp.requestModifyGroupName(clusterId, clusterName);
    }

    public Observable<ResponseData> requestClearMessageRecordFromDb(String clusterId, int type) {
        return dataSource.requestClearMessageRecordFromDb(clusterId, type);
    }
}
