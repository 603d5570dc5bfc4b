/*
 * Exposes three LiveData streams, each fed by one HeatMapRepository call: sendCommand fills
 * primary, fetchChannelData fills secondary and fetchStatus fills tertiary. Each call subscribes
 * to the repository result and posts it with postValue, so a reply may come on any thread and
 * observers still get it on the main thread. If several replies of one kind post before the main
 * thread runs, observers see only the last one.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

import rx.functions.Action1;

public class HeatMapViewModel extends BaseViewModel {
    private HeatMapRepository repository;
    /**
     * All three streams carry the same reply type, so the stream a reply lands on is the only
     * thing that tells which request it answers.
     */
    private final MutableLiveData<ResponseData<CmdResult<Object>>> primaryLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> secondaryLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> tertiaryLiveData = new MutableLiveData<>();

    public HeatMapViewModel(HeatMapRepository heatMapRepository) {
        this.repository = heatMapRepository;
    }


    public MutableLiveData<ResponseData<CmdResult<Object>>> getTertiaryLiveData() {
        return tertiaryLiveData;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getSecondaryLiveData() {
        return secondaryLiveData;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getPrimaryLiveData() {
        return primaryLiveData;
    }

    public void fetchStatus(String deviceChannelId, String command) {
        repository.requestDeviceData(deviceChannelId, command).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                tertiaryLiveData.postValue(cmdResultResponseData);
            }
        });
    }

    public void fetchChannelData(BaseRequestParam req, String projectId, String deviceChannelId) {
        repository.submitHeatMapCommand(req, projectId, deviceChannelId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                secondaryLiveData.postValue(result);
            }
        });
    }

    public void sendCommand(BaseRequestParam req, String projectId, String deviceChannelId) {
        repository.sendHeatMapCommand(req, projectId, deviceChannelId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                primaryLiveData.postValue(result);
            }
        });
    }
}
