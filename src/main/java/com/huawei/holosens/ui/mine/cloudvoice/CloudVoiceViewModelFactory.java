/*
 * Lets ViewModelProvider build a CloudVoiceViewModel backed by the shared
 * CloudVoiceRepository.INSTANCE. Because of the isAssignableFrom check, a request for
 * CloudVoiceViewModel or one of its supertypes gets one, and any other class throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.cloudvoice.data.CloudVoiceRepository;

public class CloudVoiceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(CloudVoiceViewModel.class)) {
            //noinspection unchecked
            return (T) new CloudVoiceViewModel(CloudVoiceRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
