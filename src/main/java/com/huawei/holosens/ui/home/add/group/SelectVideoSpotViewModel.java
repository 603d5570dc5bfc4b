package com.huawei.holosens.ui.home.add.group;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.group.data.model.GroupListBean;
import com.huawei.holosens.ui.group.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.home.add.group.data.SelectVideoSpotRepository;

/**
 * Holds results for group create, update, delete and list calls and for channel queries. The
 * Action1 classes in this package post into them.
 */
public class SelectVideoSpotViewModel extends BaseViewModel {
    public final MutableLiveData<ResponseData<GroupOperateResponse>> createGroupResult =
            new MutableLiveData<>();

    public final MutableLiveData<ResponseData<GroupOperateResponse>> updateGroupResult =
            new MutableLiveData<>();

    public final MutableLiveData<ResponseData<GroupOperateResponse>> deleteGroupResult =
            new MutableLiveData<>();

    /**
     * Filled by SyncGroupChannelsAction with a normalized code of 1000 or 4000.
     */
    public final MutableLiveData<ResponseData<GroupListBean>> groupListResult =
            new MutableLiveData<>();

    public final MutableLiveData<ResponseData<ChannelListResult>> channelListResult =
            new MutableLiveData<>();

    /**
     * Not final, unlike the others, and only receives responses with code 1000.
     */
    public MutableLiveData<ResponseData<GroupListBean>> groupListSyncResult =
            new MutableLiveData<>();

    /**
     * The repository is not stored; the created LiveData is discarded.
     */
    public SelectVideoSpotViewModel(SelectVideoSpotRepository repository) {
        new MutableLiveData<>();
    }

    /**
     * The raw-typed getters let the actions post without generic checks.
     */
    public static MutableLiveData getCreateGroupResult(SelectVideoSpotViewModel model) {
        return model.createGroupResult;
    }

    public static MutableLiveData getDeleteGroupResult(SelectVideoSpotViewModel model) {
        return model.deleteGroupResult;
    }

    public static MutableLiveData getUpdateGroupResult(SelectVideoSpotViewModel model) {
        return model.updateGroupResult;
    }

    public static MutableLiveData getGroupListResult(SelectVideoSpotViewModel model) {
        return model.groupListResult;
    }

    public static MutableLiveData getChannelListResult(SelectVideoSpotViewModel model) {
        return model.channelListResult;
    }

    public static MutableLiveData getGroupListSyncResult(SelectVideoSpotViewModel model) {
        return model.groupListSyncResult;
    }
}
