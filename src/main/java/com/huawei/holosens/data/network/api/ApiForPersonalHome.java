/*
 * Wraps the personal-home group and scene HTTP calls and keeps the local database in step with
 * what the server returns. Each request method fills a URL template with the user id and the given
 * ids, attaches headers from HeaderUtil, and sends through HttpApig or, for the older endpoints,
 * HttpOld. Several methods then map the response in a flatMap, writing groups, scenes, channels or
 * devices into the AppDatabase DAOs before re-emitting the result. Those database writes run
 * inside the observable chain, on whatever thread the subscriber runs that chain. insertGroups and
 * bindChannels are the static bridges the anonymous callbacks use to reach the instance helpers.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.add.group.data.GroupSortItem;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Single-constant enum used as the singleton; it holds no fields, so every method works only from
 * its arguments, AppUtils, LocalStore and the database.
 */
public enum ApiForPersonalHome {
    INSTANCE;

    /**
     * When groupId equals AppUtils.getCurrentScene() and no sceneId is given, the map stays null
     * and the request carries no body parameters. For example, with current scene "A", calling
     * ("A", null) sends null, ("A", "s1") sends group_id=A and scene_id=s1, and ("B", null) sends
     * only group_id=B.
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(@NonNull String groupId, @Nullable String sceneId) {
        Map<String, Object> map = null;
        if (!(TextUtils.equals(groupId, AppUtils.getCurrentScene()) && (sceneId == null))) { // 当前场景且未指定sceneId时不传参数
            map = new HashMap<>();
            map.put("group_id", groupId);
            if (sceneId != null) {
                map.put("scene_id", sceneId);
            }
        }
        return Api.Imp.getChannelList(map, false);
    }

    /**
     * 获取场景列表
     */
    public Observable<ResponseData<GroupListBean>> getSceneList(String groupId) {
        // Fetches the scenes under a group with token-only headers, then caches the returned
        // groups locally before passing the response on.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getTokenOnlyHeaders());

        String url = "/v1/{user_id}/groups/{group_id}/scenes";
        url = url.replace("{user_id}", AppUtils.getUserId()).replace("{group_id}", groupId);

        // The transport yields untyped ResponseData<Object>, so the flatMap rebuilds a typed
        // ResponseData and checks the runtime type of the payload.
        return HttpApig.ops.requestByParam(url, param, new TypeToken<GroupListBean>() {
            }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<GroupListBean>>>() {
                @Override
                public Observable<ResponseData<GroupListBean>> call(ResponseData<Object> result) {
                    ResponseData<GroupListBean> responseData = new ResponseData<>();
                    // Only the code is copied across; if the payload is not a GroupListBean, the
                    // re-emitted response keeps that code but has no data and nothing is written
                    // locally.
                    responseData.setCode(result.getCode());

                    if (result.getData() instanceof GroupListBean) {
                        GroupListBean oldGroupList = (GroupListBean) result.getData();

                        responseData.setData(oldGroupList);
                        // groupId is passed in the sceneId position, so it is the key whose stored
                        // groups are deleted and replaced in insertGroupList.
                        insertGroups(ApiForPersonalHome.this, oldGroupList, groupId);
                    }
                    return Observable.just(responseData);
                }
            });
    }

