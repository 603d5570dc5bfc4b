/*
 * Builds OrganizationViewModel instances wired to the shared OrganizationRepository.INSTANCE for
 * ViewModelProvider.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.organization.data.OrganizationRepository;

public class OrganizationViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts OrganizationViewModel or any supertype of it; any other class
        // gets IllegalArgumentException.
        if (modelClass.isAssignableFrom(OrganizationViewModel.class)) {
            return (T) new OrganizationViewModel(OrganizationRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
