/*
 * Lets ViewModelProvider build ContactViewModel with the shared ContactRepository.INSTANCE;
 * requests for any other class throw IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.ContactRepository;

public class ContactViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts any supertype of ContactViewModel, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(ContactViewModel.class)) {
            return (T) new ContactViewModel(ContactRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
