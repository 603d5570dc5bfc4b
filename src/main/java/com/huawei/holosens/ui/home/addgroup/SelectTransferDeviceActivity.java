/*
 * Lets the user pick channels, shown as one tab per group, and then either adds them to a target
 * group or hands them back to the caller. The selection is kept in a shared map from
 * GroupDeviceFragment.requireChannelCache, keyed by group id; fillChannelMap fills it from the
 * launch intent or from a search result. In onCreate, later setup steps rely on views, the group
 * id and the adapter created by earlier ones. When a group id was passed in, confirming sends the
 * selection to that group through GroupManagementViewModel; otherwise the selection is returned
 * with result code 102.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.GroupTabConfigStrategy;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.OnGroupTabSelectedListener;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

public class SelectTransferDeviceActivity extends BaseActivity {
    private String groupId;
    private TextView allNumText;
    private TextView selectedNumText;
    private ToggleButton selectAllToggle;
    /**
     * Tabs to show. Stays null until the group list arrives, and the target group is removed from
     * it before use.
     */
    private List<Group> groups;
    private ViewPager2 devicePager;
    private TabLayout groupTabLayout;
    private TransferDeviceAdapter deviceAdapter;
    /**
     * Preselection passed in at launch. Null when the intent carried none.
     */
    private List<Channel> selectedChannels;

    /**
     * Stays false until a non-empty group list has loaded, so search cannot open before any tabs
     * exist.
     */
    private boolean searchEnabled;

    private HomeViewModel homeViewModel;
    private GroupManagementViewModel groupManagementViewModel;

    private GroupTabConfigStrategy tabConfigStrategy;

    public TextView getSelectedNumText() {
        return selectedNumText;
    }

    public ToggleButton getSelectAllToggle() {
        return selectAllToggle;
    }

    /**
     * Rebuilds the shared map from scratch, so a null or empty list leaves no selection. Channels
     * are bucketed by their group id, and a channel already in its bucket (by equals) is skipped.
     * For example, A(g1), B(g2), A(g1) gives {g1:[A], g2:[B]}.
     */
    private void fillChannelMap(List<Channel> channels) {
        Map<String, List<Channel>> map = GroupDeviceFragment.requireChannelCache();
        map.clear();
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return;
        }
        for (Channel channel : channels) {
            List<Channel> list = map.get(channel.getGroupId());
            if (list == null) {
                list = new ArrayList<>();
                list.add(channel);
                map.put(channel.getGroupId(), list);
            } else if (!list.contains(channel)) {
                list.add(channel);
                map.put(channel.getGroupId(), list);
            }
        }
    }

    /**
     * groupManagementViewModel is created only when a target group id was passed;
     * transferSelectedDevices checks for null before using it.
     */
    private void initViewModels() {
        observeViewModels();
        if (!TextUtils.isEmpty(groupId)) {
            groupManagementViewModel = SimpleViewModelProvider.provideViewModel(this, GroupManagementViewModel.class);
        }
    }

    private void observeViewModels() {
        homeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        // On success with a non-empty list, the target group is dropped first and the same list
        // goes to both the tab strategy and the adapter, so tabs and pages match and the target
        // group gets no tab. A missing or empty list shows an error and leaves search disabled.
        homeViewModel.getGroupResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupListResponseData) {
                if (groupListResponseData.isSuccess()) {
                    groups = groupListResponseData.isDataNull() ? null : groupListResponseData.getData().getGroups();
                    if (groupListResponseData.isDataNull() || ArrayUtil.isCollectionEmpty(groups)) {
                        ToastUtils.showToastRes(currentActivity, R.string.group_list_data_error);
                        return;
                    }
                    removeCurrentGroup();
                    tabConfigStrategy.setGroups(groups);
                    deviceAdapter.setGroups(groups);
                    updateSearchButton(true);
                } else {
                    showErrorToastIfNeed(groupListResponseData);
                }
            }
        });

        // Closes the loading dialog opened in onResume. The total is updated only when the
        // response code is the success code.
        homeViewModel.getChannelCount().observe(this, new Observer<ResponseData<Integer>>() {
            @Override
            public void onChanged(ResponseData<Integer> countObj) {
                dismissLoading();
                if (countObj.getCode() == ResponseData.SUCCESS_CODE) {
                    allNumText.setText(String.valueOf(countObj.getData()));
                }
            }
        });
    }

    private void initViews() {
        groupTabLayout = findViewById(R.id.group_tabLayout);
        devicePager = findViewById(R.id.device_pager);
        selectedNumText = findViewById(R.id.device_sel_num);
        allNumText = findViewById(R.id.device_all_num);
        selectAllToggle = findViewById(R.id.toggle_btn_device_all);
        // The search icon shows as disabled until the group list loads.
        updateSearchButton(false);
    }

    private void initPager() {
        deviceAdapter = new TransferDeviceAdapter(this);
        devicePager.setAdapter(deviceAdapter);

        tabConfigStrategy = new GroupTabConfigStrategy(currentActivity);

        groupTabLayout.addOnTabSelectedListener(new OnGroupTabSelectedListener());

        // Links tabs to pager pages, with tab setup supplied by tabConfigStrategy.
        new TabLayoutMediator(groupTabLayout, devicePager, tabConfigStrategy).attach();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                onSearchClicked();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    /**
     * Taps are ignored until groups have loaded. The search screen gets the current selection and
     * request code 255, which onActivityResult checks for.
     */
    private void onSearchClicked() {
        if (!searchEnabled) {
            return;
        }

        SearchVideoAndDeviceActivity.startForGroup(currentActivity, GroupDeviceFragment.getAllChannels(), groupId, getString(R.string.home_add_device), 255);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the search request (255) coming back with RESULT_OK and data.
        if (requestCode != 255
                || resultCode != RESULT_OK
                || data == null) {
            return;
        }

        // Only the device channel ids of the returned channels are used. Full records are reloaded
        // through SqlUtil and then replace the whole shared map.
        List<Channel> channels = ArrayUtil.orEmptyList((List<Channel>) data.getSerializableExtra("SELECTED_CHANNEL"));
        List<String> deviceChannelIds = new ArrayList<>();
        for (Channel channel : channels) {
            deviceChannelIds.add(channel.getDeviceChannelId());
        }
        channels = SqlUtil.getChannelsByIds(deviceChannelIds);
        fillChannelMap(channels);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_transfer_device);
        getTopBarLayout().setup(R.drawable.selector_back_icon, R.mipmap.icon_search,
                R.string.select_transfer_device, this);
        initViews();
        initFromIntent();
        initPager();
        initViewModels();
        // The group list is requested once here; the channel count is requested on every resume.
        homeViewModel.requestGroupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading(false);
        // Refreshes the total each time the screen returns, for example after search. The count
        // observer closes this dialog.
        homeViewModel.requestChannelCount(AppUtils.getCurrentScene(), groupId);
    }

    /**
     * Returns false for any error code other than this one, so the caller handles the response as
     * usual. For this code it shows a tip, keeps the loading dialog open for up to 30 seconds, and
     * requests the channel list again. Once a final answer arrives, it closes the dialog and
     * either shows the error or reloads the count and the visible tab. Returning true tells the
     * caller the response is already handled.
     */
    private boolean handleDeviceRefreshError(ResponseData<?> response) {
        if (!TextUtils.equals(response.getErrorCode(), "IVM.10022042")) {
            return false;
        }
        ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.auto_refresh_device_tip));
        dismissLoadingAfter(30000, null);
        groupManagementViewModel.requestChannelList().subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> response) {
                // A response with code 10001 is ignored and leaves the dialog open; any other
                // response closes it.
                if (response.getCode() == 10001) {
                    return;
                }

                dismissLoading();
                if (response.hasError()) {
                    showErrorToastIfNeed(response);
                    return;
                }

                refreshDevices();
            }
        });

        return true;
    }

    /**
     * Returns false only when there is no target group or no view model, which makes
     * onConfirmClicked return the selection instead. True means the confirm was handled here, even
     * when it only warned that nothing is selected. The outcome of the request is handled in the
     * listener passed to dismissLoadingWithListener.
     */
    private boolean transferSelectedDevices() {
        if (TextUtils.isEmpty(groupId) || groupManagementViewModel == null) {
            return false;
        }

        List<Channel> channels = GroupDeviceFragment.getAllChannels();
        if (ArrayUtil.isCollectionEmpty(channels)) {
            ToastUtils.showToastRes(currentActivity, R.string.select_dev_first);
            return true;
        }
        // The loading dialog is shown for at most 30 seconds.
        showLoadingForDuration(false, false, 30 * 1000);
        groupManagementViewModel.requestAddChannels(channels, AppUtils.getCurrentScene(), groupId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                // The refresh-error path manages the dialog itself, so the normal result handling
                // is skipped.
                if (handleDeviceRefreshError(response)) {
                    return;
                }

                dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onRetry() {
                        if (response.hasError()) {
                            showErrorWithFallback(response, getString(R.string.transfer_failed));
                            return;
                        }
                        ToastUtils.showToastRes(currentActivity, R.string.transfer_success);
                        // On success the shared map is cleared before the screen closes; on
                        // failure the screen stays open with the selection intact.
                        GroupDeviceFragment.clearCache(false);
                        finish();
                    }
                });
            }
        });

        return true;
    }

    public void onConfirmClicked(View view) {
        if (transferSelectedDevices()) {
            return;
        }

        // Caller mode: the selection is returned with result code 102, and the cache is cleared
        // only after the intent has been built from it.
        setResult(102, buildResultIntent());
        GroupDeviceFragment.clearCache(false);
        finish();
    }

    /**
     * When the list is not Serializable, no extra is added and the caller receives no selection.
     */
    private Intent buildResultIntent() {
        List<Channel> channels = GroupDeviceFragment.getAllChannels();
        Intent intent = new Intent();
        if (channels instanceof Serializable) {
            intent.putExtra("SELECTED_CHANNEL", (Serializable) channels);
        }
        return intent;
    }

    /**
     * Inverts the toggle's current checked state, then applies the new state to the visible tab.
     */
    public void onSelectAllClicked(View view) {
        ToggleButton selectAllSwitch = getSelectAllToggle();
        boolean isSelectAll = selectAllSwitch.isChecked();
        selectAllSwitch.setChecked(!isSelectAll);
        applySelectAll();
    }

    /**
     * Does nothing when no fragment is found. The count shown afterwards is the size of
     * GroupDeviceFragment.getAllChannels(), not just this tab's channels.
     */
    private void applySelectAll() {
        GroupDeviceFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }

        if (getSelectAllToggle().isChecked()) {
            fragment.selectAll();
        } else {
            fragment.deselectAll();
        }

        List<Channel> selectedChannels = GroupDeviceFragment.getAllChannels();
        TextView selectNum = getSelectedNumText();
        selectNum.setText(String.valueOf(selectedChannels.size()));
    }

    /**
     * Looks up the fragment by the tag "f" plus the pager's current position. Returns null when
     * none matches, and callers check for that.
     */
    private GroupDeviceFragment getCurrentFragment() {
        int index = devicePager.getCurrentItem();
        String tag = "f" + index;
        return (GroupDeviceFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Removes the first group whose id matches, editing the response's list in place. Does nothing
     * when there is no target group or no groups.
     */
    private void removeCurrentGroup() {
        if (TextUtils.isEmpty(groupId) || ArrayUtil.isCollectionEmpty(groups)) {
            return;
        }
        Iterator<Group> iterator = groups.iterator();
        while (iterator.hasNext()) {
            Group group = iterator.next();
            if (TextUtils.equals(groupId, group.getGroupId())) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The shared selection is cleared whenever the user backs out.
        super.onBackPressed();
        GroupDeviceFragment.clearCache(false);
    }

    /**
     * startWithGroup supplies group_id and startForChannels supplies SELECTED_CHANNEL. A non-empty
     * preselection sets the selected count and seeds the shared map.
     */
    private void initFromIntent() {
        groupId = getIntent().getStringExtra("group_id");
        selectedChannels = (List<Channel>) getIntent().getSerializableExtra("SELECTED_CHANNEL");
        if (!AppUtils.isCollectionEmpty(selectedChannels)) {
            selectedNumText.setText(String.valueOf(selectedChannels.size()));
            fillChannelMap(selectedChannels);
        }
    }

    /**
     * The icon and the searchEnabled flag always change together.
     */
    private void updateSearchButton(boolean enable) {
        getTopBarLayout().setRightButtonRes(enable ? R.mipmap.icon_search : R.mipmap.icon_search_disable);
        this.searchEnabled = enable;
    }

    /**
     * Runs after the device refresh succeeds. It updates the total, clears the shared map and
     * reloads the visible tab if one is found.
     */
    private void refreshDevices() {
        homeViewModel.requestChannelCount(AppUtils.getCurrentScene(), groupId);
        GroupDeviceFragment.clearCache(false);
        GroupDeviceFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.loadChannels();
        }
    }

    /**
     * 创建跳转当前界面的Intent
     *
     * @param fromActivity 调用Activity
     * @param channels     已选设备
     * @param requestCode  请求code
     */
    public static void startForChannels(Activity fromActivity, List<Channel> channels, int requestCode) {
        // A list that is not Serializable is left out, so the screen opens with an empty
        // selection.
        Intent intent = new Intent(fromActivity, SelectTransferDeviceActivity.class);
        Bundle bundle = new Bundle();
        if (channels instanceof Serializable) {
            bundle.putSerializable("SELECTED_CHANNEL", (Serializable) channels);
        }
        intent.putExtras(bundle);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建跳转当前界面的Intent
     *
     * @param context 启动Context
     * @param group   分组，可为null
     */
    public static void startWithGroup(Context context, @Nullable String group) {
        Intent intent = new Intent(context, SelectTransferDeviceActivity.class);
        // A null or empty group adds no extra, so confirming returns the selection instead of
        // transferring it.
        if (!TextUtils.isEmpty(group)) {
            intent.putExtra("group_id", group);
        }
        context.startActivity(intent);
    }
}
