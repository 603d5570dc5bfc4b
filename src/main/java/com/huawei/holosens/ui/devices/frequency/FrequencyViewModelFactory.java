/*
 * ViewModel factory for the frequency screens. create tests the requested class against six
 * ViewModel types in a fixed order and builds the first match with the shared
 * FrequencyRepository.INSTANCE. Any other class ends in IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.frequency;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.frequency.analyze.FrequencyViewModel;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailViewModel;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrViewModel;
import com.huawei.holosens.ui.devices.frequency.device.SelectDeviceViewModel;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupViewModel;
import com.huawei.holosens.ui.devices.frequency.info.FrequencyBasicInfoViewModel;

public class FrequencyViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is also true when modelClass is a supertype of the listed class. So a
        // request for ViewModel.class itself matches this first check and returns a
        // SelectDeviceViewModel.
        if (modelClass.isAssignableFrom(SelectDeviceViewModel.class)) {
            // The unchecked cast holds because the new instance is always of a subtype of
            // modelClass.
            return (T) new SelectDeviceViewModel(FrequencyRepository.INSTANCE);
        }

        if (modelClass.isAssignableFrom(FrequencyNvrViewModel.class)) {
            return (T) new FrequencyNvrViewModel(FrequencyRepository.INSTANCE);
        }

        if (modelClass.isAssignableFrom(PeopleGroupViewModel.class)) {
            return (T) new PeopleGroupViewModel(FrequencyRepository.INSTANCE);
        }

        if (modelClass.isAssignableFrom(FrequencyViewModel.class)) {
            return (T) new FrequencyViewModel(FrequencyRepository.INSTANCE);
        }

        if (modelClass.isAssignableFrom(FrequencyDetailViewModel.class)) {
            return (T) new FrequencyDetailViewModel(FrequencyRepository.INSTANCE);
        }

        if (modelClass.isAssignableFrom(FrequencyBasicInfoViewModel.class)) {
            return (T) new FrequencyBasicInfoViewModel(FrequencyRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
