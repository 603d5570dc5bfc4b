package com.huawei.holosens.ui.home.add.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment;
import com.huawei.holosens.ui.home.add.group.fragment.GroupEditFragment;
import com.huawei.holosens.ui.home.add.group.fragment.GroupManagementFragment;

/**
 * Hosts the two group tabs: the list of groups (tap one to change it, or add a group) and, after
 * "edit", the editable list (reorder, delete) saved with "save". The tabs share this screen's
 * GroupManagementViewModel; the group list it loads is handed to the tab on show.
 */
public class GroupManagementActivity extends BaseActivity implements GroupManagementFragment.Callback {
    private GroupManagementViewModel viewModel;
    private GroupManagementFragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management);
        viewModel = SimpleViewModelProvider.provideViewModel(this, GroupManagementViewModel.class);
        viewModel.getGroupListLiveData().observe(this, response -> {
            boolean success = response.isSuccess() && response.getData() != null;
            if (success) {
                viewModel.setGroups(response.getData().getGroups());
            } else {
                showErrorToastIfNeed(response);
            }
            if (currentFragment != null) {
                currentFragment.setLoadingState(success);
            }
        });
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.management, this);
        showFragment(new GroupDisplayFragment());
    }

    private void showFragment(GroupManagementFragment fragment) {
        currentFragment = fragment;
        getTopBarLayout().setRightTextRes(fragment instanceof GroupEditFragment ? R.string.save : R.string.edit);
        getSupportFragmentManager().beginTransaction().replace(R.id.group_fragment_container, (Fragment) fragment)
                .commitNow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_right) {
            if (currentFragment instanceof GroupEditFragment) {
                ((GroupEditFragment) currentFragment).saveGroups();
            } else if (!viewModel.isBusy()) {
                showFragment(new GroupEditFragment());
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof GroupEditFragment) {
            showFragment(new GroupDisplayFragment());
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group settings answer RESULT_OK after a change: the list loads again on resume.
        if (resultCode == RESULT_OK) {
            viewModel.setGroupsEmpty(true);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The tabs report whether the list may be refreshed; this screen has no pull-to-refresh.
    }
}
