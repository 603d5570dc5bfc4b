/*
 * Edit mode for groups: a list whose rows can be dragged to reorder and deleted, plus a save
 * action. A delete or save records a named operation in the view model ("is_deleting" or
 * "is_saving"), schedules the loading dialog for 300 ms later and sends its request. Observers
 * registered in bindView receive each result, cancel the pending dialog, and handle the result
 * either at once or from the dialog's dismiss callback. While any operation is pending, new
 * deletes and saves are ignored. bindView must have run first, since it creates the adapter and
 * the observers.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.dialog.OptionDialog;
import com.huawei.holosens.ui.home.adapter.GroupEditAdapter;
import com.huawei.holosens.ui.home.add.group.ItemDragListener;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action0;

import timber.log.Timber;

public class GroupEditFragment extends GroupManagementFragment implements GroupEditAdapter.Callback {

    public GroupEditAdapter adapter;

    /**
     * Posted 300 ms after a delete or save starts, and removed by the result observers when the
     * response arrives.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingInternal(false, false, 30000L, null);
        }
    };

    // Static accessors used by the result observers.
    public static Runnable getRefreshRunnable(GroupEditFragment fragment) {
        return fragment.refreshRunnable;
    }

    public static Handler getHandlerForSave(GroupEditFragment fragment) {
        return fragment.handler;
    }

    public static void showDeleteError(GroupEditFragment fragment, ResponseData data, String message) {
        fragment.handleResponseError(data, message);
    }

    public static Context getContextForDeleteFailed(GroupEditFragment fragment) {
        return fragment.context;
    }

    public static Context getContextForDeleteSuccess(GroupEditFragment fragment) {
        return fragment.context;
    }

    public static boolean isLoadingShowingForDelete(GroupEditFragment fragment) {
        return fragment.isLoadingShowing();
    }

    public static void deleteGroupOf(GroupEditFragment fragment, Group group) {
        fragment.deleteGroup(group);
    }

    public static void showSaveError(GroupEditFragment fragment, ResponseData data, String message) {
        fragment.handleResponseError(data, message);
    }

    public static Context getContextForSaveError(GroupEditFragment fragment) {
        return fragment.context;
    }

    public static Context getContextForSaveSuccess(GroupEditFragment fragment) {
        return fragment.context;
    }

    public static GroupEditAdapter getAdapter(GroupEditFragment fragment) {
        return fragment.adapter;
    }

    public static BaseActivity getActivityForCheck(GroupEditFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getActivityForBack(GroupEditFragment fragment) {
        return fragment.activity;
    }

    public static boolean isLoadingShowingForSave(GroupEditFragment fragment) {
        return fragment.isLoadingShowing();
    }

    public static Handler getHandlerForDelete(GroupEditFragment fragment) {
        return fragment.handler;
    }

    @Override
    public void setLoadingState(boolean isShowing) {
        // Unlike the display fragment, this cancels no delayed dialog and clears no requesting
        // flag: it only hides the dialog and, when isShowing is true, reloads the list from the
        // view model.
        hideLoading();
        if (isShowing) {
            adapter.setList(viewModel.getGroups());
        }
    }

    public final GroupEditAdapter createAdapter() {
        return new GroupEditAdapter(this);
    }

    @Override
    public void onDeleteClick(Group group) {
        // A pending save or delete blocks new deletes, so at most one of these requests is in
        // flight.
        if (viewModel.hasPendingOperation()) {
            return;
        }
        // Guards against a repeated tap on a row whose delete has already removed it from the
        // adapter.
        if (!adapter.getData().contains(group)) {
            Timber.d("ignore group delete operation because it has been deleted, id = %s", group.getGroupId());
            return;
        }
        // An empty group is deleted at once. A group that holds devices first needs confirmation
        // in a dialog that names the default group.
        if (group.getChannelAllocatedCount() == 0) {
            deleteGroup(group);
            return;
        }
        OptionDialog.newInstance(
                StringUtils.getString(R.string.tips_delete_group, group.getGroupName(),
                        viewModel.getDefaultGroup().getGroupName()),
                ResUtils.getString(R.string.delete))
                .setDoneListener(new Action0() {
                    @Override
                    public void call() {
                        deleteGroupOf(GroupEditFragment.this, group);
                    }
                }).show(getChildFragmentManager(), "OptionDialog");
    }

    public final void deleteGroup(Group group) {
        Timber.d("try to delete group, id = %s", group.getGroupId());
        // Removing before posting leaves a single pending dialog show. The request below passes
        // the default group's id along with the id of the group being deleted.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300L);
        // The operation must be recorded before the request, so that onDeleteClick and saveGroups
        // see it; the delete observer removes it.
        viewModel.addOperation("is_deleting");
        viewModel.deleteGroup(group.getGroupId(), viewModel.getDefaultGroup().getGroupId());
    }

    public final void observeResults() {
        viewModel.getSaveResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> response) {
                // The response has arrived, so a dialog that hasn't been shown yet must not
                // appear.
                getHandlerForSave(GroupEditFragment.this).removeCallbacks(getRefreshRunnable(GroupEditFragment.this));
                Action0 action = new Action0() {
                    @Override
                    public void call() {
                        GroupEditFragment.this.viewModel.removeOperation("is_saving");
                        // On error the operation is already cleared and the shared error handler
                        // shows the message; the list is left unchanged.
                        if (response.hasError()) {
                            GroupEditFragment fragment = GroupEditFragment.this;
                            showSaveError(fragment, response, fragment.getString(R.string.save_error));
                            return;
                        }
                        if (response.isDataNull()) {
                            ToastUtils.showToastRes(getContextForSaveError(GroupEditFragment.this), R.string.save_error);
                            return;
                        }
                        // The success path runs only when the response's client id matches
                        // AppUtils.getClientId(). It then copies the adapter's order into the view
                        // model and its cache and leaves the screen; with any other id, only the
                        // operation is cleared.
                        if (TextUtils.equals(AppUtils.getClientId(), response.getData().getClientId())) {
                            ToastUtils.showToastRes(getContextForSaveSuccess(GroupEditFragment.this), R.string.save_success);
                            GroupEditFragment fragment = GroupEditFragment.this;
                            fragment.viewModel.setGroups(getAdapter(fragment).getData());
                            fragment.viewModel.updateCachedGroups(getAdapter(fragment).getData());
                            // Back navigation happens only while the fragment still has a host
                            // activity.
                            if (getActivityForCheck(GroupEditFragment.this) != null) {
                                getActivityForBack(GroupEditFragment.this).onBackPressed();
                            }
                        }
                    }
                };
                // The result handler runs at once when no loading dialog is showing.
                if (!isLoadingShowingForSave(GroupEditFragment.this)) {
                    action.call();
                }
                // Hides the dialog and runs the result handler from its dismiss callback.
                GroupEditFragment.this.hideLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        action.call();
                    }
                });
            }
        });
        viewModel.getDeleteResult().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> response) {
                getHandlerForDelete(GroupEditFragment.this).removeCallbacks(getRefreshRunnable(GroupEditFragment.this));
                Action0 action = new Action0() {
                    @Override
                    public void call() {
                        GroupEditFragment.this.viewModel.removeOperation("is_deleting");
                        if (response.hasError()) {
                            GroupEditFragment fragment = GroupEditFragment.this;
                            showDeleteError(fragment, response, fragment.getString(R.string.delete_failed));
                            return;
                        }
                        // A successful delete must return a non-empty group id; anything else
                        // falls through to the failure toast.
                        if (!response.isDataNull() && !TextUtils.isEmpty(response.getData().getGroupId())) {
                            ToastUtils.showToastRes(getContextForDeleteSuccess(GroupEditFragment.this), R.string.delete_success);
                            // removeGroupById returns the removed group; when it returns null, the
                            // device counts are left untouched.
                            Group group = getAdapter(GroupEditFragment.this)
                                    .removeGroupById(response.getData().getGroupId());
                            if (group == null) {
                                return;
                            }
                            // Devices of the deleted group move to the default group.
                            Group defaultGroup = GroupEditFragment.this.viewModel.getDefaultGroup();
                            // For example, if the default group had 3 devices and the deleted
                            // group had 5, the default group shows 8 after the refresh below.
                            defaultGroup.setChannelAllocatedCount(
                                    defaultGroup.getChannelAllocatedCount() + group.getChannelAllocatedCount());
                            getAdapter(GroupEditFragment.this).notifyDataSetChanged();
                            GroupEditFragment.this.viewModel.setGroupsChanged(true);
                            return;
                        }
                        ToastUtils.showToastRes(getContextForDeleteFailed(GroupEditFragment.this), R.string.delete_failed);
                    }
                };
                // The delete handler runs now if no dialog is showing; otherwise it waits until
                // the dialog is dismissed.
                if (!isLoadingShowingForDelete(GroupEditFragment.this)) {
                    action.call();
                    return;
                }
                GroupEditFragment.this.hideLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        action.call();
                    }
                });
            }
        });
    }

    public void saveGroups() {
        if (viewModel.hasPendingOperation()) {
            return;
        }
        // An empty list is never sent; the user gets a data-error toast instead.
        if (ArrayUtil.isEmpty(adapter.getData())) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300L);
        // Recorded before the request is sent; the save observer removes it when the result
        // arrives.
        viewModel.addOperation("is_saving");
        viewModel.saveGroups(adapter.getData());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            // Edit mode turns the host's refresh indicator on, the reverse of display mode.
            callback.setRefreshing(true);
        }
    }

    @Override
    public void bindView(View view) {
        RecyclerView rlGroups = view.findViewById(R.id.rl_groups);
        rlGroups.setLayoutManager(new LinearLayoutManager(context));
        adapter = createAdapter();
        // The list starts from the view model's current groups, and reordering and deletes then
        // change the adapter's data.
        adapter.setList(viewModel.getGroups());
        rlGroups.setAdapter(adapter);
        // ItemDragListener, attached through ItemTouchHelper, lets rows be dragged to reorder the
        // adapter's data.
        ItemDragListener listener = new ItemDragListener(adapter);
        new ItemTouchHelper(listener).attachToRecyclerView(rlGroups);
        // The observers use this fragment as lifecycle owner, and must exist before any save or
        // delete result is posted.
        observeResults();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_edit;
    }
}
