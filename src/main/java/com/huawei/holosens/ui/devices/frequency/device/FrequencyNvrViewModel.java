/*
 * Loads the user's devices and publishes two lists for selecting a device. queryAllDeviceList
 * keeps non-shared NVR and DVR devices, plus devices with the requested intelligent capability
 * unless filtering is on. It stores them in mAllDeviceResult and then calls search(""). search
 * publishes the devices whose name, id or model contains the keyword, always leaving out the
 * device whose id equals mSelectedDeviceId. setNeedFilter and setSelectedDeviceId must be called
 * before the query or search they should affect, because both values are read only then.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class FrequencyNvrViewModel extends BaseViewModel implements Serializable {
    private FrequencyRepository mFrequencyRepository;

    /**
     * Full filtered device list; search reads it as its source, and it is null until the first
     * successful query.
     */
    private MutableLiveData<List<DeviceBean>> mAllDeviceResult = new MutableLiveData<>();

    private MutableLiveData<List<DeviceBean>> mSearchResult = new MutableLiveData<>();

    /**
     * One list reused for every search: it is cleared and refilled, then the same instance is set
     * on mSearchResult. Observers that keep a reference therefore see later searches change its
     * contents.
     */
    private List<DeviceBean> mTempResult = new ArrayList<>();

    /**
     * When true, only NVR and DVR devices pass filterDevices; devices with intelligent capability
     * are dropped.
     */
    private boolean mNeedFilter;

    private String mSelectedDeviceId;

    public FrequencyNvrViewModel(FrequencyRepository frequencyRepository) {
        this.mFrequencyRepository = frequencyRepository;
        // Starts as empty rather than null so the equals calls in search never throw.
        this.mSelectedDeviceId = "";
    }

    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String sequence, List<String> identifies) {
        return mFrequencyRepository.setTargetsAuth(deviceId, sequence, identifies);
    }

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String sequence) {
        return mFrequencyRepository.getTargetsAuth(deviceId, sequence);
    }

    public MutableLiveData<List<DeviceBean>> getAllDeviceList() {
        return mAllDeviceResult;
    }

    public MutableLiveData<List<DeviceBean>> getDeviceResult() {
        return mSearchResult;
    }

    /**
     * Only a success code updates the lists; any other response leaves both LiveData values
     * unchanged. LiveData.setValue must run on the main thread, so the observable has to deliver
     * its result there.
     */
    public void queryAllDeviceList(BaseRequestParam param, final String intelligent) {
        mFrequencyRepository.getAllDevices(param)
                .subscribe(new Action1<ResponseData<AllDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AllDeviceBean> responseData) {
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            List<DeviceBean> result = filterDevices(responseData, intelligent);
                            mAllDeviceResult.setValue(result);
                            // Refreshes the search result from the new list with an empty keyword,
                            // so it shows every device except the selected one.
                            search("");
                        }
                    }
                });
    }

    private List<DeviceBean> filterDevices(ResponseData<AllDeviceBean> responseData, String target) {
        List<DeviceBean> originData = new ArrayList<>();
        if (responseData.getData().getDeviceList() != null && responseData.getData().getDeviceList().size() > 0) {
            for (DeviceBean deviceBean : responseData.getData().getDeviceList()) {
                // Shared devices are skipped before any type check, so a shared NVR is excluded
                // too.
                if (deviceBean.isSharedDevice()) {
                    continue;
                }
                // For example, with mNeedFilter false an IPC that has the target capability is
                // kept; with it true only NVR and DVR devices remain.
                if (DeviceType.isNvr(deviceBean.getDeviceType()) || DeviceType.isDvr(deviceBean.getDeviceType())) {
                    originData.add(deviceBean);
                } else if (mNeedFilter == false && deviceBean.hasIntelligent(target)) {
                    originData.add(deviceBean);
                }
            }
        }
        return originData;
    }

    public void setSelectedDeviceId(String deviceId) {
        // A null id is stored as empty, so no device is treated as selected.
        if (deviceId == null) {
            mSelectedDeviceId = "";
        } else {
            mSelectedDeviceId = deviceId;
        }
    }

    public void setNeedFilter(boolean needFilter) {
        this.mNeedFilter = needFilter;
    }

    /**
     * The keyword must be non-null. It is compared against lowercased fields without being
     * lowercased itself, so callers must pass lowercase text: "NVR" would not match a device named
     * "nvr01".
     */
    public void search(String keyword) {
        if (!mTempResult.isEmpty()) {
            mTempResult.clear();
        }
        // Before any successful query there is no source list, so an empty result is published.
        if (mAllDeviceResult == null || mAllDeviceResult.getValue() == null) {
            mSearchResult.setValue(mTempResult);
            return;
        }
        if (keyword.equals("")) {
            filterSelectedDevice();
            return;
        }

        // The else-if chain adds each device at most once, even when several of its fields match.
        // The selected device is checked first and so is never listed.
        for (int i = 0; i < mAllDeviceResult.getValue().size(); i++) {
            if (mSelectedDeviceId.equals(mAllDeviceResult.getValue().get(i).getDeviceId())) {
                Timber.d("Selected already, no need to show.");
            } else if (mAllDeviceResult.getValue().get(i).getDeviceName().toLowerCase().contains(keyword)) {
                mTempResult.add(mAllDeviceResult.getValue().get(i));
            } else if (mAllDeviceResult.getValue().get(i).getDeviceId().toLowerCase().contains(keyword)) {
                mTempResult.add(mAllDeviceResult.getValue().get(i));
            } else if (mAllDeviceResult.getValue().get(i).getModel().toLowerCase().contains(keyword)) {
                mTempResult.add(mAllDeviceResult.getValue().get(i));
            } else {
                Timber.d("Unexpected search type");
            }
        }

        mSearchResult.setValue(mTempResult);
    }

    /**
     * Publishes every device except the selected one. It relies on search having cleared
     * mTempResult and checked that the source list is non-null.
     */
    private void filterSelectedDevice() {
        for (int i = 0; i < mAllDeviceResult.getValue().size(); i++) {
            if (mSelectedDeviceId.equals(mAllDeviceResult.getValue().get(i).getDeviceId()) == false) {
                mTempResult.add(mAllDeviceResult.getValue().get(i));
            }
        }

        mSearchResult.setValue(mTempResult);
    }
}