    /**
     * 旧接口，获取场景列表
     */
    public Observable<ResponseData<List<Scene>>> getGroupList() {
        // Older endpoint: it loads the full scene list, stores it, and marks scene initialisation
        // done when at least one scene came back.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getTokenOnlyHeaders());

        return HttpOld.OPS.requestAuto("/v1/udms/get_group", param, new TypeToken<List<Scene>>() {
            }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<List<Scene>>>>() {
                @Override
                public Observable<ResponseData<List<Scene>>> call(ResponseData<Object> result) {
                    ResponseData<List<Scene>> responseData = new ResponseData<>();
                    responseData.setCode(result.getCode());
                    List<Scene> dataList = new ArrayList<>();
                    // Elements that are not Scene instances are silently dropped, so a mixed or
                    // malformed list yields only its Scene entries.
                    if (result.getData() instanceof List) {
                        List<?> objectList = ((List<?>) result.getData());
                        for (int i = 0; i < objectList.size(); i++) {
                            Object object = objectList.get(i);
                            if (object instanceof Scene) {
                                dataList.add((Scene) object);
                            }
                        }
                    }
                    // The scene_init_complete flag is set only for a non-empty list, while
                    // insertScenes below runs even when dataList is empty.
                    if (dataList.size() > 0) {
                        Preference preference = new Preference("scene_init_complete", true);
                        AppDatabase.getInstance().preferenceDao().insertPreference(preference);
                    }
                    responseData.setData(dataList);
                    AppDatabase.getInstance().sceneDao().insertScenes(dataList);
                    Timber.i("insert scene list finish.");
                    return Observable.just(responseData);
                }
            });
    }

    /**
     * Static entry point that lets the anonymous Func1 in getSceneList reach the instance method
     * through the passed singleton.
     */
    public static void insertGroups(ApiForPersonalHome apiForPersonalHome, GroupListBean groupListBean, String sceneId) {
        apiForPersonalHome.insertGroupList(groupListBean, sceneId);
    }

    /**
     * Static entry point used from addChannelsToScene's callback to write the new group id onto
     * channels and their devices.
     */
    public static void bindChannels(ApiForPersonalHome apiForPersonalHome, List<Channel> channels, String groupId) {
        apiForPersonalHome.updateChannelGroup(channels, groupId);
    }

