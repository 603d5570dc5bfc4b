/*
 * Loads devices from FrequencyRepository and keeps non-shared NVR and DVR devices, plus other
 * devices that have the given intelligent capability unless intelligentFilter is set, in
 * devicesLiveData. searchDevices rebuilds filteredDevices from that list, leaves out
 * selectedDeviceId, matches the search text against name or id, and posts the result to
 * filteredLiveData. loadDevices runs an empty search after each successful load, so the filtered
 * list is ready as soon as data arrives. getTargetsAuth and setTargetsAuth pass straight through
 * to the repository.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 分配频率页面业务类
 */
public class SelectDeviceViewModel extends BaseViewModel implements Serializable {
    public FrequencyRepository repository;
    /**
     * This device is left out of every search result. It is kept non-null so the equals checks
     * during searching cannot throw.
     */
    public String selectedDeviceId;
    public MutableLiveData<List<DeviceBean>> devicesLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DeviceBean>> filteredLiveData = new MutableLiveData<>();
    /**
     * One list is reused for every search: it is cleared and refilled. filteredLiveData holds this
     * same instance, so observers see it change in place.
     */
    public final List<DeviceBean> filteredDevices = new ArrayList<>();

    /**
     * When true, filterDevices keeps only NVR and DVR devices. It is read during loadDevices, so a
     * change applies from the next load.
     */
    public boolean intelligentFilter;

    public MutableLiveData<ResponseData<DevOrgQuery>> orgQueryLiveData = new MutableLiveData<>();

    public SelectDeviceViewModel(FrequencyRepository repository) {
        this.repository = repository;

        selectedDeviceId = "";
    }

    /**
     * responseData.getData() must be non-null. A null or empty device list returns an empty list.
     * Shared devices are skipped before any type check.
     */
    public final List<DeviceBean> filterDevices(ResponseData<AllDeviceBean> responseData,
                                                String intelligentKey) {
        List<DeviceBean> temp = new ArrayList<>();

        if (responseData.getData().getDeviceList() != null && responseData.getData()
                .getDeviceList()
                .size() > 0) {
            for (DeviceBean bean : responseData.getData().getDeviceList()) {
                if (bean.isSharedDevice()) {
                    continue;
                }
                String type = bean.getDeviceType();
                if (DeviceType.isNvr(type) || DeviceType.isDvr(type)) {
                    temp.add(bean);
                } else {
                    // 过滤智能关键字
                    if (!intelligentFilter && bean.hasIntelligent(intelligentKey)) {
                        temp.add(bean);
                    }
                }
            }
        }

        return temp;
    }

    /**
     * 查权限绑定的设备信息
     *
     * @param targetId   targetId
     * @param zoneDomain zoneDomain
     * @return Observable
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetsAuth(String targetId,
                                                                     String zoneDomain) {
        return repository.getTargetsAuth(targetId, zoneDomain);
    }

    /**
     * 授权资源
     *
     * @param authId  所授权用户id
     * @param authDomain 授权用户服务域
     * @param targets 授权资源列表
     * @return Observable
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String authId, String authDomain,
                                                                      List<String> targets) {
        return repository.setTargetsAuth(authId, authDomain, targets);
    }

    public void loadDevices(BaseRequestParam param,String intelligentKey) {
        // Only onNext is handled. A non-success code leaves devicesLiveData and the filtered list
        // unchanged. setValue is valid only on the main thread, so results must arrive there.
        repository.getAllDevices(param)
                .subscribe(new Action1<ResponseData<AllDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AllDeviceBean> allNvrBeanResponse) {
                        if (allNvrBeanResponse.getCode() == ResponseData.SUCCESS_CODE) {
                            List<DeviceBean> devices = filterDevices(allNvrBeanResponse,intelligentKey);

                            devicesLiveData.setValue(devices);

                            // An empty search resets the filtered list to every loaded device
                            // except the selected one.
                            searchDevices("");
                        }
                    }
                });
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        // A null id becomes empty. The new id takes effect on the next search.
        this.selectedDeviceId = selectedDeviceId == null ? "" : selectedDeviceId;
    }

    /**
     * Appends to filteredDevices without clearing it; searchDevices clears the list first.
     */
    public final void excludeSelected() {
        List<DeviceBean> list = devicesLiveData.getValue();
        if (!ArrayUtil.isCollectionEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (selectedDeviceId.equals(list.get(i).getDeviceId())) {
                    continue;
                }

                filteredDevices.add(list.get(i));
            }
        }

        filteredLiveData.setValue(filteredDevices);
    }

    public void searchDevices(String search) {
        if (!filteredDevices.isEmpty()) {
            filteredDevices.clear();
        }

        // With nothing loaded yet, observers still receive the now-empty list.
        if (null == devicesLiveData || devicesLiveData.getValue() == null) {
            filteredLiveData.setValue(filteredDevices);
            return;
        }

        // search must not be null.
        if (search.equals("")) {
            excludeSelected();
        } else {
            // Lowercasing with Locale.ROOT makes matching case-insensitive in the same way under
            // any device locale. For "Cam", a device named "Lobby" with id "CAM01" fails the name
            // test but matches by id.
            String keyword = search.toLowerCase(Locale.ROOT);
            for (int i = 0; i < devicesLiveData.getValue().size(); i++) {
                if (selectedDeviceId.equals(devicesLiveData.getValue().get(i).getDeviceId())) {
                    // Selected already, no need to show.
                    Timber.d("Selected already, no need to show.");
                } else {
                    String deviceName = devicesLiveData.getValue()
                            .get(i)
                            .getDeviceName()
                            .toLowerCase(Locale.ROOT);
                    if (deviceName.contains(keyword)) {
                        // By name
                        filteredDevices.add(devicesLiveData.getValue().get(i));
                    } else {
                        String deviceId = devicesLiveData.getValue()
                                .get(i)
                                .getDeviceId()
                                .toLowerCase(Locale.ROOT);
                        if (deviceId.contains(keyword)) {
                            // By Id
                            filteredDevices.add(devicesLiveData.getValue().get(i));
                        } else {
                            // Unexpected situation!
                            Timber.d("Unexpected search type");
                        }
                    }
                }
            }
            filteredLiveData.setValue(filteredDevices);
        }
    }

    public void setIntelligentFilter(boolean intelligentFilter) {
        this.intelligentFilter = intelligentFilter;
    }

    public MutableLiveData<List<DeviceBean>> getFilteredLiveData() {
        return filteredLiveData;
    }

}
