/*
 * Holds the device-detail screen's state as a set of LiveData holders and fills them from
 * DeviceDetailRepository calls. Most load and send methods subscribe to a repository observable
 * and push each emitted ResponseData unchanged into one holder, which views read through the
 * getters. A few methods return the observable for the caller to subscribe to. Two others pass the
 * result through notifyResult to an Action2 callback. Static accessors let the separate callback
 * classes in this package write devInfo and updateCheck.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.login.data.model.Bean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class DeviceDetailViewModel extends BaseViewModel {
    /**
     * Set once by the constructor and used by every load, send and fetch method.
     */
    public DeviceDetailRepository repository;
    /**
     * No method in this class writes it; the DeviceDetailViewModel$1 callback fills it through
     * getDevInfo.
     */
    public MutableLiveData<ResponseData<DevInfo>> devInfo = new MutableLiveData<>();

    public MutableLiveData<ResponseData<CmdResult<Object>>> getDeviceCmdResult() {
        return deviceCmdResult;
    }

    public MutableLiveData<ResponseData<DevInfoBean>> devInfoBean = new MutableLiveData<>();
    /**
     * Unlike the other holders it keeps a bare UpdateCheckBean, not a ResponseData;
     * DeviceDetailViewModel$8 writes it only for successful responses that carry a non-null
     * result.
     */
    public MutableLiveData<UpdateCheckBean> updateCheck = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CmdResult<Object>>> cmdResult = new MutableLiveData<>();
    /**
     * Written by both sendChannelCommand and setChannelCommand, so an observer sees the latest
     * response of either and cannot tell which request produced it.
     */
    public MutableLiveData<ResponseData<CmdResult<Object>>> channelCmdResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CmdResult<Object>>> deviceCmdResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DeviceAbility>> ability = new MutableLiveData<>();
    public MutableLiveData<ResponseData<RotationAngleBean>> rotationAngle = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> resultBean = new MutableLiveData<>();
    public MutableLiveData<ResponseData<LightSwitchListBean>> lightSwitchList = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> objectResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevWifiInfo>> wifiInfo = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> deviceResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> secondResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> secondObjectResult = new MutableLiveData<>();

    public DeviceDetailViewModel(DeviceDetailRepository repository) {
        this.repository = repository;
    }

    /**
     * Static, raw-typed accessor that lets the separate callback classes reach the field; because
     * of the raw type, the compiler does not check the values they store.
     */
    public static MutableLiveData getDevInfo(DeviceDetailViewModel model) {
        return model.devInfo;
    }

    public static MutableLiveData getUpdateCheck(DeviceDetailViewModel model) {
        return model.updateCheck;
    }

    public MutableLiveData<ResponseData<DevInfoBean>> getDevInfoBean() {
        return devInfoBean;
    }

    public void loadWifiInfo(String devId, String channelId) {
        // Every emitted response, successful or not, is stored as is, so observers must check its
        // code themselves.
        repository.getWifiInfo(devId, channelId).subscribe(this::postWifiInfo);
    }

    private void postWifiInfo(ResponseData<DevWifiInfo> data) {
        // setValue must run on the main thread, so this relies on the repository observable
        // emitting there; the same holds for every setValue call in this class.
        wifiInfo.setValue(data);
    }

    public MutableLiveData<ResponseData<DevWifiInfo>> getWifiInfo() {
        return wifiInfo;
    }

    public void loadAbility(String devId, String channelId, String configType) {
        // Passes a fresh empty list as the last argument of getAbility on each call.
        repository.getAbility(devId, channelId, configType, new ArrayList<>()).subscribe(new Action1<ResponseData<DeviceAbility>>() {
            @Override
            public void call(ResponseData<DeviceAbility> abilityResponseData) {
                ability.setValue(abilityResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<DeviceAbility>> getAbility() {
        return ability;
    }

    public void loadLightSwitchList(String devId, String channelId) {
        repository.getLightSwitchList(devId, channelId).subscribe(this::postLightSwitchList);
    }

    private void postLightSwitchList(ResponseData<LightSwitchListBean> data) {
        lightSwitchList.setValue(data);
    }

    public MutableLiveData<ResponseData<LightSwitchListBean>> getLightSwitchList() {
        return lightSwitchList;
    }

    public MutableLiveData<ResponseData<Object>> getObjectResult() {
        return objectResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getChannelCmdResult() {
        return channelCmdResult;
    }

    public MutableLiveData<ResponseData<Bean>> getSecondResult() {
        return secondResult;
    }

    public MutableLiveData<ResponseData<Bean>> getResultBean() {
        return resultBean;
    }

    public void loadRotationAngle(String devId, String channelId) {
        repository.getRotationAngle(devId, channelId).subscribe(this::postRotationAngle);
    }

    private void postRotationAngle(ResponseData<RotationAngleBean> data) {
        rotationAngle.setValue(data);
    }

    public MutableLiveData<ResponseData<RotationAngleBean>> getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Returns the observable without subscribing to it, so the caller must subscribe and handle
     * the response; no LiveData is updated.
     */
    public Observable<ResponseData<GetTargetsAuthVo>> fetchTargetsAuth(String iotId, String channelId) {
        return repository.getTargetsAuth(iotId, channelId);
    }

    public MutableLiveData<ResponseData<Object>> getSecondObjectResult() {
        return secondObjectResult;
    }

    public void loadDeviceResult(String devId, String channelId) {
        // The getSettingInfo reply lands in deviceResult, read through getDeviceResult.
        repository.getSettingInfo(devId, channelId).subscribe(this::postDeviceResult);
    }

    private void postDeviceResult(ResponseData<Bean> data) {
        deviceResult.setValue(data);
    }

    public MutableLiveData<ResponseData<Bean>> getDeviceResult() {
        return deviceResult;
    }

    public void loadObjectResult(String devId, String channelId, String param) {
        // Sends param through updateDeviceOption and stores the reply in objectResult for
        // getObjectResult observers.
        repository.updateDeviceOption(devId, channelId, param).subscribe(this::postObjectResult);
    }

    private void postObjectResult(ResponseData<Object> data) {
        objectResult.setValue(data);
    }

    // Code 1000 reports success with -1, any other code is passed on as the failure code.
    public final void notifyResult(ResponseData<?> data, Action2<Boolean, Integer> callback) {
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            callback.call(true, -1);
        } else {
            // For example, a response with code 500 calls the callback with false and 500.
            callback.call(false, data.getCode());
        }
    }

    public void sendChannelCommand(String devId, int configIntCommand) {
        repository.getCmdOption(devId, configIntCommand).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // postValue accepts a call from any thread and LiveData delivers the value later
                // on the main thread; if several posts arrive before that, observers may see only
                // the last one.
                channelCmdResult.postValue(cmdResultResponseData);
            }
        });
    }

    public void sendSecondCommand(String devId, String settings) {
        // Same postValue delivery as sendChannelCommand, but into secondObjectResult.
        repository.getDeviceOption(devId, settings).subscribe(objectResponseData -> secondObjectResult.postValue(objectResponseData));
    }

    public void setChannelCommand(String devId, String channelId, boolean isReboot) {
        repository.reboot(devId, channelId, isReboot).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Shares channelCmdResult with sendChannelCommand but uses setValue, so this
                // response is stored at once and must arrive on the main thread.
                channelCmdResult.setValue(cmdResultResponseData);
            }
        });
    }

    public void updateDevInfo(String iotId, boolean refreshAll) {
        // Stores the reply in devInfoBean; fetchDevInfo makes the same repository call but returns
        // the observable instead.
        repository.fetchDeviceInfo(iotId, refreshAll).subscribe(new Action1<ResponseData<DevInfoBean>>() {
            @Override
            public void call(ResponseData<DevInfoBean> devInfoResponseData) {
                devInfoBean.setValue(devInfoResponseData);
            }
        });
    }

    public Observable<ResponseData<DevInfoBean>> fetchDevInfo(String devId, boolean refreshAll) {
        return repository.fetchDeviceInfo(devId, refreshAll);
    }

    public void loadSecondResult(String devId, String newDevName, String settings) {
        // Sends the new name and the settings together through updateSettings; the reply goes to
        // secondResult.
        repository.updateSettings(devId, newDevName, settings).subscribe(this::postSecondResult);
    }

    private void postSecondResult(ResponseData<Bean> result) {
        secondResult.setValue(result);
    }

    public void loadResultBean(String iotId, String channelId, String opCode) {
        // The updateAuth reply goes to resultBean, read through getResultBean.
        repository.updateAuth(iotId, channelId, opCode).subscribe(this::postResultBean);
    }

    private void postResultBean(ResponseData<Bean> result) {
        resultBean.setValue(result);
    }

    /**
     * Like fetchTargetsAuth, it only returns the observable, so nothing happens to LiveData and
     * the caller handles the result.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String iotId, String channelId, List<String> targets) {
        return repository.setTargetsAuth(iotId, channelId, targets);
    }

    public void deleteDevChannels(List<DelDevChannels> devChannels, final Action2<Boolean, Integer> callback) {
        // The outcome goes to the given callback through notifyResult instead of a LiveData, so
        // each call gets its own answer.
        repository.deleteChannels(devChannels).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> cmdResultResponseData) {
                notifyResult(cmdResultResponseData, callback);
            }
        });
    }

    public void checkUpdate(String devId, Action2<Boolean, Integer> callback) {
        // Same callback path as deleteDevChannels, applied to the getDeviceBean response.
        repository.getDeviceBean(devId).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> cmdResultResponseData) {
                notifyResult(cmdResultResponseData, callback);
            }
        });
    }

    public void sendDeviceCommand(String devId, String value) {
        repository.sendDetailCommand(devId, value).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Only writer of deviceCmdResult, which views read through getDeviceCmdResult.
                deviceCmdResult.setValue(cmdResultResponseData);
            }
        });
    }
}
