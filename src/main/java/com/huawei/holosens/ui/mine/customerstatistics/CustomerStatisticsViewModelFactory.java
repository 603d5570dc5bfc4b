/*
 * Builds CustomerStatisticsViewModel instances for a ViewModelProvider, giving each one the shared
 * CustomerStatisticsRepo.INSTANCE.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerStatisticsRepo;

public class CustomerStatisticsViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts this view model class or any supertype of it, such as
        // ViewModel; any other requested class throws.
        if (modelClass.isAssignableFrom(CustomerStatisticsViewModel.class)) {
            return (T) new CustomerStatisticsViewModel(CustomerStatisticsRepo.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
