/*
 * Carries out message-setting actions directly on the local database: clearing a conversation's
 * records, reading its conversation bean, deleting a chat and setting do-not-disturb. Each method
 * does its database work when called, on the calling thread, and returns Observable.just of a
 * ResponseData whose code is 1000 for success and 4000 when nothing was done or the update failed.
 * type 0 is keyed by device id and 1 by cluster id; requestDeleteChat also handles 2, which covers
 * all system alarm types.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.DateUtil;

import rx.Observable;

public class MsgSettingDataSource {
    public static MsgSettingDataSource newInstance() {
        return new MsgSettingDataSource();
    }

    public Observable<ResponseData> requestClearMessageRecordFromDb(String id, int type) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Type 0 deletes the device's messages and operation rows; every other type is handled as
        // a cluster.
        if (type == 0) {
            appDatabase.getMessageDao().deleteByDeviceInfo(id);
            appDatabase.getOperationDao().deleteByOriginId(id, type);
        } else {
            //群组
            Cluster cluster = appDatabase.getClusterDao().loadByClusterId(id);

            String resetTime = DateUtil.getCurrentDateAndTimeInRFC3339();
            appDatabase.getClusterDao().setResetTimeById(id, resetTime);

            String msgMinTime = appDatabase.getMessageDao().getClusterFirstMsgTime(cluster.getChannelList(),
                    AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            String clusterMinTime = appDatabase.getClusterDao().getClusterFirstTime(id);
            // Chooses between the earliest message time of the cluster's channels and the
            // cluster's own first time; a zero or positive comparison keeps the cluster time.
            int compare = DateUtil.TimeCompare_RFC3339(msgMinTime, clusterMinTime);
            String realMinTime = compare >= 0 ? clusterMinTime : msgMinTime;
            Operation operation =
                    new Operation.Builder(6, " ",
                            type, id, realMinTime).time(resetTime).title(" ").build();

            // Old operation rows for this origin are removed before the new one is inserted, so
            // earlier ones do not remain beside it.
            appDatabase.getOperationDao().deleteByOriginId(id, type);
            appDatabase.getOperationDao().insert(operation);
        }

        ResponseData response = new ResponseData<>();
        response.setCode(1000);
        return Observable.just(response);
    }

    public Observable<ResponseData<ConversationBean>> requestDatabaseConversationBean(String clusterId, int type) {
        ConversationBean conversationBean = DatabaseUtil.getConversationBeanFromLocalDb(clusterId, type);
        ResponseData<ConversationBean> response = new ResponseData<>();
        response.setCode(1000);
        response.setData(conversationBean);
        return Observable.just(response);
    }

    public Observable<ResponseData<String>> requestDeleteChat(String clusterId, int type) {
        AppDatabase database = AppDatabase.getInstance();
        int affectChatRow = 0;
        // For clusters the reset time moves forward instead of deleting messages, and only the
        // chat view is refreshed, so the cluster itself stays.
        if (type == 1) {//群组消息
            affectChatRow = database.getClusterDao().setResetTimeById(clusterId,
                    DateUtil.getCurrentDate("yyyy-MM-dd" +
                            "'T'HH:mm:ssZZZZZ"));
            //只要删除群组消息，不要清除群组
            AlarmSyncUtil.refreshChat(clusterId, type, AlarmSyncUtil.ChatRefreshType.MESSAGE_ONLY);
        } else {//单消息和系统升级消息
            if (type == 0) {//单消息
                //清除此设备下的所有消息
                affectChatRow = database.getMessageDao().deleteByDeviceInfo(clusterId);
            } else if (type == 2) {//系统升级消息
                //清除所有系统升级消息
                affectChatRow =
                        database.getMessageDao().deleteByAlarmTypes(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            }
            //清除ChatList表相应记录
            affectChatRow = (affectChatRow + database.getChatDao().deleteByItemIdAndType(clusterId, type));
        }
        ResponseData<String> response = new ResponseData<>();
        response.setData(clusterId);
        response.setCode(affectChatRow == 0 ? 4000 : 1000);
        return Observable.just(response);
    }

    public Observable<ResponseData> requestSetNotDisturb(String clusterId, boolean notDisturb) {
        boolean result = DatabaseUtil.updateNotDisturbStatus2LocalDb(clusterId, notDisturb);
        ResponseData response = new ResponseData<>();
        response.setCode(result ? 1000 : 4000);
        return Observable.just(response);
    }
}
