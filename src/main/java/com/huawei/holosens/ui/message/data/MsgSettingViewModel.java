/*
 * Exposes chat-setting operations to the UI. Each public request method subscribes to a call on
 * the injected repository and publishes the result into its own LiveData, which the matching
 * getter exposes. Some results also update the local database before publishing, such as the top
 * flag after a successful set-top call. The group channel check runs on a pool thread and compares
 * the server's channel list with the stored one. When they differ, it builds a combined group
 * picture, uploads it, saves it locally and posts a completion result.
 */
package com.huawei.holosens.ui.message.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.CombimeBitmapAsyncTask;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 消息设置相关viewmodel
 */
public class MsgSettingViewModel extends BaseViewModel {
    /**
     * There is one LiveData per operation, and each is written only by its matching request
     * method, so observers of one operation never receive another operation's result.
     */
    private final MutableLiveData<ResponseData<ConversationBean>> conversationBean = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<String>> deleteChatResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> clearMessageRecordResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> setNotDisturbResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<SetTopResponseBean>> setMessageTopResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<GroupOperateResponse>> deleteGroupResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<GroupOperateResponse>> modifyGroupNameResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Boolean>> queryTopStatusAndSyncResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData> syncGroupChannelListResp = new MutableLiveData<>();
    /**
     * This is the source of every request observable below except the group picture upload, which
     * goes straight through Api.Imp.
     */
    private final MsgSettingRepository mMsgSettingRepository;

    public MsgSettingViewModel(MsgSettingRepository msgSettingRepository) {
        this.mMsgSettingRepository = msgSettingRepository;
    }

    public LiveData<ResponseData<ConversationBean>> getDatabaseConversationBean() {
        return conversationBean;
    }

    public LiveData<ResponseData<SetTopResponseBean>> getSetMessageTopResp() {
        return setMessageTopResp;
    }

    public LiveData<ResponseData<String>> getDeleteChatResp() {
        return deleteChatResp;
    }

    public LiveData<ResponseData> getSetNotDisturbResp() {
        return setNotDisturbResp;
    }

    public LiveData<ResponseData<GroupOperateResponse>> getDeleteGroupResp() {
        return deleteGroupResp;
    }

    public MutableLiveData<ResponseData<Boolean>> getTopStatusAndSync2LocalDbResp() {
        return queryTopStatusAndSyncResp;
    }

    public MutableLiveData<ResponseData> getSyncGroupChannelListResp() {
        return syncGroupChannelListResp;
    }

    public MutableLiveData<ResponseData<GroupOperateResponse>> getModifyGroupNameResp() {
        return modifyGroupNameResp;
    }

    public LiveData<ResponseData> getClearMessageRecordResp() {
        return clearMessageRecordResp;
    }

    /**
     * Results are delivered with setValue, which LiveData allows only on the main thread, so this
     * works only if the repository observable emits there.
     */
    public void requestDatabaseConversationBean(String conversationId, int conversationType) {
        mMsgSettingRepository.requestDatabaseConversationBean(conversationId, conversationType)
                .subscribe(new Action1<ResponseData<ConversationBean>>() {
                    @Override
                    public void call(ResponseData<ConversationBean> conversationBeanResponseData) {
                        conversationBean.setValue(conversationBeanResponseData);
                    }
                });
    }

