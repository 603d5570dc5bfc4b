/*
 * Shows the settings screen for one device group: its name, the channels in it, and actions to
 * rename the group, delete it, move channels to another group, or open a channel's detail page.
 * The group arrives in the launching Intent with an optional list of all groups, and the list is
 * fetched on demand when absent. Every action first checks the single operation tag held by
 * GroupManagementViewModel, so only one runs at a time. LiveData observers registered in onCreate
 * take each reply, dismiss any loading dialog, then update the list or close the screen. Clicks
 * pass a single-click guard, and on back the result code reports whether anything changed.
 */
package com.huawei.holosens.ui.home.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.dialog.OptionDialog;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.addgroup.GroupDeviceAdapter;
import com.huawei.holosens.ui.home.addgroup.GroupDeviceFragment;
import com.huawei.holosens.ui.home.addgroup.SelectTransferDeviceActivity;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.LoadingProgressView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class GroupSettingActivity extends BaseActivity {
    /**
     * Static join-point descriptor for onTransferDeviceClick, built once by createPointcuts and
     * combined with the target and clicked view in Factory.makeJP on every click.
     */
    public static JoinPoint.StaticPart onTransferDeviceClickPoint;

    public static JoinPoint.StaticPart onClickPoint;

    public TextView groupNameText;

    public TextView transferDeviceText;

    public RelativeLayout resultLayout;

    public RelativeLayout emptyLayout;

    public LoadingProgressView loadingView;

    public SmartRefreshLayout refreshLayout;

    public GroupDeviceAdapter deviceAdapter;

    public GroupManagementViewModel viewModel;

    /**
     * All groups of the account; null or empty means not loaded yet, which is the condition
     * runAfterGroupsLoaded checks before fetching.
     */
    public List<Group> groupList;

    public Group group;

    public RenameDialog renameDialog;

    /**
     * Set by a successful rename, transfer or delete, by opening a detail page or the transfer
     * screen, and when no group list was passed in; onBackPressed turns it into RESULT_OK.
     */
    public boolean dataChanged;

    /**
     * True when an empty group is deleted outright, false when the user picked a group to receive
     * its channels; observeDeleteResult reads and clears it to pick the delete or transfer toast.
     */
    public boolean deleteRequested;

    // Posted with a delay so the loading dialog only appears for operations that take a while
    public final Runnable loadingTimeoutRunnable = this::startLoadingWithTimeout;

    /**
     * Shared display settings for the two pickers that list the other groups as targets.
     */
    public final OptionDialog.DisplayConfig dialogConfig = new OptionDialog.DisplayConfig(false, 6);

    static {
        // Runs when the class loads, so both join-point descriptors exist before the first click
        // reaches onClick or onTransferDeviceClick.
        createPointcuts();
    }

    /**
     * Describes onTransferDeviceClick and onClick by declaring class, name, parameter type and
     * return type; the advice methods later ask the signature for the reflected Method, so these
     * strings must keep matching the real methods for the annotation checks to see them.
     */
    public static void createPointcuts() {
        Factory factory = new Factory("GroupSettingActivity.java", GroupSettingActivity.class);
        onTransferDeviceClickPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onTransferDeviceClick",
                        "com.huawei.holosens.ui.home.add.group.GroupSettingActivity", "android.view.View",
                        "view", "", "void"), 546);
        onClickPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.add.group.GroupSettingActivity", "android.view.View", "v",
                        "", "void"), 836);
    }

    /**
     * Puts the group under "data" and adds "group_list" only for a non-empty list, so onCreate
     * gets null and fetches the list itself; the result comes back to the caller under
     * requestCode.
     */
    public static void start(@NonNull Activity activity, int requestCode, @NonNull Group group,
                             @Nullable List<Group> groups) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra("data", group);
        if (!ArrayUtil.isCollectionEmpty(groups)) {
            intent.putExtra("group_list", (Serializable) groups);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_group);
        getTopBarLayout().setTitle(R.string.group_setting);
        getTopBarLayout().setRightText(getString(R.string.delete));

        // A missing group shows a toast and finishes; the return keeps initViews from reading
        // group.getGroupName() on null.
        group = (Group) getIntent().getSerializableExtra("data");
        if (group == null) {
            ToastUtils.showToastRes(this, R.string.data_error);
            finish();
            return;
        }

        // May be null when start() received no groups; the screen then works with an empty list
        // until runAfterGroupsLoaded or onResume fetches one.
        groupList = (List<Group>) getIntent().getSerializableExtra("group_list");
        viewModel = SimpleViewModelProvider.provideViewModel(this, GroupManagementViewModel.class);
        viewModel.selectCurrentGroup(groupList);

        // Without a passed-in list the caller gets RESULT_OK even if the user edits nothing.
        if (ArrayUtil.isCollectionEmpty(groupList)) {
            dataChanged = true;
        }

        initViews();
        initObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGroupData();
        updateTransferButtonState();
        loadGroupDevices(true);
        // Still no group list: shows the blocking loader and asks the view model to load groups,
        // whose reply arrives through observeGroupList.
        if (ArrayUtil.isCollectionEmpty(groupList)) {
            startLoadingWithTimeout();
            viewModel.loadGroups();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache kept by GroupDeviceFragment when this screen goes away.
        GroupDeviceFragment.clearCache(true);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while an operation tag is set, so the user cannot leave in the middle
        // of a delete, transfer or jump; result handlers, refreshGroupData or the loader timeout
        // clear the tag.
        if (viewModel.hasPerformingOperation()) {
            return;
        }
        setResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Leaves the tag alone while a loading dialog is up, since its request is still running;
     * otherwise it clears whatever tag an earlier jump left behind.
     */
    public final void refreshGroupData() {
        if (isLoadingShowing()) {
            return;
        }
        viewModel.clearPerformingOperation();
    }

    /**
     * Builds a runtime join point with the clicked view as its only argument and routes it through
     * the single-click check; the real work is in onTransferClicked.
     */
    public void onTransferDeviceClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onTransferDeviceClickPoint, this, this, view);
        onTransferClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Single-click advice: ignores fast repeated clicks before running the transfer click
    public static final void onTransferClickAspect(GroupSettingActivity activity, View view, JoinPoint joinPoint,
                                                   SingleClickAspect aspect,
                                                   ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // Takes the first View among the join-point arguments; with none, the click is dropped
        // without running the handler.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class<?> declaringClass = null;
        SingleClick annotation;
        long interval;
        // A @SingleClick annotation supplies the interval and, when forwarding is allowed, the
        // declaring class passed to the double-click check; without it the interval is 1000 ms.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // @IgnoreClick skips the timing check, and so does a method that cannot be resolved; in
        // both cases the handler always runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onTransferClicked(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the handler is rethrown as an unchecked IllegalStateException
                // carrying the full stack text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Gated by the operation tag and by a loaded group list, then sets the tag
     * "is_preparing_for_jump", asks for the channel list and opens SelectTransferDeviceActivity
     * once the reply arrives on the main thread.
     */
    public static final void onTransferClicked(GroupSettingActivity activity, View view, JoinPoint joinPoint) {
        if (activity.viewModel.hasPerformingOperation()) {
            return;
        }
        activity.runAfterGroupsLoaded(() -> {
            // With one group or none there is nowhere to move channels, so a data error toast is
            // shown instead of the jump.
            if (activity.groupList.size() <= 1) {
                activity.showToastRes(R.string.data_error);
                return;
            }

            // Removing before posting keeps repeated taps from queuing two loaders; the loader
            // shows only if the reply takes longer than 1000 ms.
            activity.handler.removeCallbacks(activity.loadingTimeoutRunnable);
            activity.handler.postDelayed(activity.loadingTimeoutRunnable, 1000L);
            activity.viewModel.setPerformingOperation("is_preparing_for_jump");
            activity.viewModel.requestChannelList().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                // Ignores replies that arrive after the tag was cleared, for example by the loader
                // timeout or by refreshGroupData in onResume.
                if (activity.viewModel.isPerformingOperation("is_preparing_for_jump")) {
                    // A code 10001 reply returns before the pending loader is cancelled, so the
                    // loader can still appear.
                    if (data.getCode() == 10001) {
                        return;
                    }
                    activity.handler.removeCallbacks(activity.loadingTimeoutRunnable);
                    Action0 action = () -> {
                        activity.dataChanged = true;
                        SelectTransferDeviceActivity.startWithGroup(activity, activity.group.getGroupId());
                    };
                    // If the loader already appeared, the jump is handed to
                    // dismissLoadingWithListener and runs from its listener; otherwise it runs at
                    // once.
                    if (activity.isLoadingShowing()) {
                        activity.dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                            @Override
                            public void onRetry() {
                                action.call();
                            }
                        });
                    } else {
                        action.call();
                    }
                }
            });
        });
    }

    public void initViews() {
        // Reuses the add-group layout, so its device picker row and add button are hidden here.
        findViewById(R.id.rl_select_device).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        groupNameText = findViewById(R.id.tv_group_name);
        groupNameText.setText(group.getGroupName());

        transferDeviceText = findViewById(R.id.tv_transfer_device);
        // The default group keeps a grey delete label; showDeleteGroupDialog also refuses it.
        if (group.isDefault()) {
            getTopBarLayout().setRightTextColor(R.color.gray_text);
        }

        findViewById(R.id.rl_loading_or_show_result).setVisibility(View.VISIBLE);

        TextView emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(ResUtils.getString(R.string.no_device));

        loadingView = findViewById(R.id.loading_progress_view);
        resultLayout = findViewById(R.id.rl_result);
        emptyLayout = findViewById(R.id.rl_empty);

        RecyclerView recyclerView = findViewById(R.id.rv_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.setHasFixedSize(true);
        deviceAdapter = new GroupDeviceAdapter(currentActivity, 2);
        recyclerView.setAdapter(deviceAdapter);
        // A tapped channel opens the option sheet; selection counts are not used on this screen.
        deviceAdapter.setOnItemClickListener(new GroupDeviceAdapter.OnItemClickListener() {
            @Override
            public void onChannelClick(Channel channel) {
                showChannelOptions(channel);
            }

            @Override
            public void onSelectedCountChanged(int count) {
            }
        });

        initRefreshLayout();
    }

    public final void initObservers() {
        observeGroupList();
        observeChannelList();
        observeRenameResult();
        observeTransferResult();
        observeDeleteResult();
    }

    public final void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        ClassicsHeader refreshHeader = new ClassicsHeader(this);
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);
        // Pull-to-refresh reloads channels without the full-screen spinner, and observeChannelList
        // ends the refresh animation; load-more and over-scroll are turned off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadGroupDevices(false);
            }
        });
    }

    public final void observeGroupList() {
        viewModel.getGroupListLiveData().observe(this, data -> {
            // Loads started from onResume pass no follow-up action; callers that need one use
            // runAfterGroupsLoaded.
            processGroupListResult(data, null);
        });
    }

    /**
     * Always dismisses the loader first and decides in its callback: an error toast, a toast for a
     * missing or empty list, or else the new list is stored, the current group re-selected, the
     * transfer button updated and postAction run. postAction runs only on success, so a deferred
     * action is dropped when loading fails.
     */
    public final void processGroupListResult(ResponseData<GroupListBean> data, @Nullable Action0 postAction) {
        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                if (data.hasError()) {
                    showErrorToastIfNeed(data);
                } else if (data.isDataNull() || ArrayUtil.isCollectionEmpty(data.getData().getGroups())) {
                    ToastUtils.showToastRes(currentActivity, R.string.group_list_data_error);
                } else {
                    groupList = data.getData().getGroups();
                    viewModel.selectCurrentGroup(groupList);
                    updateTransferButtonState();
                    if (postAction != null) {
                        postAction.call();
                    }
                }
            }
        });
    }

    public final void observeChannelList() {
        viewModel.getChannelListLiveData().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                // Code 10001 replies are skipped entirely, leaving any pull-to-refresh running.
                if (data.getCode() == 10001) {
                    return;
                }

                refreshLayout.finishRefresh();

                // An error clears the list to the empty view; missing data becomes an empty list
                // and shows the empty view through updateChannelList.
                if (data.hasError()) {
                    showErrorToastIfNeed(data);
                    showEmptyStateView();
                } else {
                    List<Channel> channels = (data.isDataNull() || ArrayUtil.isCollectionEmpty(
                            data.getData().getChannels())) ? Collections.emptyList() : data.getData().getChannels();
                    updateChannelList(channels);
                }
            }
        });
    }

    public final void updateChannelList(List<Channel> channels) {
        // Hides the spinner before choosing between the empty view and the adapter, then rechecks
        // the transfer button.
        setLoadingState(false);
        if (ArrayUtil.isCollectionEmpty(channels)) {
            showEmptyStateView();
        } else {
            emptyLayout.setVisibility(View.GONE);
            deviceAdapter.setChannels(channels);
        }
        updateTransferButtonState();
    }

    public void onGroupNameRlClicked(View view) {
        // Ignored while another operation runs; the dialog is built on the first call only and
        // reused.
        if (viewModel.hasPerformingOperation()) {
            return;
        }
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this);
            // Names are limited to 13 characters; the pattern accepts CJK ideographs, ASCII
            // letters and digits, hyphen, underscore, half- and full-width parentheses, comma,
            // period, full-width comma and space.
            renameDialog.setDialogTitle(ResUtils.getString(R.string.modify_group_name))
                    .setEmptyWarning(ResUtils.getString(R.string.device_edit_name_empty_info))
                    .setHint(ResUtils.getString(R.string.enter_self_defined_name))
                    .setMaxLength(13)
                    .setLengthWarning(StringUtils.format(R.string.scene_name_limit_tip,
                            ResUtils.getString(R.string.add_group_name), 13))
                    .setPattern("^[\\u4e00-\\u9fa5a-zA-Z0-9-_\uff08\uff09(),.\uff0c ]{1,13}$")
                    .setPatternWarning(StringUtils.format(R.string.scene_name_regular_tip,
                            ResUtils.getString(R.string.add_group_name)))
                    .setBackgroundRes(R.drawable.shape_black_0f_radius_4dp)
                    .setShowInputCount(true)
                    .setConfirmAction(new Action1<String>() {
                        @Override
                        public void call(String name) {
                            // The typed name is read back from the dialog in renameGroupAction
                            // rather than taken from this callback's argument.
                            renameGroupAction();
                        }
                    });
        }

        // Stops a second tap from showing the dialog again while it is open.
        if (renameDialog.isShowing()) {
            return;
        }

        // Pre-fills the name currently displayed, which after a rename is the server-confirmed
        // name.
        renameDialog.setOriginalText(groupNameText.getText().toString());
        renameDialog.show();
    }

    /**
     * Waits for the group list, rejects a name used by another group, then closes the dialog,
     * shows the loader at once and sends the rename; unlike delete and transfer it sets no
     * operation tag.
     */
    public final void renameGroupAction() {
        String name = renameDialog.getInputText();
        runAfterGroupsLoaded(new Action0() {
            @Override
            public void call() {
                if (isGroupNameDuplicate(name)) {
                    ToastUtils.showToastRes(currentActivity, R.string.repeated_name);
                } else {
                    renameDialog.dismiss();
                    startLoadingWithTimeout();
                    viewModel.updateGroupName(group.getGroupId(), name);
                }
            }
        });
    }

    public final void observeRenameResult() {
        viewModel.getRenameResultLiveData().observe(this, new Observer<ResponseData<String>>() {
            @Override
            public void onChanged(ResponseData<String> result) {
                dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onRetry() {
                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                        } else if (result.isDataNull() || TextUtils.isEmpty(result.getData())) {
                            ToastUtils.showToastRes(currentActivity, R.string.modify_failed);
                        } else {
                            dataChanged = true;
                            ToastUtils.showToastRes(currentActivity, R.string.modify_success);
                            groupNameText.setText(result.getData());
                        }
                    }
                });
            }
        });
    }

    public final void startLoadingWithTimeout() {
        // Shows the blocking loader with a 30000 ms limit and passes clearPerformingOperation as
        // its callback; observers that check the tag then ignore replies arriving after it is
        // cleared.
        showLoadingFull(false, 30000L, 0L, "", viewModel::clearPerformingOperation);
    }

    /**
     * Blue text means the transfer entry can be used, grey means it is disabled.
     */
    public final void setTransferEnabled(boolean enabled) {
        transferDeviceText.setEnabled(enabled);
        if (enabled) {
            transferDeviceText.setTextColor(ResUtils.getColor(R.color.customer_blue_1));
        } else {
            transferDeviceText.setTextColor(ResUtils.getColor(R.color.gray_text));
        }
    }

    /**
     * Blocked while an operation runs and for the default group. With the list loaded, an empty
     * group is deleted with the current group as target; otherwise the user picks one of the other
     * groups to receive its channels, and deleteGroup runs with that choice.
     */
    public final void showDeleteGroupDialog() {
        if (viewModel.hasPerformingOperation()) {
            return;
        }

        if (group.isDefault()) {
            return;
        }

        runAfterGroupsLoaded(new Action0() {
            @Override
            public void call() {
                if (deviceAdapter.getItemCount() == 0) {
                    deleteRequested = true;
                    deleteGroup(viewModel.getCurrentGroup());
                } else {
                    deleteRequested = false;
                    OptionDialog.newListInstanceWithConfig(getOtherGroupsList(),
                            ResUtils.getString(R.string.tip_ask_to_delete_group),
                            dialogConfig).setTextFunction(Group::getGroupName)
                            .setSelectListener(GroupSettingActivity.this::deleteGroup)
                            .show(getSupportFragmentManager(), "OptionDialog");
                }
            }
        });
    }

    public final void observeDeleteResult() {
        viewModel.getGroupDetailLiveData().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {

            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> result) {
                // The reply has arrived, so a loader not yet shown is cancelled.
                handler.removeCallbacks(loadingTimeoutRunnable);

                // Copied and reset before the action runs, because the action may wait for the
                // loader to close.
                boolean currentDeleteStatus = deleteRequested;
                deleteRequested = false;

                Action0 action = new Action0() {

                    @Override
                    public void call() {
                        // The tag is reset before the success path calls onBackPressed, which
                        // returns early while any operation tag is set.
                        viewModel.resetOperationIfMatches("is_deleting");

                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                        } else if (result.getData() == null || TextUtils.isEmpty(result.getData().getGroupId()) ||
                                TextUtils.isEmpty(result.getData().getSceneId())) {
                            ToastUtils.showToastRes(currentActivity, R.string.data_error);
                        } else {
                            dataChanged = true;

                            if (currentDeleteStatus) {
                                ToastUtils.showToastRes(currentActivity, R.string.delete_success);
                            } else {
                                ToastUtils.showToastRes(currentActivity, R.string.transfer_success);
                            }

                            // Leaves the screen; dataChanged is true here, so the caller gets
                            // RESULT_OK.
                            GroupSettingActivity.this.onBackPressed();
                        }
                    }
                };

                if (isLoadingShowing()) {
                    dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onRetry() {
                            action.call();
                        }
                    });
                } else {
                    action.call();
                }
            }
        });
    }

    /**
     * Starts the loader after 300 ms, tags the work "is_deleting", and asks the view model to
     * delete this group, moving its channels to toGroup.
     */
    public final void deleteGroup(Group toGroup) {
        handler.removeCallbacks(loadingTimeoutRunnable);
        handler.postDelayed(loadingTimeoutRunnable, 300L);
        viewModel.setPerformingOperation("is_deleting");

        viewModel.loadGroupDetail(group.getGroupId(), toGroup.getGroupId());
    }

    public final void updateTransferButtonState() {
        // Transfer needs at least two groups and channels in this group as reported by SqlUtil;
        // e.g. three groups and a group holding channels give a blue, enabled entry.
        if (ArrayUtil.isCollectionEmpty(groupList) || groupList.size() <= 1) {
            setTransferEnabled(false);
        } else {
            setTransferEnabled(SqlUtil.hasChannelsInGroup(group));
        }
    }

    /**
     * Compares the name with every other group by exact TextUtils.equals, skipping this group by
     * id, so keeping the current name is allowed. groupList must be loaded first; callers run this
     * inside runAfterGroupsLoaded.
     */
    public final boolean isGroupNameDuplicate(String name) {
        for (Group g : groupList) {
            if (TextUtils.equals(g.getGroupId(), group.getGroupId())) {
                continue;
            }

            if (TextUtils.equals(g.getGroupName(), name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
        handleTitleBarClickAspect(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Single-click advice: ignores fast repeated clicks before running the title bar click
    public static final void handleTitleBarClickAspect(GroupSettingActivity activity, View v, JoinPoint joinPoint,
                                                       SingleClickAspect aspect,
                                                       ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class<?> declaringClass = null;
        SingleClick annotation;
        long interval;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleTitleBarClick(activity, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The left title-bar area acts as back and the right area, labelled delete, opens the delete
     * flow; other ids do nothing.
     */
    public static final void handleTitleBarClick(GroupSettingActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.event_track_fl_right) {
            activity.showDeleteGroupDialog();
        }
    }

    /**
     * Builds the option list for a tapped channel: transfer only when another group exists, then
     * channel or device detail chosen by the parent device type.
     */
    public final void showChannelOptions(Channel channel) {
        if (viewModel.hasPerformingOperation()) {
            return;
        }

        runAfterGroupsLoaded(new Action0() {

            @Override
            public void call() {
                List<Action> actions = new ArrayList<>();
                if (groupList.size() > 1) {
                    actions.add(Action.TRANSFER_GROUP);
                }
                actions.add(Action.fromParentDeviceType(channel.getParentDeviceType()));

                OptionDialog.newListInstance(actions, channel.getChannelName())
                        .setTextFunction(Action::getLabel).setSelectListener(action -> onChannelAction(channel, action))
                        .show(getSupportFragmentManager(), "OptionDialog");
            }
        });
    }

    public final void onChannelAction(Channel channel, Action action) {
        // Transfer opens a picker of the other groups titled with the channel name; the chosen
        // group goes to transferChannelToGroup.
        if (Action.TRANSFER_GROUP.equals(action)) {
            runAfterGroupsLoaded(new Action0() {

                @Override
                public void call() {
                    String title = StringUtils.format(R.string.tip_transfer_something_to, channel.getChannelName());
                    OptionDialog.newListInstanceWithConfig(getOtherGroupsList(), title, dialogConfig)
                            .setTextFunction(Group::getGroupName).setSelectListener(group -> transferChannelToGroup(channel, group))
                            .show(getSupportFragmentManager(), "OptionDialog");
                }
            });
        } else if (Action.DEVICE_DETAIL.equals(action) || Action.CHANNEL_DETAIL.equals(action)) {
            // Opening a detail page counts as a change, so returning from here later reports
            // RESULT_OK.
            dataChanged = true;
            openChannelDetail(channel);

        }
    }

    /**
     * Runs the action at once when the list is present; otherwise shows the loader, fetches the
     * list and runs the action only after processGroupListResult accepts the reply.
     */
    public final void runAfterGroupsLoaded(@NonNull Action0 action) {
        if (!ArrayUtil.isCollectionEmpty(groupList)) {
            action.call();
            return;
        }
        startLoadingWithTimeout();
        viewModel.requestGroupList().subscribe(data -> {
            handleGroupListThen(action, data);
        });
    }

    private void handleGroupListThen(@NonNull Action0 action, ResponseData<GroupListBean> data) {
        processGroupListResult(data, action);
    }

    public final List<Group> getOtherGroupsList() {
        // Works on a copy so groupList keeps the current group; removal uses Group.equals.
        List<Group> groups = new ArrayList<>(groupList);
        groups.remove(group);
        return groups;
    }

    public final void openChannelDetail(@NonNull Channel channel) {
        // Channels under a multiplexer open the channel detail page; others open the parent device
        // page, built from the channel's parent device fields.
        if (DeviceType.isParentMultiplexer(channel.getParentDeviceType())) {
            ChannelDetailActivity.openChannelDetail(GroupSettingActivity.this, channel);
        } else {
            DevBean device = new DevBean();
            device.setDeviceId(channel.getParentDeviceId());
            device.setChannelId(channel.getChannelId());
            device.setDeviceType(channel.getParentDeviceType());
            device.setDeviceModel(channel.getParentDeviceModel());
            // GB28181 channels get connect type 2, others 1.
            device.setConnectType(channel.isGB28181() ? 2 : 1);
            device.setOwnType(channel.getOwnType());
            DeviceDetailActivity.startWithCardCheck(GroupSettingActivity.this, device);
        }
    }

    /**
     * The parameter shadows the group field and names the target; the loader shows after 300 ms
     * and the tag "is_transferring" guards the request.
     */
    public final void transferChannelToGroup(Channel channel, Group group) {
        handler.removeCallbacks(loadingTimeoutRunnable);
        handler.postDelayed(loadingTimeoutRunnable, 300L);
        viewModel.setPerformingOperation("is_transferring");

        viewModel.addChannel(channel, group.getGroupId());
    }

    public final void showEmptyStateView() {
        // Hides the spinner, empties the adapter and shows the empty placeholder.
        setLoadingState(false);
        deviceAdapter.setChannels(Collections.emptyList());
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch checks isShowing, so repeated calls with the same value change nothing; showing
     * the spinner also hides the result and empty views and clears the list.
     */
    public final void setLoadingState(boolean showLoading) {
        if (showLoading) {
            if (!loadingView.isShowing()) {
                resultLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                deviceAdapter.setChannels(Collections.emptyList());
                loadingView.show();
            }
        } else {
            if (loadingView.isShowing()) {
                loadingView.hideNow();
                resultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The spinner is optional so pull-to-refresh can reload without it; the reply arrives in
     * observeChannelList.
     */
    public final void loadGroupDevices(boolean showLoading) {
        if (showLoading) {
            setLoadingState(true);
        }
        viewModel.loadChannels(group.getGroupId());
    }

    public final void observeTransferResult() {
        viewModel.getChannelOperationLiveData().observe(this, new Observer<ResponseData<Pair<List<Channel>, String>>>() {

            @Override
            public void onChanged(ResponseData<Pair<List<Channel>, String>> result) {
                Timber.d("receive transfer result");
                // The reply has arrived, so a loader not yet shown is cancelled before the reply
                // is handled.
                handler.removeCallbacks(loadingTimeoutRunnable);

                Action0 action = new Action0() {

                    @Override
                    public void call() {
                        // Only a transfer tag is reset here, so a different operation started
                        // meanwhile keeps its tag.
                        viewModel.resetOperationIfMatches("is_transferring");

                        if (result.hasError()) {
                            showErrorToastIfNeed(result);
                        } else {
                            Pair<List<Channel>, String> data = result.getData();
                            // The pair holds the moved channels and the target group id; an empty
                            // channel list counts as nothing moved and shows no toast.
                            if (data != null && !ArrayUtil.isCollectionEmpty(data.first)) {
                                dataChanged = true;
                                ToastUtils.showToastRes(currentActivity, R.string.transfer_success);

                                // Channels sent to another group are removed from the adapter
                                // locally; if the target is this group, the list is reloaded from
                                // the server instead.
                                if (!TextUtils.equals(group.getGroupId(), data.second)) {
                                    deviceAdapter.removeChannels(data.first);
                                    if (deviceAdapter.getItemCount() == 0) {
                                        showEmptyStateView();
                                    }
                                } else {
                                    loadGroupDevices(true);
                                }

                                updateTransferButtonState();
                            }
                        }
                    }
                };

                if (isLoadingShowing()) {
                    dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onRetry() {
                            action.call();
                        }
                    });
                } else {
                    action.call();
                }
            }
        });
    }

    /**
     * Labels are read from resources when the enum class is first used, so they keep the language
     * active at that moment.
     */
    public enum Action {
        TRANSFER_GROUP(ResUtils.getString(R.string.transfer_group)),
        DEVICE_DETAIL(ResUtils.getString(R.string.device_detail_title)),
        CHANNEL_DETAIL(ResUtils.getString(R.string.channel_detail_title));

        public final String label;

        Action(String label) {
            this.label = label;
        }

        public static Action fromParentDeviceType(String type) {
            return resolveAction(type);
        }

        public static String getLabel(Action action) {
            return action.label;
        }

        /**
         * Multiplexer parents map to channel detail and every other type to device detail,
         * matching the branch in openChannelDetail.
         */
        public static Action resolveAction(@NonNull String parentDeviceType) {
            if (DeviceType.isParentMultiplexer(parentDeviceType)) {
                return CHANNEL_DETAIL;
            } else {
                return DEVICE_DETAIL;
            }
        }
    }
}
