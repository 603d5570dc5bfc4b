/*
 * Builds AlarmVoiceViewModel for ViewModelProvider and hands it AlarmVoiceRepository.INSTANCE,
 * since its only constructor needs a repository.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;

/**
 * Factory that supplies AlarmVoiceViewModel with the shared repository instance.
 */
public class AlarmVoiceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts AlarmVoiceViewModel's supertypes; any other requested
        // class throws.
        if (modelClass.isAssignableFrom(AlarmVoiceViewModel.class)) {
            //noinspection unchecked
            return (T) new AlarmVoiceViewModel(AlarmVoiceRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
