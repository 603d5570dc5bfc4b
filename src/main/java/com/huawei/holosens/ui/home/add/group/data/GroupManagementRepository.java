/*
 * A singleton enum that forwards group-management network calls to ApiForPersonalHome. Each method
 * passes its arguments through and returns the Observable without a subscription, so no request
 * runs until the caller subscribes. It holds no state of its own.
 */
package com.huawei.holosens.ui.home.add.group.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.data.model.GroupListBean;

import java.util.List;

import rx.Observable;

public enum  GroupManagementRepository {
    INSTANCE;

    public Observable<ResponseData<SceneOrGroupResp>> bindChannels(
            @NonNull String sceneId, List<Channel> channels, String channelId) {
        return ApiForPersonalHome.INSTANCE.createScene(sceneId, channelId, channels);
    }

    public Observable<ResponseData<SceneOrGroupResp>> getGroupDetail(
            @NonNull String sceneId, @NonNull String to, @NonNull String channelId) {
        return ApiForPersonalHome.INSTANCE.moveScene(sceneId, to, channelId);
    }

    /**
     * Deletes a group; its channels move to the group named by moveToGroupId.
     */
    public Observable<ResponseData<SceneOrGroupResp>> deleteGroup(
            @NonNull String sceneId, @NonNull String groupId, @NonNull String moveToGroupId) {
        return ApiForPersonalHome.INSTANCE.moveScene(sceneId, groupId, moveToGroupId);
    }

    public Observable<ResponseData<SceneOrGroupResp>> renameGroup(
            @NonNull String sceneId, @NonNull String channelId, @NonNull String channelName) {
        return ApiForPersonalHome.INSTANCE.renameScene(sceneId, channelId, channelName);
    }

    public Observable<ResponseData<SceneOrGroupResp>> sortGroups(@NonNull String sceneId, @NonNull List<GroupSortItem> groups) {
        // The order travels in each GroupSortItem's sequence id, not in the list order.
        return ApiForPersonalHome.INSTANCE.sortScenes(sceneId, groups);
    }

    /**
     * The view model passes null here from requestChannelList and a group id from loadChannels.
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(@NonNull String sceneId, @Nullable String sceneTag) {
        return ApiForPersonalHome.INSTANCE.getChannelList(sceneId, sceneTag);
    }

    public Observable<ResponseData<GroupListBean>> getGroupList(String sceneId) {
        return ApiForPersonalHome.INSTANCE.getSceneList(sceneId);
    }

    public Observable<ResponseData<Object>> addChannels(List<Channel> channels,
                                                        @NonNull String sceneId, @NonNull String groupId) {
        return ApiForPersonalHome.INSTANCE.addChannelsToScene(channels, sceneId, groupId);
    }
}
