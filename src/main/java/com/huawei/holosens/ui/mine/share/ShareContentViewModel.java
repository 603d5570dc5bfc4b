/*
 * Fetches data for the share content screen through ShareContentRepository and hands it to the UI
 * through two LiveData: loadChannel fills channelLiveData and loadPowers fills powerLiveData. Each
 * result is published with postValue, so the callbacks may run on any thread and observers get the
 * value on the main thread. If two results post before the main thread runs, observers see only
 * the later one.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.ShareContentRepository;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Share content view model: the shared channel looked up on the server and the share's powers.
 */
public class ShareContentViewModel extends BaseViewModel {
    public final ShareContentRepository repository;
    public final MutableLiveData<Channel> channelLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<PowerDetailBean>> powerLiveData = new MutableLiveData<>();

    public ShareContentViewModel(ShareContentRepository repository) {
        this.repository = repository;
    }

    public LiveData<Channel> getChannelLiveData() {
        return channelLiveData;
    }

    public LiveData<ResponseData<PowerDetailBean>> getPowerLiveData() {
        return powerLiveData;
    }

    /**
     * Loads the device's channels and posts the one with the given id, or null when the request
     * fails or no channel matches.
     */
    public void loadChannel(String deviceId, String channelId) {
        Map<String, Object> ops = new LinkedHashMap<>();
        ops.put("device_id", deviceId);
        // The request filters by device only; the channel is picked out here on the client.
        repository.getChannelList(ops).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> responseData) {
                // Stays null unless the response succeeded, has data and a channel list, and one
                // channel's id equals channelId; TextUtils.equals also treats two nulls as equal.
                // Example: with ids ["0","1"], channelId "1" posts the second channel and
                // channelId "2" posts null, so observers must handle null.
                Channel found = null;
                if (responseData.isSuccess() && responseData.getData() != null
                        && responseData.getData().getChannels() != null) {
                    for (Channel channel : responseData.getData().getChannels()) {
                        if (TextUtils.equals(channel.getChannelId(), channelId)) {
                            found = channel;
                            // The first match wins if ids repeat.
                            break;
                        }
                    }
                }
                channelLiveData.postValue(found);
            }
        });
    }

    public void loadPowers(String shareDetailId) {
        repository.getPowerDetail(shareDetailId).subscribe(new Action1<ResponseData<PowerDetailBean>>() {
            @Override
            public void call(ResponseData<PowerDetailBean> responseData) {
                // The whole response is posted, failures included, so the observer checks
                // isSuccess itself.
                powerLiveData.postValue(responseData);
            }
        });
    }
}
