/*
 * Creates every department-management view model this factory knows, handing each the shared
 * OrgDeviceRepository.INSTANCE. It picks the class with a chain of isAssignableFrom checks and
 * casts the new instance to the requested type T.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * ViewModel 工厂类，用于注入 Repository 到 ViewModel.
 */
public class OrgDeviceViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when modelClass is the listed class or one of its supertypes,
        // so the checks run in order and the first match wins.
        if (modelClass.isAssignableFrom(OrgDeviceViewModel.class)) {
            return (T) new OrgDeviceViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(OrgUserDetailViewModel.class)) {
            return (T) new OrgUserDetailViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(DepMemDeviceViewModel.class)) {
            return (T) new DepMemDeviceViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(AddOrgUserSelectViewModel.class)) {
            return (T) new AddOrgUserSelectViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(AddOrgUserViewModel.class)) {
            return (T) new AddOrgUserViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(SearchOrgUserViewModel.class)) {
            return (T) new SearchOrgUserViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(InvitationViewModel.class)) {
            return (T) new InvitationViewModel(OrgDeviceRepository.INSTANCE);
        }
        // A class that matches none of the checks ends in this exception instead of a null return.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
