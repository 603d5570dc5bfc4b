/*
 * Runs the share detail page's requests and publishes each raw ResponseData through its own
 * LiveData. Values are posted with postValue, so the callbacks may run on any thread. Details come
 * from Api.Imp and the channel list from ShareContentRepository.INSTANCE. Both delete methods turn
 * their items into share detail ids and post to the same delete LiveData.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.ShareContentRepository;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The share detail page's data: a channel's receivers, an account's channels, a device's channel
 * list, and the deletion of chosen shares.
 */
public class ShareDetailViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<ChannelShareDetailBean>> channelDetailLiveData = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<AccountShareDetailBean>> accountDetailLiveData = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<ChannelListResult>> channelListLiveData = new MutableLiveData<>();

    /**
     * Shared by both delete methods, so its value does not say whether receivers or channels were
     * deleted.
     */
    private final MutableLiveData<ResponseData<DeleteShareResultBean>> deleteResultLiveData = new MutableLiveData<>();

    public LiveData<ResponseData<ChannelShareDetailBean>> getChannelDetailLiveData() {
        return channelDetailLiveData;
    }

    public LiveData<ResponseData<AccountShareDetailBean>> getAccountDetailLiveData() {
        return accountDetailLiveData;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListLiveData() {
        return channelListLiveData;
    }

    public LiveData<ResponseData<DeleteShareResultBean>> getDeleteResultLiveData() {
        return deleteResultLiveData;
    }

    public void loadChannelDetail(String deviceId, String channelId) {
        // Failures are posted too; the observer checks the response.
        Api.Imp.getChannelShareDetail(deviceId, channelId).subscribe(channelDetailLiveData::postValue);
    }

    public void loadAccountDetail(String shareId) {
        Api.Imp.getShareUsersDetail(shareId).subscribe(accountDetailLiveData::postValue);
    }

    /**
     * The channels of one device; the caller looks the channel up in them.
     */
    public void loadChannelList(String deviceId, String channelId) {
        Map<String, Object> ops = new LinkedHashMap<>();
        ops.put("device_id", deviceId);
        // Only device_id is sent and channelId is not part of the request, so the caller must find
        // the channel in the posted list.
        ShareContentRepository.INSTANCE.getChannelList(ops).subscribe(channelListLiveData::postValue);
    }

    public void deleteReceiverShares(List<ShareReceiver> receivers) {
        // The ids keep the order of the given list. An empty list still sends a delete request
        // with no ids, and a null list throws.
        List<String> ids = new ArrayList<>();
        for (ShareReceiver receiver : receivers) {
            ids.add(receiver.getShareDetailId());
        }
        Api.Imp.deleteShares(ids).subscribe(deleteResultLiveData::postValue);
    }

    public void deleteChannelShares(List<ShareChannel> channels) {
        // Same as deleteReceiverShares, but takes the share detail ids from channels.
        List<String> ids = new ArrayList<>();
        for (ShareChannel channel : channels) {
            ids.add(channel.getShareDetailId());
        }
        Api.Imp.deleteShares(ids).subscribe(deleteResultLiveData::postValue);
    }
}
