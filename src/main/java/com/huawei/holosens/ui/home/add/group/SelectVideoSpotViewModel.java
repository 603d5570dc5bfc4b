/*
 * Each request method creates a fresh action, points its viewModel field back at this object, and
 * subscribes it to a repository stream. The action then posts the reply into one of the LiveData
 * fields below. Several getters are named after the request rather than the field they return; for
 * example, getAllGroupResult returns groupListSyncResult. The static accessors hand the actions
 * these fields as raw MutableLiveData.
 */
package com.huawei.holosens.ui.home.add.group;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.home.add.group.data.SelectVideoSpotRepository;
import com.huawei.holosens.ui.message.data.model.GroupChannel;

import java.util.List;

public class SelectVideoSpotViewModel extends BaseViewModel {
    /**
     * Filled by CreateGroupAction after requestCreateGroup.
     */
    public final MutableLiveData<ResponseData<GroupOperateResponse>> createGroupResult =
            new MutableLiveData<>();

    /**
     * Filled by UpdateGroupAction after requestAddGroupMember, and read through
     * getAddGroupMemberResp.
     */
    public final MutableLiveData<ResponseData<GroupOperateResponse>> updateGroupResult =
            new MutableLiveData<>();

    /**
     * Filled by DeleteGroupAction after requestDeleteGroupMember, and read through
     * getDeleteGroupMemberResp.
     */
    public final MutableLiveData<ResponseData<GroupOperateResponse>> deleteGroupResult =
            new MutableLiveData<>();

    /**
     * Filled by SyncGroupChannelsAction, whose code is rewritten to 1000 or 4000 before posting;
     * read through getQueryGroupAndSync2LocalDbResp.
     */
    public final MutableLiveData<ResponseData<GroupListBean>> groupListResult =
            new MutableLiveData<>();

    /**
     * Filled by ChannelListAction with the reply as received; read through
     * getAllNetChannelAndSync2LocalDbResp.
     */
    public final MutableLiveData<ResponseData<ChannelListResult>> channelListResult =
            new MutableLiveData<>();

    /**
     * Filled by GroupListSyncAction with successful replies only; read through getAllGroupResult.
     */
    public MutableLiveData<ResponseData<GroupListBean>> groupListSyncResult =
            new MutableLiveData<>();

    /**
     * Set with setValue, so the local query behind requestAllChannelFromLocalDb must deliver on
     * the main thread.
     */
    public final MutableLiveData<List<Channel>> allChannelFromLocalDb = new MutableLiveData<>();

    public final SelectVideoSpotRepository repository;

    public SelectVideoSpotViewModel(SelectVideoSpotRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<GroupListBean>> getAllGroupResult() {
        return groupListSyncResult;
    }

    public MutableLiveData<ResponseData<GroupOperateResponse>> getCreateGroupResp() {
        return createGroupResult;
    }

    public MutableLiveData<ResponseData<GroupOperateResponse>> getAddGroupMemberResp() {
        return updateGroupResult;
    }

    public MutableLiveData<ResponseData<GroupOperateResponse>> getDeleteGroupMemberResp() {
        return deleteGroupResult;
    }

    public MutableLiveData<ResponseData<GroupListBean>> getQueryGroupAndSync2LocalDbResp() {
        return groupListResult;
    }

    public MutableLiveData<ResponseData<ChannelListResult>> getAllNetChannelAndSync2LocalDbResp() {
        return channelListResult;
    }

    public MutableLiveData<List<Channel>> getAllChannelFromLocalDb() {
        return allChannelFromLocalDb;
    }

    /**
     * The groups of the account; only a successful reply is posted.
     */
    public void requestAllGroups() {
        // The viewModel field is set before subscribing, because the action's callback reads it to
        // find its target LiveData.
        GroupListSyncAction action = new GroupListSyncAction();
        action.viewModel = this;
        // Passes null where requestGroupAndSyncChannelList2LocalDb passes a group id, and the
        // reply goes to groupListSyncResult instead of groupListResult.
        repository.queryGroupList(null).subscribe(action);
    }

    public void requestCreateGroup(String pictures, List<GroupChannel> channels) {
        CreateGroupAction action = new CreateGroupAction();
        action.viewModel = this;
        repository.createGroup(pictures, channels).subscribe(action);
    }

    public void requestAddGroupMember(String groupId, String pictures, List<GroupChannel> channels) {
        UpdateGroupAction action = new UpdateGroupAction();
        action.viewModel = this;
        repository.addGroupMember(groupId, pictures, channels).subscribe(action);
    }

    public void requestDeleteGroupMember(String groupId, String pictures, List<GroupChannel> channels) {
        DeleteGroupAction action = new DeleteGroupAction();
        action.viewModel = this;
        repository.deleteGroupMember(groupId, pictures, channels).subscribe(action);
    }

    /**
     * Reads the group from the server and keeps its spots as the local group's.
     */
    public void requestGroupAndSyncChannelList2LocalDb(String groupId) {
        SyncGroupChannelsAction action = new SyncGroupChannelsAction();
        // The action writes the fetched spots against this id in the local database and refreshes
        // that chat.
        action.clusterId = groupId;
        action.viewModel = this;
        repository.queryGroupList(groupId).subscribe(action);
    }

    /**
     * Reads the account's spots from the server, which keeps them locally.
     */
    public void requestChannelListAndSync2LocalDb(String sceneId, boolean needCache) {
        ChannelListAction action = new ChannelListAction();
        action.viewModel = this;
        // needCache is passed through unchanged; the action posts whatever reply arrives.
        repository.queryChannelList(sceneId, needCache).subscribe(action);
    }

    public void requestAllChannelFromLocalDb() {
        repository.queryAllChannelFromLocalDb().subscribe(allChannelFromLocalDb::setValue);
    }

    /**
     * The raw return type means the actions' postValue calls are not checked against the field's
     * element type.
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
