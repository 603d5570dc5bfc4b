/*
 * Each method only builds an Observable, and nothing runs until the caller subscribes. The group
 * calls and the channel list are passed straight to Api.Imp. The local channel read is wrapped
 * here so that it runs on an IO thread and delivers on the main thread. The class keeps no state,
 * so each instance from create() behaves the same.
 */
package com.huawei.holosens.ui.home.add.group.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Repository handed to SelectVideoSpotViewModel: the group chats (clusters) of the account and
 * their spots, on the server and in the local database.
 */
public class SelectVideoSpotRepository {
    public static SelectVideoSpotRepository create() {
        return new SelectVideoSpotRepository();
    }

    /**
     * The groups of the account, or the one group of the id.
     */
    public Observable<ResponseData<GroupListBean>> queryGroupList(String groupId) {
        // The id goes to the API unchanged; this class gives a null id no meaning of its own.
        return Api.Imp.requestGroupByGroupId(groupId);
    }

    public Observable<ResponseData<GroupOperateResponse>> createGroup(String pictures, List<GroupChannel> channels) {
        return Api.Imp.requestCreateGroup(pictures, channels);
    }

    public Observable<ResponseData<GroupOperateResponse>> addGroupMember(String groupId, String pictures,
                                                                        List<GroupChannel> channels) {
        return Api.Imp.requestAddGroupMember(groupId, pictures, channels);
    }

    public Observable<ResponseData<GroupOperateResponse>> deleteGroupMember(String groupId, String pictures,
                                                                           List<GroupChannel> channels) {
        return Api.Imp.requestDeleteGroupMember(groupId, pictures, channels);
    }

    /**
     * A null scene leaves the scene_id key out of the map entirely, so the request then carries no
     * scene_id; needCache is passed through untouched.
     */
    public Observable<ResponseData<ChannelListResult>> queryChannelList(String sceneId, boolean needCache) {
        Map<String, Object> params = new HashMap<>();
        if (sceneId != null) {
            params.put("scene_id", sceneId);
        }
        return Api.Imp.getChannelList(params, needCache);
    }

    /**
     * fromCallable defers the database read until subscription, and subscribeOn runs it on an IO
     * thread. observeOn hands the list back on the main thread for the UI. An exception thrown by
     * the read reaches the subscriber's onError instead of crashing here.
     */
    public Observable<List<Channel>> queryAllChannelFromLocalDb() {
        return Observable.<List<Channel>>fromCallable(DatabaseUtil::getAllChannelFromLocalDb)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }
}
