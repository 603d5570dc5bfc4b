/*
 * Each load or query method subscribes to an observable from the repository or
 * SendCmdInterfaceUtils, and posts every reply into the LiveData of its kind. The screen reads
 * these LiveData through the getters. postValue is used so that replies arriving off the main
 * thread still reach observers on it. Two quick replies may reach an observer as only the later
 * one.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.channel.data.ChannelBaseInfoRepository;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

/**
 * Channel base info viewModel: channel information of HOLO and GB28181 channels, and leaving a
 * shared channel.
 */
public class ChannelBaseInfoViewModel extends BaseViewModel {
    /**
     * Supplied by ChannelBaseInfoViewModelFactory, which passes the shared
     * ChannelBaseInfoRepository.
     */
    public final ChannelBaseInfoRepository repository;
    public final MutableLiveData<ResponseData<HoloChannelInfo>> holoChannelInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<Gb28181ChannelInfo>> gb28181ChannelInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<Object>> objectLiveData = new MutableLiveData<>();
    /**
     * The replies of the intelligent ability and status commands, both on this one LiveData.
     */
    public final MutableLiveData<ResponseData<CmdResult<Object>>> cmdResultLiveData = new MutableLiveData<>();

    public ChannelBaseInfoViewModel(ChannelBaseInfoRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<HoloChannelInfo>> getHoloChannelInfo() {
        return holoChannelInfoLiveData;
    }

    public LiveData<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo() {
        return gb28181ChannelInfoLiveData;
    }

    public LiveData<ResponseData<Object>> getObjectLiveData() {
        return objectLiveData;
    }

    public void loadHoloChannelInfo(String deviceId, String channelId) {
        repository.getHoloChannelInfo(deviceId, channelId).subscribe(holoChannelInfoLiveData::postValue);
    }

    public void loadGb28181ChannelInfo(String deviceId, String channelId) {
        repository.getGb28181ChannelInfo(deviceId, channelId).subscribe(gb28181ChannelInfoLiveData::postValue);
    }

    /**
     * Sends the 'delete device channels' cmd for the channel, which leaves a shared channel.
     */
    public void queryBaseInfo(String deviceId, int channelNum) {
        // The reply lands on objectLiveData, which nothing else in this class posts to.
        repository.deleteDevChannels(deviceId, channelNum).subscribe(objectLiveData::postValue);
    }

    public LiveData<ResponseData<CmdResult<Object>>> getCmdResultLiveData() {
        return cmdResultLiveData;
    }

    public void queryIntelligentAbility(String deviceId, int channelId) {
        // channelId is sent as its decimal string, e.g. 3 goes out as "3".
        SendCmdInterfaceUtils.getInstance().getIntelligentAbility(deviceId, String.valueOf(channelId))
            .subscribe(cmdResultLiveData::postValue);
    }

    public void queryIntelligentStatus(String deviceId, int channelId) {
        SendCmdInterfaceUtils.getInstance().getIntelligentStatus(deviceId, String.valueOf(channelId))
            .subscribe(cmdResultLiveData::postValue);
    }
}