    /**
     * Replaces the stored groups for one scene key with the server list. An empty list returns
     * early, so the previously stored groups for that key are kept and no flags are set.
     */
    public final void insertGroupList(@NonNull GroupListBean groupListBean, String sceneId) {
        if (ArrayUtil.isCollectionEmpty(groupListBean.getGroups())) {
            Timber.i("new group list is empty.");
            return;
        }
        List<Group> groupList = groupListBean.getGroups();
        // Sequence ids are assigned 1..n in the order the server returned the groups; three groups
        // get 1, 2 and 3. This mutates the beans held by groupListBean.
        int sequenceId = 0;
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setSequenceId(++sequenceId);
        }
        GroupDao groupDao = AppDatabase.getInstance().groupDao();
        // Deleting before inserting makes the stored set match the server list, so groups removed
        // on the server do not linger for this scene.
        groupDao.deleteAllInScene(sceneId);
        groupDao.insertGroups(groupList);
        // Both flags are written only after the insert succeeds without throwing; an exception
        // from the DAO skips them.
        Preference preference = new Preference("group_init_complete", true);
        AppDatabase.getInstance().preferenceDao().insertPreference(preference);
        LocalStore.INSTANCE.putBoolean("is_group_list_update_after_add", true);
        Timber.i("insert group list finish.");
    }

    /**
     * Shared builder for requests that target one scene: full headers, paramMap as the body, and a
     * URL with user, group and scene ids. moveScene, renameScene and addChannelsToScene all use
     * it.
     */
    public final RequestParamWithUrl buildSceneRequest(@NonNull String groupId, @NonNull String sceneId, Map<String, Object> paramMap) {
        RequestParamWithUrl requestParamWithUrl = new RequestParamWithUrl();
        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        requestParamWithUrl.putAllHeader(headerMap);
        requestParamWithUrl.putAll(paramMap);

        String url = "/v1/{user_id}/groups/{group_id}/scenes/{scene_id}";
        url = url.replace("{user_id}", AppUtils.getUserId())
            .replace("{group_id}", groupId)
            .replace("{scene_id}", sceneId);
        requestParamWithUrl.setUrl(url);
        return requestParamWithUrl;
    }

    /**
     * 创建场景
     */
    public Observable<ResponseData<SceneOrGroupResp>> createScene(@NonNull String groupId, @NonNull String sceneName,
        List<Channel> channels) {
        // Creates a scene under groupId; the channels key is left out of the body entirely when
        // channels is null, while an empty list is still sent.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        requestParam.putAllHeader(headerMap);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("scene_name", sceneName);
        if (channels != null) {
            paramMap.put("channels", DeviceChannelIdBean.fromChannels(channels));
        }
        requestParam.putAll(paramMap);

        String url = "/v1/{user_id}/groups/{group_id}/scenes";
        url = url.replace("{user_id}", AppUtils.getUserId()).replace("{group_id}", groupId);

        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<SceneOrGroupResp>() {
        }.getType());
    }

    /**
     * 删除场景
     */
    public Observable<ResponseData<SceneOrGroupResp>> moveScene(@NonNull String groupId, @NonNull String sceneId,
        @NonNull String moveSceneId) {
        // Sends move_scene_id so the server can move the scene's contents to another scene, then
        // mirrors the change locally.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("move_scene_id", moveSceneId);

        RequestParamWithUrl requestParam = buildSceneRequest(groupId, sceneId, paramMap);
        return HttpApig.ops.request(requestParam.getUrl(), requestParam, new TypeToken<SceneOrGroupResp>() {
        }.getType())
            .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<SceneOrGroupResp>>>() {
                @Override
                public Observable<ResponseData<SceneOrGroupResp>> call(ResponseData<Object> result) {
                    ResponseData<SceneOrGroupResp> responseData = new ResponseData<>();
                    // Unlike getSceneList, this copies the whole error info, so callers see the
                    // server's error details, not just the code.
                    responseData.copyAllErrorInfo(result);

                    if (result.getData() instanceof SceneOrGroupResp) {
                        SceneOrGroupResp data = (SceneOrGroupResp) result.getData();
                        responseData.setData(data);
                        // Local cleanup runs only when the server echoes back the same scene id; a
                        // missing or different id leaves the database untouched.
                        if (TextUtils.equals(sceneId, data.getSceneId())) {
                            // The group row keyed by (groupId, sceneId) is removed, and channels
                            // in that scene are reassigned to moveSceneId under the same group.
                            AppDatabase.getInstance().groupDao().deleteGroup(groupId, sceneId);
                            AppDatabase.getInstance()
                                .channelDao()
                                .moveGroupInScene(groupId, sceneId, moveSceneId);
                            Timber.i("group delete : sceneId = %s, groupId = %s", sceneId, groupId);
                        }
                    }
                    return Observable.just(responseData);
                }
            });
    }

    /**
     * 重命名场景
     */
    public Observable<ResponseData<SceneOrGroupResp>> renameScene(@NonNull String groupId, @NonNull String sceneId,
        String sceneName) {
        // Renames a scene on the server only; no local record is updated here, so callers must
        // refresh any cached names themselves.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("scene_name", sceneName);

        RequestParamWithUrl requestParam = buildSceneRequest(groupId, sceneId, paramMap);
        return HttpApig.ops.requestWithTypeParam(requestParam.getUrl(), requestParam,
            new TypeToken<SceneOrGroupResp>() {
            }.getType());
    }

    /**
     * 场景排序
     */
    public Observable<ResponseData<SceneOrGroupResp>> sortScenes(@NonNull String groupId,
        @NonNull List<GroupSortItem> groups) {
        // Sends the whole ordering as the scenes list under one group; the server response is
        // returned unmapped.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        requestParam.putAllHeader(headerMap);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("scenes", groups);
        requestParam.putAll(paramMap);

        String url = "/v1/{user_id}/groups/{group_id}/scenes";
        url = url.replace("{user_id}", AppUtils.getUserId()).replace("{group_id}", groupId);

        return HttpApig.ops.requestWithTypeParam(url, requestParam, new TypeToken<SceneOrGroupResp>() {
        }.getType());
    }

    /**
     * 修改场景名
     */
    public Observable<ResponseData<Object>> modifyGroup(String groupId, String groupName) {
        // Older endpoint that renames a group by id with token-only headers; the local database is
        // not changed.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getTokenOnlyHeaders());

        HashMap<String, Object> param1 = new HashMap<>();
        param1.put("group_id", groupId);
        param1.put("group_name", groupName);

        param.putAll(param1);

        return HttpOld.OPS.requestAuto("/v1/udms/modify_group", param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Looks up the channel's parent device, reading it from deviceMap first and falling back to
     * the database, and caches what it finds. For three channels on one device, the DAO is queried
     * once. It sets groupId on the first ViewChannelBean in that device's list whose channel id
     * matches. The cached device is written back later by updateChannelGroup, not here.
     */
    public final void updateDeviceChannelGroup(DeviceDao deviceDao, HashMap<String, Device> deviceMap, Channel channel,
        String groupId) {
        Device device = deviceMap.get(channel.getParentDeviceId());
        // A parent device missing from the database is not cached, so it is neither edited nor
        // written back.
        if (device == null) {
            device = deviceDao.getDeviceById(channel.getParentDeviceId());
            if (device == null) {
                return;
            }
            deviceMap.put(channel.getParentDeviceId(), device);
        }

        List<ViewChannelBean> channelList = device.getSingleChannelInfos();
        if (ArrayUtil.isCollectionEmpty(channelList)) {
            return;
        }

        for (ViewChannelBean entity : channelList) {
            if (TextUtils.equals(entity.getChannelId(), channel.getChannelId())) {
                entity.setGroupId(groupId);
                break;
            }
        }
    }

    /**
     * A null or empty channel list or an empty groupId returns without any database access.
     */
    public final void updateChannelGroup(List<Channel> channels, String groupId) {
        if (ArrayUtil.isCollectionEmpty(channels) || TextUtils.isEmpty(groupId)) {
            return;
        }
        ChannelDao channelDao = AppDatabase.getInstance().channelDao();
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        HashMap<String, Device> deviceMap = new HashMap<>();

        for (Channel channel : channels) {
            // Each channel is reloaded from the database so the update writes the full stored row
            // rather than the caller's possibly partial Channel object.
            Channel channelTmp = channelDao.getByParentAndChannelId(channel.getParentDeviceId(), channel.getChannelId());
            // The device-side update runs before the null check, so a device's channel info is
            // retagged even when the channel row itself is missing.
            updateDeviceChannelGroup(deviceDao, deviceMap, channel, groupId);
            if (channelTmp == null) {
                continue;
            }
            channelTmp.setGroupId(groupId);
            channelDao.updateChannel(channelTmp);
        }

        // Each touched device is written exactly once, after all channels are processed, however
        // many of its channels were in the list.
        for (Map.Entry<String, Device> entry : deviceMap.entrySet()) {
            Device value = entry.getValue();
            deviceDao.updateDevice(value);
        }
    }

    /**
     * Adds channels to a scene on the server; the local rebinding happens only for a non-null
     * response with no error and non-null data.
     */
    public Observable<ResponseData<Object>> addChannelsToScene(List<Channel> channels, @NonNull String groupId,
        @NonNull String sceneId) {
        Map<String, Object> paramMap = new HashMap<>();
        if (channels != null) {
            paramMap.put("channels", DeviceChannelIdBean.fromChannels(channels));
        }

        RequestParamWithUrl requestParam = buildSceneRequest(groupId, sceneId, paramMap);
        return HttpApig.ops.requestWithParam(requestParam.getUrl(), requestParam, new TypeToken<Object>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<Object> objectResponseData) {
                if (objectResponseData != null && !objectResponseData.hasError() && !objectResponseData.isDataNull()) {
                    // sceneId is what gets written as the channels' group id in the local channel
                    // and device records.
                    bindChannels(ApiForPersonalHome.this, channels, sceneId);
                }
                return Observable.just(objectResponseData);
            }
        });
    }
}
