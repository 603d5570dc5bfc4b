/*
 * Base for the group display and edit fragments. On attach it takes the shared
 * GroupManagementViewModel from a GroupManagementActivity host, and keeps the host as a Callback
 * when it implements one. Subclasses use viewModel from bindView and their click handlers; with
 * any other host it stays null.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.add.group.GroupManagementActivity;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;

import timber.log.Timber;

public abstract class GroupManagementFragment extends BaseFragment {

    public GroupManagementViewModel viewModel;
    public Callback callback;

    public interface Callback {
        void setRefreshing(boolean isRefreshing);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Timber.d("[Group] onAttach *** GroupDisplayFragment");
        if (context instanceof GroupManagementActivity) {
            // Set only once, so a reattach keeps the same view model instance.
            if (viewModel == null) {
                viewModel = SimpleViewModelProvider.provideViewModel((GroupManagementActivity) context, GroupManagementViewModel.class);
            }
        }
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    /**
     * Subclasses hide the loading dialog here and, when the flag is true, refill their list from
     * the view model.
     */
    public abstract void setLoadingState(boolean requesting);
}
