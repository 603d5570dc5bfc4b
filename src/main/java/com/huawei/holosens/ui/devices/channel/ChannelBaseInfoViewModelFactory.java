/*
 * Creates ChannelBaseInfoViewModel with the shared ChannelBaseInfoRepository when the requested
 * class accepts it, and throws IllegalArgumentException for any other class.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.ChannelBaseInfoRepository;

public class ChannelBaseInfoViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or any other supertype, which then
        // receives a ChannelBaseInfoViewModel.
        if (modelClass.isAssignableFrom(ChannelBaseInfoViewModel.class)) {
            return (T) new ChannelBaseInfoViewModel(ChannelBaseInfoRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
