/*
 * Supplies ViewModelProvider with DeviceInfoViewModel instances wired to the shared
 * DevInfoRepository.INSTANCE.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.add.deviceInfo.data.DevInfoRepository;

public class DeviceInfoViewModelFactory extends BaseViewModel implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True when modelClass is DeviceInfoViewModel or one of its supertypes; any other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DeviceInfoViewModel.class)) {
            return (T) new DeviceInfoViewModel(DevInfoRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
