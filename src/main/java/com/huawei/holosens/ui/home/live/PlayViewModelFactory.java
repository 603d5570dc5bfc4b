/*
 * Creates the play screen's view models for a ViewModelProvider and picks the type by
 * assignability. MultiViewViewModel gets the shared repository singletons, and any unmatched class
 * throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.live;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.home.data.SwitchPlayRepository;

/**
 * 播放viewModel 创建工厂
 *
 */
public class PlayViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Because the test is isAssignableFrom, a request for a supertype matches too: asking for
        // ViewModel itself returns a PlayViewModel.
        if (modelClass.isAssignableFrom(PlayViewModel.class)) {
            return (T) new PlayViewModel();
        } else if (modelClass.isAssignableFrom(PerimeterViewModel.class)) {
            return (T) new PerimeterViewModel();
        } else if (modelClass.isAssignableFrom(MultiViewViewModel.class)) {
            return (T) new MultiViewViewModel(SwitchPlayRepository.INSTANCE, DeviceDetailRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
