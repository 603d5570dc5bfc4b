package com.huawei.holosens.ui.group.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.GroupItem;
import com.huawei.holosens.ui.group.data.model.GroupListBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Checks whether a group's channel membership on the server differs from what the local database
 * records, and starts a resync when it does. It fetches the group list for groupId, keeps only the
 * first group, and filters that group's comma-separated device channel IDs down to the channels
 * stored locally. It then compares the joined result with the stored IDs. On a difference it
 * clears the stored IDs and starts the thumbnail combination, whose callback later writes the
 * channels and posts to syncLiveData; groupId and viewModel must be set before run.
 */
class MsgSettingViewModel$8 implements Runnable {
    public String groupId;
    public MsgSettingViewModel viewModel;


    @Override
    public void run() {
        MsgSettingViewModel.getRepository(viewModel).fetchGroupList(groupId).subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> response) {
                // A response code other than 1000 leaves both the database and the LiveData
                // untouched.
                if (response.getCode() != 1000) {
                    return;
                }
                List<GroupItem> groupList = response.getData().getGroups();
                // A missing or empty group list ends the check without any change.
                if (groupList == null || groupList.size() == 0) {
                    return;
                }
                AppDatabase db = AppDatabase.getInstance();
                // Only the first returned group is examined, and any further groups are ignored.
                GroupItem groupItem = groupList.get(0);
                // 从数据库记录里面过滤出当前用户相关的聊天通道
                List<Channel> filterChannelList = new ArrayList<>();
                StringBuilder filteredChannels = new StringBuilder();
                Timber.i("groupItem.getDeviceChannelIds(): %s", groupItem.getDeviceChannelIds());
                // Fills filteredChannels with the matched IDs joined by commas, and fills
                // filterChannelList with the matching local Channel rows in server order.
                MsgSettingViewModel.accessFilterGroupChannels(viewModel, db, groupItem.getDeviceChannelIds(),
                        filteredChannels, filterChannelList);
                String channelIds = db.channelGroupDao().getChannelIds(groupId);
                // TextUtils.equals treats two nulls as equal, but a null stored value differs from
                // an empty filtered string, so that case also starts a resync.
                if (!TextUtils.equals(filteredChannels.toString(), channelIds)) {
                    // 群组通道有变化，需要同步数据
                    Timber.i("start syncGroupChannelList. groupId: %s, groupName: %s, channelSize: %s",
                            groupId, groupItem.getGroupName(), filterChannelList.size());


                    // 1、更新数据库记录
                    db.channelGroupDao().updateChannelIds(groupId, "");

                    // 2、生成群图片，异步任务
                    MsgSettingViewModel.accessCombineThumbnails(viewModel, groupId, filterChannelList);
                }
            }
        });
    }
}
