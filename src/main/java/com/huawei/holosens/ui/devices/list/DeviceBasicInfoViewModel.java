/*
 * Holds the request state for the device detail screen. Each fetch or command method subscribes to
 * an observable from the injected repository and posts the raw ResponseData, whether it carries a
 * success or an error code, into its own MutableLiveData, which the UI observes through the
 * getters. Update checks take the longest path: fetchUpdateCheck zips the check result with device
 * or channel info to copy the current firmware onto it, then handleUpdateCheck may record an
 * upgradeable version in the local database before publishing. The channel id "-1" selects the
 * device itself throughout. LiveData.setValue must run on the main thread, so the repository's
 * observables must deliver there.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.DeviceBasicInfoRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateRetryBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DeviceBasicInfoViewModel extends BaseViewModel {
    /**
     * Set once by the constructor; the factory supplies the repository singleton.
     */
    public DeviceBasicInfoRepository repository;
    /**
     * Every LiveData field is public, and its getter returns the same instance, so writes through
     * either path reach the same observers; none holds a value until its request returns.
     */
    public MutableLiveData<ResponseData<CmdResult<UpdateCheckBean>>> updateCheckLiveData =
            new MutableLiveData<>();
    public MutableLiveData<ResponseData<UpgradeStatus>> upgradeStatusLiveData =
            new MutableLiveData<>();
    public MutableLiveData<ResponseData<CmdResult<Object>>> commandResultLiveData =
            new MutableLiveData<>();
    /**
     * Shared by both branches of modifyDevice and by modifyDeviceName, so an observer cannot tell
     * which request produced a value.
     */
    public MutableLiveData<ResponseData<Object>> modifyResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<SIPInfoBean>> sipInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DeviceUpgradeContentBean>> upgradeContentLiveData =
            new MutableLiveData<>();
    public MutableLiveData<ResponseData<DeviceCharacteristic>> characteristicLiveData =
            new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevicePasswordBean>> passwordLiveData =
            new MutableLiveData<>();
    public MutableLiveData<ResponseData<SdCardInfoBean>> sdCardInfoLiveData =
            new MutableLiveData<>();
    /**
     * Filled by fetchSdCardInfoAlt from the same repository request as sdCardInfoLiveData, so two
     * consumers of SD card data can observe separately.
     */
    public MutableLiveData<ResponseData<SdCardInfoBean>> sdCardInfoAltLiveData =
            new MutableLiveData<>();
    /**
     * Receives only setDeviceConfig results.
     */
    public MutableLiveData<ResponseData<Object>> operationLiveData = new MutableLiveData<>();

    public DeviceBasicInfoViewModel(DeviceBasicInfoRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<CmdResult<UpdateCheckBean>>> getUpdateCheckLive() {
        return updateCheckLiveData;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getCommandResultLive() {
        return commandResultLiveData;
    }

    public MutableLiveData<ResponseData<UpgradeStatus>> getUpgradeStatusLive() {
        return upgradeStatusLiveData;
    }

    public MutableLiveData<ResponseData<DeviceUpgradeContentBean>> getUpgradeContentLive() {
        return upgradeContentLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getModifyResultLive() {
        return modifyResultLiveData;
    }

    public MutableLiveData<ResponseData<SIPInfoBean>> getSipInfoLive() {
        return sipInfoLiveData;
    }

    public MutableLiveData<ResponseData<SdCardInfoBean>> getSdCardInfoLive() {
        return sdCardInfoLiveData;
    }

    public MutableLiveData<ResponseData<SdCardInfoBean>> getSdCardInfoAltLive() {
        return sdCardInfoAltLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getOperationLive() {
        return operationLiveData;
    }

    public MutableLiveData<ResponseData<DeviceCharacteristic>> getCharacteristicLive() {
        return characteristicLiveData;
    }

    public MutableLiveData<ResponseData<DevicePasswordBean>> getPasswordLive() {
        return passwordLiveData;
    }

    /**
     * Unlike the other fetch methods, this one neither subscribes nor posts to a LiveData; the
     * caller gets the observable and handles the response itself.
     */
    public Observable<ResponseData<DevInfoBean>> fetchDevInfo(String deviceId, boolean isDirect) {
        return repository.getDeviceInfo(deviceId, isDirect);
    }

    public void fetchUpgradeStatus(String deviceId, String channelId) {
        Observable<ResponseData<UpgradeStatus>> observable =
                repository.getUpgradeStatus(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<UpgradeStatus>>() {
                    @Override
                    public void call(ResponseData<UpgradeStatus> responseData) {
                        upgradeStatusLiveData.setValue(responseData);
                    }
                });
    }

    public void fetchUpgradeContent(String deviceId, String channelId) {
        Observable<ResponseData<DeviceUpgradeContentBean>> observable =
                repository.getUpgradeContent(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<DeviceUpgradeContentBean>>() {
                    @Override
                    public void call(ResponseData<DeviceUpgradeContentBean> responseData) {
                        upgradeContentLiveData.setValue(responseData);
                    }
                });
    }

    public void fetchSipInfo(String deviceId) {
        Observable<ResponseData<SIPInfoBean>> observable = repository.getSipInfo(deviceId);
        observable.subscribe(
                new Action1<ResponseData<SIPInfoBean>>() {
                    @Override
                    public void call(ResponseData<SIPInfoBean> responseData) {
                        sipInfoLiveData.setValue(responseData);
                    }
                });
    }

    public void fetchSdCardInfo(String deviceId, String channelId) {
        Observable<ResponseData<SdCardInfoBean>> observable =
                repository.getSdCardInfo(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<SdCardInfoBean>>() {
                    @Override
                    public void call(ResponseData<SdCardInfoBean> responseData) {
                        sdCardInfoLiveData.setValue(responseData);
                    }
                });
    }

    /**
     * Same request as fetchSdCardInfo; only the target LiveData differs.
     */
    public void fetchSdCardInfoAlt(String deviceId, String channelId) {
        Observable<ResponseData<SdCardInfoBean>> observable =
                repository.getSdCardInfo(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<SdCardInfoBean>>() {
                    @Override
                    public void call(ResponseData<SdCardInfoBean> responseData) {
                        sdCardInfoAltLiveData.setValue(responseData);
                    }
                });
    }

    /**
     * Looks for the first package with file type 0 that needs an update and records its version
     * via markUpgradeableVersion; the break means later matches are ignored. Nothing happens when
     * the response is null, not successful, has no data or lists no packages. For example,
     * packages (type 1, needs update, "2.0"), (type 0, needs update, "1.5"), (type 0, needs
     * update, "1.6") mark only "1.5".
     */
    public final void checkUpdatePackages(
            ResponseData<CmdResult<UpdateCheckBean>> data, String deviceId, String channelId) {
        if (data != null && data.getCode() == ResponseData.SUCCESS_CODE && data.isDataNotNull()) {
            List<UpdateCheckBean.CheckBean> packages = data.getData().getResult().getPackages();
            if (packages == null) {
                return;
            }
            for (UpdateCheckBean.CheckBean bean : packages) {
                if (bean.getFileType() == 0 && bean.isNeedUpdate()) {
                    this.markUpgradeableVersion(deviceId, channelId, bean.getVersion());
                    break;
                }
            }
        }
    }

    /**
     * Finds the local device row (channelId "-1"), or else the channel row keyed by parent device
     * id and channel id. It stores version as the row's unchecked upgradeable version unless that
     * version was already checked, then writes the row back. A missing row ends the call with no
     * write. An existing row is written back whether or not it was changed.
     */
    public final void markUpgradeableVersion(String deviceId, String channelId, String version) {
        // "-1" stands for the device itself, any other value for one of its channels
        if ("-1".equals(channelId)) {
            DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
            Device dev = deviceDao.getDeviceById(deviceId);
            if (dev == null) return;
            if (!dev.isVersionChecked(version)) {
                dev.setUncheckedUpgradeableVersion(version);
            }
            deviceDao.updateDevice(dev);
        } else {
            ChannelDao channelDao = AppDatabase.getInstance().channelDao();
            Channel channel = channelDao.getByParentAndChannelId(deviceId, channelId);
            if (channel == null) return;
            if (!channel.isVersionChecked(version)) {
                channel.setUncheckedUpgradeableVersion(version);
            }
            channelDao.updateChannel(channel);
        }
    }

    /**
     * The local database is marked only in official builds, but the response is published
     * afterwards in every build, so the stored version is already in place when observers react.
     */
    public final void handleUpdateCheck(
            String deviceId, String channelId, ResponseData<CmdResult<UpdateCheckBean>> data) {
        if (AppUtils.isOfficialBuild()) {
            checkUpdatePackages(data, deviceId, channelId);
        }
        updateCheckLiveData.setValue(data);
    }

    /**
     * Builds a body of method name plus param, sends it through repository.sendCommand and posts
     * the reply to commandResultLiveData. A restart sends "dev_update_restart" with an
     * UpdateRetryBean; a start sends "dev_update_start" with a single Update entry.
     */
    public void startOrRestartUpdate(String devId, String channelId, boolean isRestart) {
        HashMap<String, Object> body = new HashMap<>();
        if (isRestart) {
            body.put("method", "dev_update_restart");
            UpdateRetryBean retryBean = new UpdateRetryBean();
            // StringUtils.parseInt falls back to -1 when devId cannot be parsed; the retry bean's
            // channel_id takes this parsed devId and its device_id takes channelId.
            retryBean.setChannel_id(StringUtils.parseInt(devId, -1));
            retryBean.setDevice_id(channelId);
            body.put("param", JSON.toJSON(retryBean));
        } else {
            body.put("method", "dev_update_start");
            UpdateBean bean = new UpdateBean();
            List<UpdateBean.Update> updateList = new ArrayList<>();
            // The flag is true for any devId other than "-1", and devId must not be null here
            // because equals is called on it. For devId "3" the entry gets (true, 3); for "-1" it
            // gets (false, -1).
            updateList.add(new UpdateBean.Update(!devId.equals("-1"), StringUtils.parseInt(devId, -1)));
            bean.setPackages(updateList);
            body.put("param", JSON.toJSON(bean));
        }

        // sendCommand receives channelId first, devId second, then the body.
        repository
                .sendCommand(channelId, devId, body)
                .subscribe(
                        new Action1<ResponseData<CmdResult<Object>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<Object>> responseData) {
                                commandResultLiveData.setValue(responseData);
                            }
                        });
    }

    /**
     * Runs the upgrade check together with an info request and combines them with Observable.zip,
     * which emits only after both have emitted and pairs their n-th items. For channelId "-1" the
     * partner is device info; otherwise it is channel info. Either way, the info response's
     * firmware is copied onto the check result before handleUpdateCheck runs. If the info response
     * has an error or no data, the check result passes through without a firmware attached.
     */
    public void fetchUpdateCheck(String deviceId, String channelId) {
        Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkObservable =
                repository.checkUpgrade(deviceId, channelId);
        boolean isDevice = "-1".equals(channelId);
        Observable<ResponseData<CmdResult<UpdateCheckBean>>> observable;
        if (isDevice) {
            Observable<ResponseData<DevInfoBean>> devInfoObservable =
                    repository.getDeviceInfo(deviceId, false);
            observable = Observable.zip(checkObservable, devInfoObservable, (checkData, infoData) -> attachDevFirmware(checkData, infoData));
        } else {
            Observable<ResponseData<HoloChannelInfo>> channelInfoObservable =
                    repository.getChannelInfo(deviceId, channelId);
            observable = Observable.zip(checkObservable, channelInfoObservable, (checkData, infoData) -> attachChannelFirmware(checkData, infoData));
        }

        observable.subscribe(
                new Action1<ResponseData<CmdResult<UpdateCheckBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                        handleUpdateCheck(deviceId, channelId, responseData);
                    }
                });
    }

    /**
     * Copies the device firmware string onto the check result's current firmware and returns
     * checkData itself, changed in place. The copy happens only when neither response reports an
     * error, infoData has data and the check's CmdResult has a non-null result; otherwise
     * checkData is returned untouched. Raw types let it serve as a zip function, so a mismatched
     * data type surfaces as a ClassCastException.
     */
    public static ResponseData attachDevFirmware(
            ResponseData checkData, ResponseData infoData) {
        if (!infoData.hasError() && !infoData.isDataNull()) {
            String firmware = ((DevInfoBean) infoData.getData()).getFirmware();
            if (!checkData.hasError()
                    && !checkData.isDataNull()
                    && ((CmdResult) checkData.getData()).getResult() != null) {
                ((UpdateCheckBean) ((CmdResult) checkData.getData()).getResult())
                        .setCurFirmware(firmware);
            }
        }
        return checkData;
    }

    /**
     * Same as attachDevFirmware, except that the firmware comes from the HoloChannelInfo cast
     * instead of DevInfoBean.
     */
    public static ResponseData attachChannelFirmware(
            ResponseData checkData, ResponseData infoData) {
        if (!infoData.hasError() && !infoData.isDataNull()) {
            String firmware = ((HoloChannelInfo) infoData.getData()).getFirmware();
            if (!checkData.hasError()
                    && !checkData.isDataNull()
                    && ((CmdResult) checkData.getData()).getResult() != null) {
                ((UpdateCheckBean) ((CmdResult) checkData.getData()).getResult())
                        .setCurFirmware(firmware);
            }
        }
        return checkData;
    }

    /**
     * Skips the info request, so no firmware is attached here; marking and publishing still go
     * through handleUpdateCheck.
     */
    public void fetchUpdateCheckOnly(String deviceId, String channelId) {
        Observable<ResponseData<CmdResult<UpdateCheckBean>>> observable =
                repository.checkUpgrade(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<CmdResult<UpdateCheckBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                        handleUpdateCheck(deviceId, channelId, responseData);
                    }
                });
    }

    /**
     * A null deviceGroup turns this into a basic-info query instead of an update, and deviceName
     * then goes unused. Any non-null group, even an empty string, sends an update with name and
     * group.
     */
    public void modifyDevice(
            String deviceId, String channelId, String deviceName, String deviceGroup) {
        if (deviceGroup == null) {
            Observable<ResponseData<Object>> observable =
                    repository.queryBasicInfo(deviceId, channelId);
            observable.subscribe(
                    new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {
                            modifyResultLiveData.setValue(responseData);
                        }
                    });
        } else {
            Observable<ResponseData<Object>> observable =
                    repository.updateDeviceInfo(deviceId, channelId, deviceName, deviceGroup);
            observable.subscribe(
                    new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {
                            modifyResultLiveData.setValue(responseData);
                        }
                    });
        }
    }

    /**
     * Renames the device; empty name, username and password are left out of the request.
     */
    public void modifyDeviceName(String deviceId, String deviceName, String username, String password) {
        repository.updateDeviceInfo(deviceId, deviceName, username, password)
                .subscribe(responseData -> modifyResultLiveData.setValue(responseData));
    }

    public void setDeviceConfig(String deviceId, String channelId) {
        Observable<ResponseData<Object>> observable =
                repository.setDeviceConfig(deviceId, channelId);
        observable.subscribe(
                new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        operationLiveData.setValue(responseData);
                    }
                });
    }

    /**
     * Sends the repository's changeSecurityKey request with password and newPassType passed
     * through as given, and posts the reply to passwordLiveData.
     */
    public void fetchPassword(
            String deviceId, String channelId, String password, int newPassType) {
        Observable<ResponseData<DevicePasswordBean>> observable =
                repository.changeSecurityKey(deviceId, channelId, password, newPassType);
        observable.subscribe(
                new Action1<ResponseData<DevicePasswordBean>>() {
                    @Override
                    public void call(ResponseData<DevicePasswordBean> responseData) {
                        passwordLiveData.setValue(responseData);
                    }
                });
    }

    /**
     * The lambda forwards to postCharacteristic, which only calls setValue.
     */
    public void fetchCharacteristic(String deviceId) {
        Observable<ResponseData<DeviceCharacteristic>> observable =
                repository.getDeviceCharacteristic(deviceId);
        observable.subscribe(data -> postCharacteristic(data));
    }

    private void postCharacteristic(ResponseData<DeviceCharacteristic> data) {
        characteristicLiveData.setValue(data);
    }
}
