/*
 * Shows the groups in a list, with an add-group button and row clicks that open a group's
 * settings. onResume either pushes the view model's groups into the adapter or, when there are
 * none, starts a load. setLoadingState ends that load: it cancels or hides the loading dialog,
 * fills the adapter and clears the requesting flag. That flag lives in the shared view model, and
 * both click paths check it so they do nothing while a load is running.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.GroupSettingActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class GroupDisplayFragment extends GroupManagementFragment {

    public BaseQuickAdapter<Group, BaseViewHolder> adapter;

    /**
     * Posted 300 ms after a load starts, so the loading dialog only appears for loads slower than
     * that; setLoadingState removes it.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingInternal(false, false, 30000L, null);
        }
    };

    // Static accessors used by the add-group click listener class.
    public static BaseActivity getActivityForCheck(GroupDisplayFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getHostActivity(GroupDisplayFragment fragment) {
        return fragment.activity;
    }

    public static void launchGroupSetting(GroupDisplayFragment fragment, Group group) {
        fragment.openGroupSetting(group);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_display;
    }

    @Override
    public void bindView(View view) {
        RecyclerView rlGroups = view.findViewById(R.id.rl_groups);
        rlGroups.setLayoutManager(new LinearLayoutManager(context));
        Button addNewGroup = view.findViewById(R.id.add_new_group);
        // The listener reads this fragment's viewModel, so onAttach must have set it before the
        // button is clicked.
        addNewGroup.setOnClickListener(new GroupDisplayFragment$2(this));

        adapter = createAdapter();
        rlGroups.setAdapter(adapter);
    }

    public final BaseQuickAdapter<Group, BaseViewHolder> createAdapter() {
        BaseQuickAdapter groupAdapter =  new BaseQuickAdapter<Group, BaseViewHolder>(
                R.layout.item_group_display) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Group item) {
                // Each row shows the group name and a device-count summary formatted from
                // getChannelAllocatedCount.
                helper.setText(R.id.group_name, item.getGroupName());
                helper.setText(R.id.group_num_info,
                        GroupDisplayFragment.this.getString(R.string.device_count_summary,
                                item.getChannelAllocatedCount()));
            }
        };

        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                int position) {
                // Row clicks use XClickUtil's fast-click check rather than the aspect used by the
                // add button, and are also ignored while groups are loading.
                if (XClickUtil.isFastClick()) {
                    return;
                }
                if (viewModel.isRequestingGroups()) {
                    return;
                }
                launchGroupSetting(GroupDisplayFragment.this, (Group) groupAdapter.getItem(position));

            }
        });

        return groupAdapter;
    }

    public final void openGroupSetting(Group item) {
        // When the view model reports no groups, the settings screen gets null instead of the
        // adapter's current list.
        if (viewModel.isGroupsEmpty()) {
            GroupSettingActivity.start(activity, 0, item, null);
        } else {
            GroupSettingActivity.start(activity, 0, item, adapter.getData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Display mode turns the host's refresh indicator off; the edit fragment turns it on.
        if (callback != null) {
            callback.setRefreshing(false);
        }

        // Three cases. If groups are available, they are shown and nothing is loaded. If there are
        // none and a request is running, the fragment waits for it. If there are none and nothing
        // is running, execution falls through to start a load.
        if (viewModel.isGroupsEmpty()) {
            if (viewModel.isRequestingGroups()) {
                return;
            }
        } else {
            List<Group> groups = viewModel.getGroups();
            if (ArrayUtil.isEmpty(groups)) {
                if (viewModel.isRequestingGroups()) {
                    return;
                }
            } else {
                // List equality compares elements, so the adapter is reset only when the contents
                // differ.
                if (!Objects.equals(groups, adapter.getData())) {
                    adapter.setList(groups);
                }
                return;
            }
        }

        // Removing before posting leaves a single pending dialog show, even if onResume runs
        // again.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300L);

        // The flag is set before loadGroups, so clicks and later resumes wait until
        // setLoadingState clears it.
        viewModel.setRequestingGroups(true);
        viewModel.loadGroups();

        Timber.d("groups is dirty and try to refresh");
    }

    @Override
    public void setLoadingState(boolean isShowing) {
        // Cancels the delayed dialog if the load ended within 300 ms, then hides any dialog
        // already shown. The adapter is refilled only when isShowing is true, but the requesting
        // flag is cleared in both cases.
        handler.removeCallbacks(refreshRunnable);
        hideLoading();
        if (isShowing) {
            adapter.setList(viewModel.getGroups());
        }
        viewModel.setRequestingGroups(false);
    }
}
