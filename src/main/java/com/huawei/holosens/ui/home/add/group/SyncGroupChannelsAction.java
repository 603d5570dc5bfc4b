/*
 * Handles the reply to a one-group query. On success with at least one group, it joins the first
 * group's spots into "device/channel" pairs, stores them as the channels of local group clusterId,
 * and refreshes that chat fully once the write succeeds. The reply's code is then rewritten to
 * 1000 or 4000, and the reply is posted to groupListResult in every case.
 */
package com.huawei.holosens.ui.home.add.group;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

class SyncGroupChannelsAction implements Action1<ResponseData<GroupListBean>> {
    public String clusterId;
    public SelectVideoSpotViewModel viewModel;

    @Override
    public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
        int code = groupListBeanResponseData.getCode();
        // 1000 marks success; every failure is reported as 4000
        if (code == 1000) {
            // Only the first group is read, since the query was made for one group id.
            List<GroupItem> groups = groupListBeanResponseData.getData().getGroups();
            if (groups != null && groups.size() != 0) {
                String deviceChannelIds = groups.get(0).getDeviceChannelIds();
                // A group whose channel list is null or empty passes an empty string here.
                boolean isUpdate = DatabaseUtil.updateClusterChannels2LocalDb(clusterId, deviceChannelIds);
                if (!isUpdate) {
                    Timber.e(
                            "updateClusterChannels2LocalDb failed when requestGroupAndSyncChannelList2LocalDb.");
                } else {
                    // The refresh runs only after a successful local write, so a failed write
                    // leaves the chat as it was.
                    AlarmSyncUtil.refreshChat(clusterId, 1,
                            AlarmSyncUtil.ChatRefreshType.FULL);
                }
                // For example, a server code of 1000 followed by a failed local write is posted as
                // 4000.
                groupListBeanResponseData.setCode(
                        isUpdate ? 1000 : 4000);
            } else {
                groupListBeanResponseData.setCode(4000);
            }
        } else {
            groupListBeanResponseData.setCode(4000);
        }
        // The reply is posted on every path, so an observer always gets an answer, even on
        // failure.
        SelectVideoSpotViewModel.getGroupListResult(viewModel).postValue(groupListBeanResponseData);
    }
}