    /**
     * 清空消息记录
     *
     * @param channelId   聊天对象ID
     * @param elementType 聊天对象类型
     */
    public void requestClearMessageRecordFromDb(String channelId, int elementType) {
        // The repository's result is forwarded as is; no clearing is done in this class.
        mMsgSettingRepository.requestClearMessageRecordFromDb(channelId, elementType).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData responseData) {
                clearMessageRecordResp.setValue(responseData);
            }
        });
    }

    public void requestDeleteChat(String channelId, int elementType) {
        mMsgSettingRepository.requestDeleteChat(channelId, elementType)
                .subscribe(new Action1<ResponseData>() {

                    @Override
                    public void call(ResponseData responseData) {
                        // This uses postValue, unlike the setValue calls around it, so the result
                        // may come from any thread and reaches observers on a later main-thread
                        // pass.
                        deleteChatResp.postValue(responseData);
                    }
                });
    }

    /**
     * The delete result is published unchanged, and no local cleanup happens in this class.
     */
    public void requestDeleteGroup(String channelGroupId) {
        mMsgSettingRepository.requestDeleteGroup(channelGroupId)
                .subscribe(new Action1<ResponseData<GroupOperateResponse>>() {

                    @Override
                    public void call(ResponseData<GroupOperateResponse> responseData) {
                        deleteGroupResp.setValue(responseData);
                    }
                });
    }

    /**
     * Returns true only when the error code equals one of two codes stored as string resources.
     * Null or empty codes return false before any resource lookup.
     */
    private boolean isTopRepeat(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        return App.getContext().getString(R.string.error_ivm_10022041).equals(errorCode)
                || App.getContext().getString(R.string.erro_ivm_10022043).equals(errorCode);
    }

    public void requestSetMessageTop(String conversationId, int conversationType, boolean isTop) {
        mMsgSettingRepository.requestSetMessageTop(conversationId, conversationType, isTop)
                .subscribe(new Observer<ResponseData<SetTopResponseBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; nothing is posted to setMessageTopResp, so
                        // observers receive no result for a failed call.
                        Timber.e("hello  " + e);
                    }

                    @Override
                    public void onNext(ResponseData<SetTopResponseBean> responseData) {
                        // When the server reports either of those two codes, the response code is
                        // rewritten to 1000 before the success check below.
                        if (null != responseData && isTopRepeat(responseData.getErrorCode())) {
                            responseData.setCode(1000);
                        }
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            // The local status is written only on success, so a failed call leaves
                            // the stored top flag unchanged; the response is published either way.
                            DatabaseUtil.updateStatusByType(conversationId, conversationType, isTop);
                        }
                        setMessageTopResp.setValue(responseData);
                    }
                });
    }

    /**
     * Only the server call is made here; unlike set-top, no local not-disturb flag is written.
     */
    public void requestSetNotDisturb(String conversationId, boolean isNotDisturb) {
        mMsgSettingRepository.requestSetNotDisturb(conversationId, isNotDisturb)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData responseData) {
                        setNotDisturbResp.setValue(responseData);
                    }
                });
    }

    public void requestTopStatusAndSync2LocalDb(String channelId, int elementType) {
        // Fetches the full server list of topped items and derives this chat's flag from
        // membership in that list.
        mMsgSettingRepository.requestGetTopList()
                .subscribe(new Action1<ResponseData<WrapChannelGroup>>() {
                    @Override
                    public void call(ResponseData<WrapChannelGroup> channelGroupResponseData) {
                        // On a non-success code nothing is written and nothing is posted, so
                        // observers of the sync result hear nothing.
                        if (channelGroupResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                            return;
                        }
                        List<ChannelGroupBean> topChannelAndGroupObjects = channelGroupResponseData.getData().getObjects();
                        // A null object list is treated as empty, which yields isTop false and
                        // clears the local flag.
                        if (topChannelAndGroupObjects == null) {
                            topChannelAndGroupObjects = new ArrayList<>();
                        }
                        boolean isTop = false;
                        for (ChannelGroupBean channelGroupBean : topChannelAndGroupObjects) {
                            // For a channel (type 0), the id to match is parent device id, a
                            // slash, then channel id: parent D1 and channel 3 give D1/3. For a
                            // group (type 1), the group id is compared directly. Any other type
                            // matches nothing.
                            if ((elementType == 0 && "CHANNEL".equals(channelGroupBean.getObjectType()) && (channelGroupBean.getParentDeviceId() + "/" + channelGroupBean.getChannelId()).equals(channelId))
                                    || (elementType == 1 && "CHANNEL_GROUP".equals(channelGroupBean.getObjectType()) && channelGroupBean.getChannelGroupId().equals(channelId))) {
                                isTop = true;
                                break;
                            }
                        }
                        // Type 0 writes the channel table; every other type, not only 1, writes
                        // the cluster table.
                        if (elementType == 0) {
                            AppDatabase.getInstance().getChannelDao().updateTopStatus(channelId, isTop);
                        } else {
                            AppDatabase.getInstance().getClusterDao().setTopStatus(channelId, isTop);
                        }
                        AlarmSyncUtil.refreshChat(channelId, elementType, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);

                        // The result always carries code 1000 with the derived flag, and is posted
                        // from whatever thread the callback runs on.
                        ResponseData<Boolean> isTopData = new ResponseData<>();
                        isTopData.setCode(1000);
                        isTopData.setData(isTop);
                        queryTopStatusAndSyncResp.postValue(isTopData);
                    }
                });
    }

    /**
     * 检查并更新群聊通道列表
     *
     * @param groupId 聊天ID
     */
    public void requestCheckSyncGroupChannelList(String groupId) {
        // The whole check, including the database reads below, runs on a pool thread instead of
        // the caller's thread.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                mMsgSettingRepository.requestGroupByGroupId(groupId).subscribe(new Action1<ResponseData<GroupListBean>>() {
                    @Override
                    public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                        if (groupListBeanResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                            return;
                        }
                        List<GroupItem> remoteGroups = groupListBeanResponseData.getData().getGroups();
                        if (remoteGroups == null || remoteGroups.size() == 0) {
                            return;
                        }

                        AppDatabase db = AppDatabase.getInstance();
                        // Only the first returned group is used; an empty or missing list ends the
                        // check with no result posted.
                        GroupItem groupItem = remoteGroups.get(0);
                        List<Channel> channels = new ArrayList<>();
                        StringBuilder newChannelListBuilder = new StringBuilder();
                        Timber.i("groupItem.getDeviceChannelIds(): %s", groupItem.getDeviceChannelIds());
                        // Fills both the id string and the matching Channel list in one pass.
                        filterGroupChannels(db, groupItem.getDeviceChannelIds(), newChannelListBuilder, channels);
                        String originChannelList = db.getClusterDao().getChannelList(groupId);

                        //1.对比通道列表是否一致，群名称，置顶，免打扰暂时不处理
                        if (TextUtils.equals(newChannelListBuilder.toString(), originChannelList)) {
                            // The comparison is on strings and includes order: a stored "c,a"
                            // against a new "a,c" counts as a change. Equal strings end the check
                            // with no result posted.
                            return;
                        }

                        //2.如果通道列表不一致，则更新通道列表
                        Timber.i("start syncGroupChannelList. groupId: %s, groupName: %s, channelSize: %s", groupId, groupItem.getGroupName(), channels.size());
                        // The stored picture URL is cleared before the new picture is built; the
                        // stored channel list itself is replaced only after the upload succeeds.
                        db.getClusterDao().updatePicUrl(groupId, "");

                        //3.请求拼图，并发送消息刷新拼图ui
                        combimeAndUpdateGroupPic(groupId, channels);
                    }
                });
            }
        });
    }

    /**
     * Keeps the remote ids that match a local channel, in remote order, writing them comma-joined
     * into the builder and the matching channels into the list. For example, remote a,b,c with
     * local a and c gives builder a,c and two channels. A repeated remote id is added each time it
     * appears. With no local channels or an empty id string, both outputs stay empty.
     */
    private void filterGroupChannels(AppDatabase db, String deviceChannelIds, StringBuilder newChannelListBuilder, List<Channel> channels) {
        List<Channel> allChannels = db.getChannelDao().getAllChannels();
        if (allChannels == null || allChannels.size() == 0 || TextUtils.isEmpty(deviceChannelIds)) {
            return;
        }
        String[] remoteChannelArray = deviceChannelIds.split(",");
        for (String deviceChannelId : remoteChannelArray) {
            for (Channel channelBean : allChannels) {
                if (deviceChannelId.equals(channelBean.getDeviceChannelId())) {
                    newChannelListBuilder.append(deviceChannelId).append(",");
                    channels.add(channelBean);
                    break;
                }
            }
        }
        if (newChannelListBuilder.length() > 0) {
            // Drops the trailing comma; the length check keeps an empty builder from failing here.
            newChannelListBuilder.deleteCharAt(newChannelListBuilder.length() - 1);
        }
        Timber.i("syncGroupChannelList unfilteredChannelSize: %s, filteredChannelSize: %s", remoteChannelArray.length, channels.size());
    }

    private void combimeAndUpdateGroupPic(String groupId, List<Channel> channels) {
        // At most four thumbnails are used: seven channels give four slots, two give two, and none
        // gives an empty array.
        String[] takeFour = new String[Math.min(channels.size(), 4)];
        for (int i = 0; i < takeFour.length; i++) {
            //缩略图未准备好时，使用默认图片
            String imgUrl = channels.get(i).getThumbnailUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                // A channel without a thumbnail URL gets the path of a bundled default image
                // instead.
                imgUrl = ResUtils.getResourcePath(R.mipmap.icon_home_fave_bg_default);
            }
            takeFour[i] = imgUrl;
        }
        CombimeBitmapAsyncTask combimeBitmapAsyncTask = new CombimeBitmapAsyncTask(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // The picture is sent as a compressed Base64 string; only a successful upload
                // writes the new channel list to the local group record.
                Api.Imp.requestModifyGroupPic(groupId, PhotoUtil.compressBitmapToBase64(bitmap))
                        .subscribe(new Action1<ResponseData<GroupOperateResponse>>() {
                            @Override
                            public void call(ResponseData<GroupOperateResponse> modifyGroupPicResp) {
                                if (modifyGroupPicResp.getCode() == ResponseData.SUCCESS_CODE) {
                                    Timber.i("requestModifyGroupPic success when syncGroupChannelList, groupId: %s", groupId);
                                    DatabaseUtil.updateClusterChannels2LocalDb(groupId, channels);
                                }
                            }
                        });
                // The steps from here run whatever the upload result, since they do not read it.
                String groupImgPath = AppConsts.GROUP_IMG_PATH + groupId + ".jpg";
                Timber.i("save pictures picPath: %s", groupImgPath);
                if (!BitmapUtil.saveBitmap(bitmap, groupImgPath)) {
                    Timber.e("save pictures failed when syncGroupChannelList.");
                    // When saving fails, an empty path is stored, so the group has no local
                    // picture file.
                    groupImgPath = "";
                }

                DatabaseUtil.updateClusterPic2LocalDb(groupId, groupImgPath);
                // Type 1 is the same group type matched against CHANNEL_GROUP in
                // requestTopStatusAndSync2LocalDb.
                AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                ResponseData<Object> resp = new ResponseData<>();
                resp.setCode(1000);
                // Completion is posted with code 1000 even when the save or the upload failed.
                syncGroupChannelListResp.postValue(resp);
                Timber.i("finish syncGroupChannelList, groupId: %s", groupId);
            }
        });
        combimeBitmapAsyncTask.execute(takeFour);
    }

    /**
     * 修改群名称
     *
     * @param channelGroupId 通道组id，群聊id
     * @param groupName      群名称
     */
    public void requestModifyGroupName(String channelGroupId, String groupName) {
        // The server response is published unchanged with postValue; no local record is touched
        // here.
        mMsgSettingRepository.requestModifyGroupName(channelGroupId, groupName).subscribe(new Action1<ResponseData<GroupOperateResponse>>() {

            @Override
            public void call(ResponseData<GroupOperateResponse> groupNameResponseData) {
                modifyGroupNameResp.postValue(groupNameResponseData);
            }
        });
    }
}
