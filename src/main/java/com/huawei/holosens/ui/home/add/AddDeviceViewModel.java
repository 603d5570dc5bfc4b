/*
 * Holds the results of device-adding requests for the UI. Each request method calls the injected
 * repository, subscribes to its observable and puts the single response into a LiveData that
 * screens read through the getters. SIP info goes to sipInfoResult. Adding by IP and port and
 * adding by serial number both go to addDeviceResult, so an observer of that stream sees whichever
 * request answered last. LiveData.setValue has to run on the main thread, so the repository's
 * observables are expected to emit there.
 */
package com.huawei.holosens.ui.home.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.add.data.AddDeviceRepository;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;

import rx.functions.Action1;

public class AddDeviceViewModel extends BaseViewModel {
    /**
     * 是否成功添加设备结果
     */
    public MutableLiveData<ResponseData<AddDeviceBean>> addDeviceResult;

    /**
     * sip系统信息结果
     */
    public MutableLiveData<ResponseData<SIPInfoBean>> sipInfoResult;

    /**
     * Source of every request here; set once by the constructor, normally the shared instance
     * supplied by AddDeviceViewModelFactory.
     */
    public AddDeviceRepository repository;

    public AddDeviceViewModel(AddDeviceRepository repository) {
        addDeviceResult = new MutableLiveData<>();
        sipInfoResult = new MutableLiveData<>();
        this.repository = repository;
    }

    /**
     * 获取SIP系统信息
     * @param mac mac地址
     * @param ip 要添加的ip
     * @param port 要添加的端口
     * @param time 时间戳
     */
    public void requestSipInfo(String mac, String ip, String port, String encryptToken, String time) {
        // Only the emitted value is handled, and the response is passed on as is, whether it
        // reports success or an error code, for the observer to inspect.
        repository.fetchSipInfo(mac, ip, port, encryptToken, time).subscribe(new Action1<ResponseData<SIPInfoBean>>() {
            @Override
            public void call(ResponseData<SIPInfoBean> sipInfoBeanResponseData) {
                sipInfoResult.setValue(sipInfoBeanResponseData);
            }
        });
    }

    /**
     * 添加设备
     * @param ip 设备IP地址
     * @param port 设备端口号
     * @param userName 设备用户名
     * @param password 设备密码
     */
    public void requestAddDevice(String ip, String port, String userName, String password) {
        repository.addDevice(ip, port, userName, password).subscribe(new Action1<ResponseData<AddDeviceBean>>() {
            @Override
            public void call(ResponseData<AddDeviceBean> addDeviceBeanResponseData) {
                addDeviceResult.setValue(addDeviceBeanResponseData);
            }
        });
    }

    /**
     * 通过设备编号添加设备
     * @param serialNum 设备编号
     * @param userName 设备用户名
     * @param password 设备密码
     */
    public void requestAddDeviceByCode(String serialNum, String userName, String password) {
        // Writes to the same LiveData as requestAddDevice, so one observer handles both ways of
        // adding.
        repository.addDeviceByNumber(serialNum, userName, password).subscribe(new Action1<ResponseData<AddDeviceBean>>() {
            @Override
            public void call(ResponseData<AddDeviceBean> addDeviceBeanResponseData) {
                addDeviceResult.setValue(addDeviceBeanResponseData);
            }
        });
    }

    /**
     * Returned as the read-only LiveData type so observers of this getter cannot set values.
     */
    public LiveData<ResponseData<SIPInfoBean>> getSipInfoLiveData() {
        return sipInfoResult;

    }
    public LiveData<ResponseData<AddDeviceBean>> getAddDeviceLiveData() {
        return addDeviceResult;
    }
}
