/*
 * Lets ViewModelProvider build DiscoveryViewModel backed by the shared
 * DiscoveryRepository.INSTANCE.
 */
package com.huawei.holosens.ui.discovery;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.discovery.data.DiscoveryRepository;

public class DiscoveryViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This accepts DiscoveryViewModel or any supertype of it, which makes the unchecked cast
        // hold; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DiscoveryViewModel.class)) {
            return (T) new DiscoveryViewModel(DiscoveryRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
