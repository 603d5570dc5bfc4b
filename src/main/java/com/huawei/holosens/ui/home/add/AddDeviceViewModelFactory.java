/*
 * Builds AddDeviceViewModel with the shared AddDeviceRepository instance for ViewModelProvider and
 * rejects any other requested class.
 */
package com.huawei.holosens.ui.home.add;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.add.data.AddDeviceRepository;

public class AddDeviceViewModelFactory extends BaseViewModel implements ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also passes for supertypes, so asking for ViewModel.class still gets an
        // AddDeviceViewModel.
        if (modelClass.isAssignableFrom(AddDeviceViewModel.class)) {
            AddDeviceRepository repository = AddDeviceRepository.INSTANCE;
            return (T) new AddDeviceViewModel(repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
