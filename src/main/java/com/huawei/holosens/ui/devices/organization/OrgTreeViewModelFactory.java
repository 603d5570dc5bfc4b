/*
 * Builds OrganizationTreeViewModel for ViewModelProvider, passing it
 * OrganizationTreeRepository.INSTANCE; OrgTreeFragment uses it in onCreate.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.organization.data.OrganizationTreeRepository;

public class OrgTreeViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any requested class that OrganizationTreeViewModel can be assigned to gets one; other
        // classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(OrganizationTreeViewModel.class)) {
            OrganizationTreeRepository instance = OrganizationTreeRepository.INSTANCE;
            return (T) new OrganizationTreeViewModel(instance);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
