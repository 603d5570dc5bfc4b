/*
 * Builds EnterpriseHomeVM instances for ViewModelProvider, wiring each one to the shared
 * EnterpriseHomeRepository.INSTANCE; any other requested class fails with
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.enterprise.data.EnterpriseHomeRepository;

public class EnterpriseHomeVMFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, which still yields
        // an EnterpriseHomeVM.
        if (modelClass.isAssignableFrom(EnterpriseHomeVM.class)) {
            EnterpriseHomeVM enterpriseHomeVM = new EnterpriseHomeVM(EnterpriseHomeRepository.INSTANCE);
            return (T) enterpriseHomeVM;
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
