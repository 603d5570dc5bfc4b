/*
 * Returns the ViewModel of the given class scoped to the activity, creating it through
 * AndroidViewModelFactory on first request and reusing it afterwards.
 */
package com.huawei.holosens.business;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * SimpleViewModelProvider
 *
 */
public class SimpleViewModelProvider {
    @MainThread
    @NonNull
    public static <T extends ViewModel> T provideViewModel(@NonNull FragmentActivity activity,
                                                           @NonNull Class<T> modelClass) {
        // The application-based factory can build ViewModels with no-argument constructors as well
        // as AndroidViewModel subclasses that take an Application.
        return new ViewModelProvider(activity,
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(modelClass);
    }
}
