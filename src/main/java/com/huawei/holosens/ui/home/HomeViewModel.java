package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.home.data.HomeRepository;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * State of the personal home tab: the groups of the current scene, the channels and devices of one
 * group, the set-top result and the enterprise list.
 */
public class HomeViewModel extends BaseViewModel {
    public final HomeRepository repository = HomeRepository.INSTANCE;
    public final MutableLiveData<ResponseData<List<Channel>>> channelList = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<List<Device>>> deviceList = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<SetTopResponseBean>> setTopResult = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<GroupListBean>> groupResult = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<com.huawei.holosens.ui.message.data.model.GroupListBean>> allGroupResult =
            new MutableLiveData<>();
    public final MutableLiveData<ResponseData<Integer>> channelCount = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseList =
            new MutableLiveData<>();

    public LiveData<ResponseData<List<Channel>>> getChannelList() {
        return channelList;
    }

    public LiveData<ResponseData<List<Device>>> getDeviceList() {
        return deviceList;
    }

    public LiveData<ResponseData<SetTopResponseBean>> getSetTopResult() {
        return setTopResult;
    }

    public LiveData<ResponseData<GroupListBean>> getGroupResult() {
        return groupResult;
    }

    public LiveData<ResponseData<com.huawei.holosens.ui.message.data.model.GroupListBean>> getAllGroupResult() {
        return allGroupResult;
    }

    public LiveData<ResponseData<Integer>> getChannelCount() {
        return channelCount;
    }

    public LiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseList() {
        return enterpriseList;
    }

    public void requestGroupList() {
        currentSceneGroups().subscribe(groupResult::setValue);
    }

    /**
     * Keeps the current scene and its groups, then answers the account's channel groups.
     */
    public void requestAllGroups() {
        currentSceneGroups().flatMap(scene -> Api.Imp.requestGroupByGroupId(null)).subscribe(allGroupResult::setValue);
    }

    /**
     * The groups of the current scene. Until one is kept, the current scene is the default scene
     * (type 0, else the first) of the scene list, kept as "current_scene" for the other screens.
     */
    private Observable<ResponseData<GroupListBean>> currentSceneGroups() {
        if (!TextUtils.isEmpty(AppUtils.getCurrentScene())) {
            return repository.getGroupList(AppUtils.getCurrentScene());
        }
        return repository.getScenes().flatMap(scenes -> {
            List<Scene> list = scenes.getData();
            Scene scene = list == null || list.isEmpty() ? null : list.get(0);
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getSceneType() == 0) {
                    scene = list.get(i);
                    break;
                }
            }
            if (scene == null || TextUtils.isEmpty(scene.getSceneId())) {
                ResponseData<GroupListBean> none = new ResponseData<>();
                none.copyAllErrorInfo(scenes);
                return Observable.just(none);
            }
            LocalStore.INSTANCE.putString("current_scene", scene.getSceneId());
            return repository.getGroupList(scene.getSceneId());
        });
    }

    /**
     * Loads every channel of the account through the home repository's cached query, which keeps
     * them in the local channel table.
     */
    public void requestAllChannels() {
        repository.getChannelList(null, false);
    }

    public void requestEnterpriseList() {
        repository.getEnterprises().subscribe(enterpriseList::setValue);
    }

    public void requestSetTop(String id, int type, boolean top) {
        repository.setTop(id, type, top).subscribe(setTopResult::setValue);
    }

    /**
     * Counts the channels of the scene that are not in the given group yet.
     */
    public void requestChannelCount(String sceneId, String groupId) {
        ApiForPersonalHome.INSTANCE.getChannelList(sceneId, null).subscribe(response -> {
            ResponseData<Integer> count = new ResponseData<>();
            count.copyAllErrorInfo(response);
            if (response.getCode() == ResponseData.SUCCESS_CODE && response.getData() != null
                    && response.getData().getChannels() != null) {
                int total = 0;
                for (Channel channel : response.getData().getChannels()) {
                    if (!TextUtils.equals(groupId, channel.getGroupId())) {
                        total++;
                    }
                }
                count.setData(total);
            }
            channelCount.setValue(count);
        });
    }

    /**
     * Loads the channels of one group from the server, then the group's devices from the local
     * database that the channel query filled.
     */
    public void loadChannels(String sceneId, String groupId) {
        queryChannels(groupId, sceneId).subscribe(response -> {
            channelList.setValue(response);
            ResponseData<List<Device>> devices = new ResponseData<>();
            devices.copyAllErrorInfo(response);
            devices.setData(AppDatabase.getInstance().deviceDao().getDevicesInScene(sceneId, groupId));
            deviceList.setValue(devices);
        });
    }

    public void queryChannelList(String sceneId, String groupId) {
        queryChannels(groupId, sceneId).subscribe(channelList::setValue);
    }

    public final Observable<ResponseData<List<Channel>>> queryChannels(String groupId, String sceneId) {
        return ApiForPersonalHome.INSTANCE.getChannelList(groupId, sceneId).map(response -> {
            ResponseData<List<Channel>> result = new ResponseData<>();
            result.copyAllErrorInfo(response);
            ChannelListResult data = response.getData();
            result.setData(data == null || data.getChannels() == null ? new ArrayList<>() : data.getChannels());
            return result;
        });
    }

    /**
     * Opens live view for one channel, loading it first when the local database lacks it.
     */
    public void jumpLive(JumpLiveBroadUtil util, String deviceId, String channelId, Activity activity) {
        util.loadChannelIfMissing(deviceId, channelId, loading -> { }).subscribe(response -> {
            if (!activity.isFinishing()) {
                util.startLiveBroad();
            }
        });
    }

    /**
     * Opens live view with every channel of the device that belongs to the group, starting at the
     * first one.
     */
    public void jumpToLive(Device device, Activity activity, String groupId) {
        StringBuilder ids = new StringBuilder();
        List<Channel> channels = device.getChannels();
        if (channels != null) {
            for (Channel channel : channels) {
                if (groupId != null && channel.getGroupId() != null && !TextUtils.equals(groupId, channel.getGroupId())) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(channel.getDeviceChannelId());
            }
        }
        new JumpLiveBroadUtil(ids.toString(), activity, 0).startLiveBroad();
    }
}
