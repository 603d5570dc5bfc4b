/*
 * Holds the state of a group-management screen and turns repository calls into results that views
 * observe. Most action methods take the current scene from AppUtils, subscribe to a
 * GroupManagementRepository Observable and push each ResponseData into a LiveData of their own,
 * which views read through the getters. Plain fields track the cached group list, the default
 * group chosen from it, a group-request flag and one string tag for the operation in progress;
 * isBusy joins the last two. The methods near the end are aliases that forward to the main ones.
 */
package com.huawei.holosens.ui.home.add.group;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.business.ProtectedUnPeekLiveData;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.add.group.data.GroupManagementRepository;
import com.huawei.holosens.ui.home.add.group.data.GroupSortItem;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class GroupManagementViewModel extends BaseViewModel {
    /**
     * Last non-empty list given to setGroups; it stays null until then, and getGroups returns an
     * empty list in its place.
     */
    public List<Group> groups;
    /**
     * Tag of the one operation in progress, where null or empty means none, so setting a new tag
     * replaces the old one instead of stacking.
     */
    public String performingOperation;
    /**
     * Kept so loadGroups can cancel a request still running before it starts another, which lets
     * only the latest response reach groupListLiveData.
     */
    public Subscription groupListSubscription;
    public Subscription channelListSubscription;
    /**
     * Changed only through setRequestingGroups; loadGroups does not touch it.
     */
    public boolean requestingGroups;
    /**
     * Starts true, so the screen counts as empty before the first non-empty setGroups.
     */
    public boolean groupsEmpty = true;
    public final GroupManagementRepository repository = GroupManagementRepository.INSTANCE;
    public final ProtectedUnPeekLiveData<ResponseData<GroupListBean>> groupListLiveData = new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<ChannelListResult>> channelListLiveData = new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> sortResultLiveData =
            new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> groupDetailLiveData =
            new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<String>> renameResultLiveData = new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<Pair<List<Channel>, String>>> channelOperationLiveData =
            new ProtectedUnPeekLiveData<>();
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> addChannelResultLiveData =
            new ProtectedUnPeekLiveData<>();
    /**
     * Chosen by selectCurrentGroup: the group flagged as default in the cached list, or a newly
     * created default.
     */
    public Group currentGroup;
    public boolean groupsChanged;
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> deleteResultLiveData =
            new ProtectedUnPeekLiveData<>();

    public LiveData<ResponseData<SceneOrGroupResp>> getAddChannelResultLiveData() {
        return addChannelResultLiveData;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListLiveData() {
        return channelListLiveData;
    }

    @NotNull
    public Group getCurrentGroup() {
        return currentGroup;
    }

    public LiveData<ResponseData<Pair<List<Channel>, String>>> getChannelOperationLiveData() {
        return channelOperationLiveData;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getGroupDetailLiveData() {
        return groupDetailLiveData;
    }

    public LiveData<ResponseData<GroupListBean>> getGroupListLiveData() {
        return groupListLiveData;
    }

    public LiveData<ResponseData<String>> getRenameResultLiveData() {
        return renameResultLiveData;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getSortResultLiveData() {
        return sortResultLiveData;
    }

    @NotNull
    public List<Group> getGroups() {
        return groups == null ? Collections.emptyList() : groups;
    }

    public boolean isGroupsEmpty() {
        return groupsEmpty;
    }

    public boolean hasPerformingOperation() {
        // An empty string counts the same as null, so it also means no operation.
        return !TextUtils.isEmpty(performingOperation);
    }

    public boolean isPerformingOperation(String operationTag) {
        // The guard is what makes a null tag return false when nothing is running, because
        // TextUtils.equals(null, null) alone would give true.
        boolean result = hasPerformingOperation() && TextUtils.equals(performingOperation, operationTag);
        Timber.d("isPerformingOperation : %s", result);
        return result;
    }

    public boolean isBusy() {
        return isRequestingGroups() || hasPerformingOperation();
    }

    public boolean isRequestingGroups() {
        return requestingGroups;
    }

    /**
     * Error info is always copied, but the result carries newName only when the call succeeded,
     * returned data and echoed the same scene id. For example, renaming g1 to Hall with a reply id
     * of g1 gives data Hall; a reply id of g2 leaves the data unset.
     */
    public void updateGroupName(final String sceneId, final String newName) {
        repository.renameGroup(AppUtils.getCurrentScene(), sceneId, newName)
                .flatMap(scenesListResponseData -> {
                    ResponseData<String> responseData = new ResponseData<>();
                    responseData.copyAllErrorInfo(scenesListResponseData);
                    if (!scenesListResponseData.hasError() && !scenesListResponseData.isDataNull() &&
                            TextUtils.equals(sceneId, scenesListResponseData.getData().getSceneId())) {
                        responseData.setData(newName);
                    }

                    return Observable.just(responseData);
                }).subscribe(renameResultLiveData::setValue);
    }

    public void sortGroups(List<Group> groups) {
        // GroupSortItem numbers the groups by list position from 1, so the list order is the order
        // sent to the server.
        repository.sortGroups(AppUtils.getCurrentScene(), GroupSortItem.listFrom(groups))
                .subscribe(sortResultLiveData::setValue);
    }

    public void loadGroups() {
        // Cancelling first drops any older response, so it cannot overwrite a newer one.
        if (groupListSubscription != null && !groupListSubscription.isUnsubscribed()) {
            groupListSubscription.unsubscribe();
        }
        groupListSubscription = requestGroupList().subscribe(groupListLiveData::setValue);
    }

    public Observable<ResponseData<GroupListBean>> requestGroupList() {
        // Returned without a subscription; loadGroups is the method that publishes it.
        return repository.getGroupList(AppUtils.getCurrentScene());
    }

    public void loadChannels(String groupId) {
        if (channelListSubscription != null && !channelListSubscription.isUnsubscribed()) {
            channelListSubscription.unsubscribe();
        }
        channelListSubscription = repository.getChannelList(AppUtils.getCurrentScene(), groupId)
                .subscribe(channelListLiveData::postValue);
    }

    public Observable<ResponseData<ChannelListResult>> requestChannelList() {
        // A null group asks for channels without a group id and returns the Observable for the
        // caller to subscribe to.
        return repository.getChannelList(AppUtils.getCurrentScene(), null);
    }

    public void setGroups(List<Group> groups) {
        // A null or empty list only sets the empty flag; groups and currentGroup keep their
        // earlier values.
        if (ArrayUtil.isCollectionEmpty(groups)) {
            this.groupsEmpty = true;
            return;
        }
        this.groups = groups;
        // The default group is picked before the empty flag clears, so a caller that sees a
        // non-empty state also finds currentGroup set.
        selectCurrentGroup(groups);
        this.groupsEmpty = false;
    }

    public void clearPerformingOperation() {
        Timber.d("resetPerformingOperation");
        setPerformingOperation(null);
    }

    public void setGroupsEmpty(boolean groupsEmpty) {
        this.groupsEmpty = groupsEmpty;
    }

    public void setPerformingOperation(String performingOperation) {
        Timber.d("setPerformingOperation with tag: %s", performingOperation);
        this.performingOperation = performingOperation;
    }

    public void setRequestingGroups(boolean requestingGroups) {
        Timber.d("setRequestingGroups: %s", requestingGroups);
        this.requestingGroups = requestingGroups;
    }

    public void addChannel(Channel channel, String groupId) {
        // Wraps the single channel in a list and uses the current scene.
        addChannels(Collections.singletonList(channel), AppUtils.getCurrentScene(), groupId);
    }

    public void addChannels(List<Channel> channels, String sceneId, String groupId) {
        // On success the data is the Pair of the channel list and groupId that were sent, not
        // anything read from the reply; error info is copied either way.
        requestAddChannels(channels, sceneId, groupId).flatMap(responseData -> {
            ResponseData<Pair<List<Channel>, String>> responseData1 = new ResponseData<>();
            responseData1.copyAllErrorInfo(responseData);
            if (!responseData.hasError()) {
                responseData1.setData(new Pair<>(channels, groupId));
            }
            return Observable.just(responseData1);
        }).subscribe(channelOperationLiveData::setValue);
    }

    public Observable<ResponseData<Object>> requestAddChannels(List<Channel> channels, String sceneId, String groupId) {
        return repository.addChannels(channels, sceneId, groupId);
    }

    /**
     * Numbers the groups by list position from 1 and writes each number both into the Group object
     * and into the local database, on the calling thread. For example, [A, B, C] becomes A=1, B=2,
     * C=3; the updated-row count is only logged.
     */
    public void saveGroupOrder(List<Group> groups) {
        if (ArrayUtil.isCollectionEmpty(groups)) {
            return;
        }

        GroupDao groupDao = AppDatabase.getInstance().groupDao();

        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            group.setSequenceId(i + 1);
            int result = groupDao.updateSequenceId(group.getSceneId(), group.getGroupId(), group.getSequenceId());
            Timber.i("group order update : %s, order = %d, result = %d",
                    group.toString(), group.getSequenceId(),
                    result);
        }
    }

    public void bindChannelsToGroup(List<Channel> channels, String groupId) {
        repository.bindChannels(AppUtils.getCurrentScene(), channels, groupId)
                .subscribe(addChannelResultLiveData::setValue);
    }

    public void loadGroupDetail(final String sceneId, final String groupId) {
        // Captured before the request so the callback can compare it with whatever scene is
        // current when the reply arrives.
        final String currentSceneId = AppUtils.getCurrentScene();
        repository.getGroupDetail(currentSceneId, sceneId, groupId).subscribe(new Action1<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void call(ResponseData<SceneOrGroupResp> response) {
                // A reply without data is published unchanged, before getData is used to set any
                // field.
                if (response.isDataNull()) {
                    groupDetailLiveData.setValue(response);
                    return;
                }

                // The group id field receives the requested group id.
                response.getData().setGroupId(groupId);
                //如果在查看分组详情过程中，用户切换了场景/分组，返回的结果里SceneId置为空
                if (!TextUtils.equals(currentSceneId, AppUtils.getCurrentScene()) ||
                        !TextUtils.equals(sceneId, response.getData().getSceneId())) {
                    response.getData().setSceneId("");
                }
                groupDetailLiveData.setValue(response);
            }
        });
    }

    /**
     * The first group flagged as default in list order wins; an empty list or one with no such
     * group gets Group.createDefault, so currentGroup is set after every call.
     */
    public void selectCurrentGroup(List<Group> groups) {
        if (ArrayUtil.isCollectionEmpty(groups)) {
            currentGroup = Group.createDefault();
            return;
        }

        for (Group group : groups) {
            if (group.isDefault()) {
                currentGroup = group;
                return;
            }
        }

        currentGroup = Group.createDefault();
    }

    public void resetOperationIfMatches(String operationTag) {
        // Clears the tag only when it matches, so finishing an older operation does not clear the
        // tag of a newer one.
        if (isPerformingOperation(operationTag)) {
            clearPerformingOperation();
        }
    }

    // The edit tab (GroupEditFragment) names these operations its own way.
    public Group getDefaultGroup() {
        return getCurrentGroup();
    }

    public boolean hasPendingOperation() {
        return hasPerformingOperation();
    }

    public void addOperation(String operationTag) {
        setPerformingOperation(operationTag);
    }

    public void removeOperation(String operationTag) {
        resetOperationIfMatches(operationTag);
    }

    public void saveGroups(List<Group> groups) {
        sortGroups(groups);
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getSaveResult() {
        return getSortResultLiveData();
    }

    public void updateCachedGroups(List<Group> groups) {
        // saveGroups sends the order to the server and reports through getSaveResult, while
        // updateCachedGroups writes the same order only to the local database.
        saveGroupOrder(groups);
    }

    public void setGroupsChanged(boolean groupsChanged) {
        this.groupsChanged = groupsChanged;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getDeleteResult() {
        return deleteResultLiveData;
    }

    /**
     * Deletes the group; its channels move to the group named by moveToGroupId.
     */
    public void deleteGroup(String groupId, String moveToGroupId) {
        // The outcome goes to deleteResultLiveData, which views read through getDeleteResult.
        repository.deleteGroup(AppUtils.getCurrentScene(), groupId, moveToGroupId)
                .subscribe(deleteResultLiveData::setValue);
    }
}
