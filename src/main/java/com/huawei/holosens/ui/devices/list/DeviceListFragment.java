/*
 * Shows the account's devices in an indexed, pull-to-refresh list. The list has a device-count
 * header, a footer and, in the personal version, a group-count header, and tapping a device opens
 * its detail, its channel list or a live view. onResume uses the stored user type and enterprise
 * id to decide whether to reset the page and re-observe the view models, and then loadData sends
 * the requests. LiveData observers fill the adapter, the counts and the empty view. The loading
 * indicator closes only once the device list has arrived and, in the personal version, the group
 * count too.
 */
package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.DeviceBaseFragment;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.adapter.DeviceCountHeadAdapter;
import com.huawei.holosens.ui.devices.list.adapter.DeviceListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.GroupCountHeadAdapter;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * This is device list page.
 */
public class DeviceListFragment extends DeviceBaseFragment {
    /**
     * Request code for the device detail screen; onActivityResult only reads a deletion flag from
     * results carrying this code.
     */
    private static final int REQUEST_CODE_DEVICE_DETAIL = 1;
    /**
     * Minimum device total at which the alphabetical index bar is shown; displayDeviceCount
     * compares with >=, so exactly 10 devices shows it.
     */
    private static final int THRESHOLD_SHOW_INDEX_BAR = 10;
    /**
     * 60 seconds.
     */
    private static final int INIT_LOADING_TIMEOUT = 60000;
    /**
     * Recreated in observeData every time the page is reset, so it must not be cached elsewhere
     * across resets.
     */
    private DeviceListViewModel mViewModel;
    private HomeViewModel mHomeViewModel;
    private IndexBarRecyclerView mRecyclerView;
    private DeviceListAdapter mDeviceListAdapter;
    private DeviceCountHeadAdapter mHeadAdapter;
    private GroupCountHeadAdapter mGroupCountHeadAdapter;
    private RelativeLayout mEmptyView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Copy of the persisted "device_init_complete" preference, re-read on resume and after each
     * successful page while initialization is still running.
     */
    private boolean mIsDeviceInitComplete;
    /**
     * Device last opened in the enterprise version; when set, the next loadData refetches only
     * this device, and it is cleared once that result has been applied.
     */
    private Device mClickedDevice;
    /**
     * Set from the detail screen's result and consumed by the next loadData, which then removes
     * the clicked device locally instead of sending a request.
     */
    private boolean mIsClickedDeviceDeleted = false;
    /**
     * User type read from LocalStore, used to detect a change of user type.
     */
    private int mUserType = -1;
    /**
     * Last successful list result; its device list and totals are edited in place by the local
     * update and remove helpers.
     */
    private DeviceListBean mCurrentDeviceListBean;
    /**
     * Enterprise id seen at the last reset; a different or empty stored id forces a full reload on
     * resume.
     */
    private String mPreviousEnterpriseId;
    /**
     * False until the first loadData after a reset, which lets onResume, the loading check and the
     * device request tell a fresh load from a refresh.
     */
    private boolean mIsInitialLoaded = false;
    /**
     * Counts successful list results over the fragment's lifetime, so the float-window permission
     * checks run only for the first one.
     */
    private AtomicInteger mShowCount = new AtomicInteger(0);
    /**
     * Together with mDeviceListAcquired, gates closing the loading indicator and showing the empty
     * view; set even when the group request fails.
     */
    private boolean mGroupCountAcquired;
    private boolean mDeviceListAcquired;
    private String mDeviceId;
    /**
     * Provides the SIP info of a device.
     */
    private DeviceBasicInfoViewModel mDeviceBasicInfoViewModel;
    /**
     * Created lazily and reused, so repeated SIP lookups refill the same dialog.
     */
    private SIPInfoDialog mSipInfoDialog;

    public DeviceListFragment() {
    }

    /**
     * Stores the host's search and add buttons in fields inherited from the base fragment.
     */
    public DeviceListFragment(ImageView firstBtn, ImageView secondBtn) {
        searchButton = firstBtn;
        addButton = secondBtn;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    public void bindView(View view) {
        // init pinyin with the city dictionary
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(context)));
        mRecyclerView = view.findViewById(R.id.index_rv);
        mEmptyView = view.findViewById(R.id.rl_empty);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // progressView is the base fragment's indicator, driven by setLoading and updateProgress.
        progressView = view.findViewById(R.id.loading_progress_view);
        // The layout's title bar, search row and live-play button are the other version's, which binds them; Home has its own.
        view.findViewById(R.id.topbar).setVisibility(View.GONE);
        view.findViewById(R.id.search).setVisibility(View.GONE);
        view.findViewById(R.id.btn_live_play).setVisibility(View.GONE);
        // Must run after mRefreshLayout is bound, because initRefreshLayout dereferences it.
        initRefreshLayout();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // set DeviceCountHeadAdapter
        mHeadAdapter = new DeviceCountHeadAdapter(context);
        // The device-count header comes first; the group-count header in the personal version is
        // added after it, and the device adapter itself is attached later in onResume.
        mRecyclerView.setHeaderAdapter(mHeadAdapter);
        if (AppUtils.isPersonalVersion()) {
            setupGroupCountHead();
        }
        // set FooterAdapter
        ListFooterAdapter mFooterAdapter = new ListFooterAdapter(context);
        mRecyclerView.setFooterAdapter(mFooterAdapter);
    }

    @Override
    public boolean isProgressEnabled() {
        // Returns the cached initialization flag, so it reflects the last time
        // updateIsDeviceInitComplete ran.
        return mIsDeviceInitComplete;
    }

    /**
     * Receives the result of DeviceDetailActivity started from this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data counts; a cancelled result leaves the flag false, so the
        // clicked device is refetched instead of removed.
        if (requestCode == REQUEST_CODE_DEVICE_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            mIsClickedDeviceDeleted = data.getBooleanExtra("is_device_deleted", false);
        }
    }

    @Override
    @PageTrackPoint
    public void onResume() {
        super.onResume();
        // Without a login nothing is loaded and the cached state stays as it was for the next
        // resume.
        if (!AppUtils.isLogin()) {
            return;
        }

        updateIsDeviceInitComplete();

        // If user type changed, priority to initialize adapter.
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        // mUserType starts at -1, so the first resume always attaches the adapter and forces a
        // full load.
        if (userType != mUserType) {
            mUserType = userType;
            setRecyclerViewAdapter();
            mIsInitialLoaded = false;
        }

        // If user's enterprise (switch enterprise) changed,
        // need to request device list and observe data again.
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        // An empty stored id never matches, so every resume without an enterprise reloads from
        // scratch.
        if (TextUtils.isEmpty(enterpriseId) || !enterpriseId.equals(mPreviousEnterpriseId)) {
            mIsInitialLoaded = false;
        }

        // Reload from scratch when not yet loaded.
        if (!mIsInitialLoaded) {
            // Clear page content before reloading.
            clearPageContent();
            // Observe data.
            observeData();
            // Record enterprise id.
            mPreviousEnterpriseId = enterpriseId;
            // Reset recyclerview
            mRecyclerView.resetIndexBar();
        }

        // Java precedence reads this as !mIsInitialLoaded || (!mIsDeviceInitComplete &&
        // connected): a fresh load always shows loading, and a refresh shows it only while
        // initialization is incomplete and the network is up.
        if (!mIsInitialLoaded || !mIsDeviceInitComplete && AppUtils.isNetworkConnected()) {
            showLoading(true);
        }
        // Request data.
        loadData();
        // Set after loadData, so the request just sent still sees the not-yet-loaded value.
        mIsInitialLoaded = true;
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Opening is immediate; closing waits until every request the page needs has reported
        // back.
        if (isLoading) {
            super.setLoading(isLoading);
        } else {
            /*
             * Both devices and groups must be loaded
             * before the loading is closed.
             * */
            if (mDeviceListAcquired && (!AppUtils.isPersonalVersion() || mGroupCountAcquired)) {
                showEmptyIfNeeded();
                super.setLoading(isLoading);
            }
        }
    }

    /**
     * Empties the adapter and zeroes the header counts; with a total of 0 this also hides the
     * index bar.
     */
    private void clearPageContent() {
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.clear();
        }
        displayDeviceCount(0, 0);
    }

    private void observeData() {
        // Remove all observer before observe.
        if (mViewModel != null) {
            // Old observers are removed first so that LiveData from the discarded view models
            // cannot still update this page.
            mViewModel.getDeviceList().removeObservers(this);
            mViewModel.getSpecifiedDeviceList().removeObservers(this);
            // Clearing the store makes the following get calls build new view model instances with
            // fresh LiveData instead of returning the cached ones.
            getViewModelStore().clear();
        }
        mViewModel = new ViewModelProvider(this, new DeviceListViewModelFactory())
            .get(DeviceListViewModel.class);
        mDeviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
            .get(DeviceBasicInfoViewModel.class);

        // Observe list data result.
        mViewModel.getDeviceList().observe(this, new Observer<ResponseData<DeviceListBean>>() {
            @Override
            public void onChanged(ResponseData<DeviceListBean> result) {
                DeviceListBean listBean = result.getData();
                int code = result.getCode();
                // 1000 is handled as success, 10001 as a progress report, and any other code as a
                // failure.
                if (code == 1000) {
                    // Marked before the null checks so that a malformed success still lets the
                    // loading indicator close.
                    mDeviceListAcquired = true;
                    if (listBean == null) {
                        ToastUtils.showToastRes(context, R.string.data_error);
                        finishRefreshAndLoading();
                        return;
                    }
                    // The adapter only exists after onResume has attached it; without it the
                    // result is dropped and loading is closed.
                    if (mDeviceListAdapter == null) {
                        finishRefreshAndLoading();
                        return;
                    }

                    mCurrentDeviceListBean = listBean;
                    mDeviceListAdapter.setItems(mCurrentDeviceListBean.getDevices());
                    displayDeviceCount(mCurrentDeviceListBean.getDeviceTotal(),
                        mCurrentDeviceListBean.getOnlineTotal());
                    mRefreshLayout.finishRefresh();
                    // If the initial loading is complete, close loading.
                    if (mIsDeviceInitComplete) {
                        showLoading(false);
                    } else {
                        updateProgress(listBean.getPageCount(), listBean.getCurrentPage());
                        updateIsDeviceInitComplete();
                    }
                    // getAndIncrement returns the old value, so only the very first success (0)
                    // triggers the permission checks, and the counter is never reset.
                    if (mShowCount.getAndIncrement() == 0) {
                        FloatWindowHelper.INSTANCE.checkStartUpPermission(activity, mCurrentDeviceListBean.getDevices());
                        FloatWindowHelper.INSTANCE.checkOverlayPermission(activity, mCurrentDeviceListBean.getDevices());
                    }
                    return;
                }
                if (code == 10001) {
                    // Progress reports update the indicator without marking the list as acquired,
                    // so loading stays open.
                    updateProgress(listBean.getPageCount(), listBean.getCurrentPage());
                } else {
                    // Errors count as acquired so that finishRefreshAndLoading can close the
                    // indicator.
                    mDeviceListAcquired = true;
                    handleRequestError(code, result.getErrorCode());
                }
            }
        });

        observeSpecifiedDeviceList();
    }

    /**
     * Observe specified data for update click device.
     */
    private void observeSpecifiedDeviceList() {
        mViewModel.getSpecifiedDeviceList().observe(this, new Observer<ResponseData<DeviceListBean>>() {
            @Override
            public void onChanged(ResponseData<DeviceListBean> responseData) {
                int code = responseData.getCode();
                // On any failure the clicked device is forgotten, so the next loadData falls back
                // to a full list request.
                if (code != 1000) {
                    mClickedDevice = null;
                    return;
                }
                DeviceListBean listBean = responseData.getData();
                if (listBean == null) {
                    ToastUtils.showToastRes(context, R.string.data_error);
                    mClickedDevice = null;
                    return;
                }
                // A successful but empty answer for the device id is taken to mean the device no
                // longer exists for this account.
                if (listBean.getDevices().size() == 0) {
                    removeClickedDevice();
                } else {
                    tryUpdateClickedDevice(listBean);
                }
            }
        });

        mDeviceBasicInfoViewModel.getSipInfoLive().observe(this, data -> {
            // A null value or any non-success code takes the error path; loading is hidden in both
            // cases.
            if (data != null && data.getCode() == ResponseData.SUCCESS_CODE) {
                showSipInfoDialog(data.getData());
            } else {
                processRequestError(data);
            }
            hideLoading();
        });
    }

    private void showSipInfoDialog(SIPInfoBean data) {
        if (mSipInfoDialog == null) {
            mSipInfoDialog = new SIPInfoDialog(activity);
        }
        // mDeviceId was set by the click handler that opened the unregistered dialog, so the
        // dialog shows the id it asked about.
        mSipInfoDialog.setInfo(data, mDeviceId).show();
    }

    private void showUnRegisteredDialog() {
        TipDialog dialog = new TipDialog(activity);
        dialog
            .setTitle(getResources().getString(R.string.device_unregister))
            .setMessage(getString(R.string.device_unregister_tip))
            .setPositiveText(getString(R.string.device_params_title))
            .setNegativeText(getString(R.string.cancel))
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // Starts the SIP lookup; its result arrives through the getSipInfoLive
                    // observer registered in observeSpecifiedDeviceList.
                    mDeviceBasicInfoViewModel.fetchSipInfo(mDeviceId);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * Called once from bindView in the personal version; the view model is reused if it already
     * exists.
     */
    private void observeGroupList() {
        if (mHomeViewModel == null) {
            mHomeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        }
        mHomeViewModel.getAllGroupResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> allGroupResult) {
                int code = allGroupResult.getCode();
                if (code == 1000) {
                    GroupListBean listBean = allGroupResult.getData();
                    if (listBean == null) {
                        ToastUtils.showToastRes(context, R.string.data_error);
                    } else {
                        // The local database is pruned before the header is updated, so the stored
                        // clusters match the server list.
                        syncDatabaseGroup(listBean);
                        mGroupCountHeadAdapter.count = listBean.getSize();
                        mGroupCountHeadAdapter.notifyItemChanged(0);
                    }
                } else {
                    handleGroupListError(allGroupResult);
                }
                // Set on success and on failure alike, so a group error never leaves the loading
                // indicator open.
                mGroupCountAcquired = true;
                showLoading(false);
            }
        });
    }

    /**
     * Delete local clusters that are no longer in the server group list.
     *
     * @param groupListBean group list from the server
     */
    private void syncDatabaseGroup(final GroupListBean groupListBean) {
        // Finds the locally stored clusters whose ids are absent from the server's group ids and
        // removes all their data.
        AppDatabase database = AppDatabase.getInstance();
        // get local cluster ids that are not in server group list ids; they will be removed from local
        // database.
        List<String> groupIdsList = getGroupIds(groupListBean.getGroups());
        List<Cluster> clusters = database.getClusterDao().clusterListNeedDelete(groupIdsList);
        // An empty result means the local clusters already match the server, so nothing is
        // deleted.
        if (clusters == null || clusters.size() == 0) {
            return;
        }
        for (Cluster cluster : clusters) {
            // clean cluster operation
            database.getOperationDao().deleteByClusterId(cluster.getClusterId());
            // clean cluster
            database.getClusterDao().deleteByClusterId(cluster.getClusterId());
            // clean cluster chat
            database.getChatDao().deleteByItemIdAndType(cluster.getClusterId(), 1);
        }
    }

    /**
     * Collects the server group ids in list order; duplicates are kept as they are.
     */
    private List<String> getGroupIds(List<GroupItem> groupItems) {
        // get server cluster ids
        List<String> groupIdsList = new ArrayList<>();
        for (GroupItem groupItem : groupItems) {
            groupIdsList.add(groupItem.getGroupId());
        }
        return groupIdsList;
    }

    private void displayDeviceCount(int total, int online) {
        // The adapter takes online first and total second, the reverse of this method's
        // parameters.
        mHeadAdapter.updateCounts(online, total);
        // The count header is a single row, so position 0 is the one refreshed.
        mHeadAdapter.notifyItemChanged(0);

        // Ensure index bar will be hidden when device list is less than 10.
        // 隐藏条件为 小于10
        mRecyclerView.setIndexBarVisibility(total >= THRESHOLD_SHOW_INDEX_BAR);
    }

    private void refreshGroupCount() {
        AppDatabase database = AppDatabase.getInstance();
        if (database.getPreferenceDao().getBoolean("cluster_init_complete")) {
            List<Cluster> clusters = database.getClusterDao().loadAll();
            int size = clusters == null ? 0 : clusters.size();
            mGroupCountHeadAdapter.count = size;
            mGroupCountHeadAdapter.notifyItemChanged(0);
            mGroupCountAcquired = true;
            showLoading(false);
        } else {
            mHomeViewModel.requestAllGroups();
        }
    }

    private void loadData() {
        // If the clicked device was deleted, remove it from the list immediately.
        if (mIsClickedDeviceDeleted) {
            removeClickedDevice();
            mIsClickedDeviceDeleted = false;
            return;
        }

        if (AppUtils.isPersonalVersion()) {
            // The account's channels fill the local channel table, which the group pickers list.
            mHomeViewModel.requestAllChannels();
            mHomeViewModel.requestAllGroups();
            // The second argument is true on the first load after a reset and false on later
            // refreshes.
            mViewModel.requestDeviceList(null, !mIsInitialLoaded);
            // The personal version always reloads the whole list, so any remembered click is
            // dropped.
            mClickedDevice = null;
        } else if (mClickedDevice != null) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("device_id", mClickedDevice.getDeviceId());
            // Only the tapped device is requested; its answer goes to observeSpecifiedDeviceList
            // rather than the full-list observer.
            mViewModel.requestSpecifiedDeviceList(params);
        } else {
            mViewModel.requestDeviceList(null, !mIsInitialLoaded);
        }
    }

    private void removeClickedDevice() {
        // Nothing to remove when no device was tapped, for example after a deletion in the
        // personal version, where clicks are not remembered.
        if (mClickedDevice == null) {
            return;
        }
        List<Device> currentDevices = mCurrentDeviceListBean.getDevices();
        // The lookup relies on Device equality; when the device is not found the totals are left
        // unchanged, but the header and empty view are still refreshed.
        int index = currentDevices.indexOf(mClickedDevice);
        if (index != -1) {
            Device removeDevice = currentDevices.remove(index);
            mDeviceListAdapter.setItems(currentDevices);
            // Example: with 8 devices, 3 of them online, removing an online device gives 7
            // devices, 2 online.
            if (removeDevice != null && removeDevice.isOnline()) {
                mCurrentDeviceListBean.setOnlineTotal(mCurrentDeviceListBean.getOnlineTotal() - 1);
            }
            mCurrentDeviceListBean.setDeviceTotal(mCurrentDeviceListBean.getDeviceTotal() - 1);
        }
        displayDeviceCount(mCurrentDeviceListBean.getDeviceTotal(), mCurrentDeviceListBean.getOnlineTotal());
        showEmptyIfNeeded();
        mClickedDevice = null;
    }

    private void tryUpdateClickedDevice(DeviceListBean listBean) {
        List<Device> newDevices = listBean.getDevices();
        // The refetched list is searched for the remembered device; if it is missing there, the
        // device is removed locally.
        int index = newDevices.indexOf(mClickedDevice);
        if (index != -1) {
            Device newDevice = newDevices.get(index);
            updateDevice(mClickedDevice, newDevice);
            mClickedDevice = null;
        } else {
            removeClickedDevice();
        }
    }

    /**
     * Replaces old with newDevice in the cached list, or appends it when old is not found, and
     * keeps the cached totals in step.
     */
    private void updateDevice(Device old, Device newDevice) {
        List<Device> currentDevices = mCurrentDeviceListBean.getDevices();
        List<Channel> channels = newDevice.getChannels();
        if (channels != null) {
            int channelOnlineTotal = 0;
            for (Channel channel : channels) {
                // The channel online count is recomputed from the new channel states, compared
                // case-insensitively, and only when the device carries a channel list.
                if ("ONLINE".equalsIgnoreCase(channel.getChannelState())) {
                    channelOnlineTotal++;
                }
            }
            newDevice.setChannelOnlineTotal(channelOnlineTotal);
        }

        int onlineTotal = mCurrentDeviceListBean.getOnlineTotal();
        int index = currentDevices.indexOf(old);
        if (index != -1) { // If list contains old device, update online total.
            Device updatedDevice = currentDevices.set(index, newDevice);
            // set returns the element it replaced, so this tests the old device's state. Example
            // with 5 online: old online and new offline gives 4; old offline and new online gives
            // 6; unchanged states keep 5.
            if (updatedDevice.isOnline()) {
                mCurrentDeviceListBean.setOnlineTotal(newDevice.isOnline() ? onlineTotal : onlineTotal - 1);
            } else {
                mCurrentDeviceListBean.setOnlineTotal(newDevice.isOnline() ? onlineTotal + 1 : onlineTotal);
            }
        } else { // If not, add to list end.
            // Appending adds 1 to the device total and, if the new device is online, 1 to the
            // online total.
            currentDevices.add(newDevice);
            mCurrentDeviceListBean.setDeviceTotal(mCurrentDeviceListBean.getDeviceTotal() + 1);
            if (newDevice.isOnline()) {
                mCurrentDeviceListBean.setOnlineTotal(mCurrentDeviceListBean.getOnlineTotal() + 1);
            }
        }
        mDeviceListAdapter.setItems(mCurrentDeviceListBean.getDevices());
        displayDeviceCount(mCurrentDeviceListBean.getDeviceTotal(), mCurrentDeviceListBean.getOnlineTotal());
        showEmptyIfNeeded();
    }

    private void setRecyclerViewAdapter() {
        // The adapter and its click handler are built once and reattached each time the user type
        // changes.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(context);
            mDeviceListAdapter.setOnItemClickListener((itemView, item) -> {
                // Unregistered devices never open a detail screen; they offer a SIP-info dialog
                // instead.
                if ("UNREGISTERED".equalsIgnoreCase(item.getDeviceState())) {
                    mDeviceId = item.getDeviceId();
                    showUnRegisteredDialog();
                } else {
                    if (AppUtils.isPersonalVersion()) {
                        handlePersonalDeviceClick(item);
                    } else {
                        DevBean devBean = BeanTransformUtil.deviceToDevBean(item);
                        // Remembered before starting the detail screen so that the next resume can
                        // refetch or remove just this device.
                        mClickedDevice = item;
                        DeviceDetailActivity.startFromFragmentWithCardCheck(this, context, devBean, REQUEST_CODE_DEVICE_DETAIL);
                    }
                }
            });
        }
        mRecyclerView.setAdapter(mDeviceListAdapter);
    }

    private void setupGroupCountHead() {
        mGroupCountHeadAdapter = new GroupCountHeadAdapter(context);
        // Tapping the group-count header opens the group list screen.
        mGroupCountHeadAdapter.clickCallback = new Action0() {
            @Override
            public void call() {
                Intent intent = new Intent(context, GroupListActivity.class);
                startActivity(intent);
            }
        };
        mRecyclerView.addHeaderAdapter(mGroupCountHeadAdapter);
        // The group observer is registered only here, so only the personal version ever listens
        // for groups.
        observeGroupList();
    }

    /**
     * Handle a device click in the personal version: non-IPC devices open the channel list,
     * IPC devices open the live view of channel 0.
     */
    private void handlePersonalDeviceClick(Device device) {
        if (!DeviceType.isIpc(device.getDeviceType())) {
            DevBean devBean = BeanTransformUtil.deviceToDevBean(device);
            NvrChannelListActivity.start(context, devBean);
            return;
        }

        // IPC devices are opened on channel 0, addressed as "deviceId/0".
        String itemId = device.getDeviceId() + "/0";
        JumpLiveBroadUtil jumpUtil = new JumpLiveBroadUtil(itemId, context, 0);

        // A shared device's channel may have been withdrawn, so it is checked before jumping. The
        // device's own channel is loaded first when it is not cached yet, as the live view reads it
        // from the local table.
        if (device.isSharedDevice()) { // If shared device, confirm channel before jump.
            checkChannelBeforeJumpToLiveBroad(jumpUtil, device.getDeviceId(), "0",
                DeviceType.isIpcE(device.getModel()));
        } else { // If self device, jump once its channel is cached.
            // The callback's argument is ignored and the loading indicator is always shown; it is
            // hidden on the main thread when the channel result arrives, and then the live view is
            // opened.
            jumpUtil.loadChannelIfMissing(device.getDeviceId(), "0", isNeedInitLoading -> loading(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoading();
                    jumpUtil.refreshChannelInfo(device.getDeviceId(), "0", DeviceType.isIpcE(device.getModel()));
                });
        }
    }

    /**
     * Check channel whether deleted when shared device channel be cancel shared.
     *
     * @param jumpUtil     Jump utils for launch live-broadcast.
     * @param deviceId     Device id.
     * @param channelId    Channel id.
     * @param isIpcE       Is E series platform ipc.
     */
    private void checkChannelBeforeJumpToLiveBroad(JumpLiveBroadUtil jumpUtil, String deviceId,
                                                   String channelId, boolean isIpcE) {
        Timber.d("=====PREPARE==FOR==JUMP=====");
        // E-series devices load their channel on demand, while the others are checked in the local
        // channel table first.
        if (isIpcE) {
            jumpUtil.loadChannelIfMissing(deviceId, channelId, new Action1<Boolean>() {
                @Override
                public void call(Boolean isNeedInitLoading) {
                    // The callback reports whether an initial load is needed: true shows the
                    // loading indicator, false hides it.
                    if (isNeedInitLoading.equals(true)) {
                        loading(false);
                    } else {
                        hideLoading();
                    }
                }
            }).subscribe(new Action1<ResponseData>() {
                @Override
                public void call(ResponseData responseData) {
                    hideLoading();
                    // On failure only the error toast may appear, and the live view is not opened.
                    if (!responseData.isSuccess()) {
                        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                        return;
                    }
                    jumpUtil.startLiveBroad();
                }
            });
        } else {
            Channel channel = AppDatabase.getInstance().getChannelDao()
                .getByParentAndChannelId(deviceId, channelId);
            // A cached channel row means the channel is still shared, so the live view opens at
            // once without a request.
            if (channel != null) {
                jumpUtil.startLiveBroad();
            } else {
                loading(false);
                // With no cached row, the channel list is queried first; on success the live view
                // is opened, and on failure only an error may be shown.
                JumpLiveBroadUtil.queryChannelList().subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> result) {
                        hideLoading();
                        if (!result.isSuccess()) {
                            if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                                ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                            }
                            return;
                        }
                        jumpUtil.startLiveBroad();
                    }
                });
            }
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Show loading while the device list initialization is still incomplete.
                if (!mIsDeviceInitComplete && AppUtils.isNetworkConnected()) {
                    showLoading(true);
                }
                // A pull-to-refresh goes through the same path as a resume, so a remembered click
                // or deletion is applied instead of a full reload.
                loadData();
            }
        });
    }

    private void handleGroupListError(ResponseData<GroupListBean> allGroupResult) {
        // Up to two toasts can appear: one chosen by the response code and one by the platform
        // error code, if that code is known.
        if (ErrorUtil.INSTANCE.shouldShowError(allGroupResult.getCode())) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(allGroupResult.getCode()));
        }

        if (ErrorUtil.INSTANCE.isKnownErrorCode(allGroupResult.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(allGroupResult.getErrorCode()));
        }
    }

    private void handleRequestError(int code, String errorCode) {
        // Error toasts follow the same two-step rule as the group error handling; afterwards the
        // refresh and loading indicators are closed.
        if (ErrorUtil.INSTANCE.shouldShowError(code)) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(code));
        }

        if (ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(errorCode));
        }

        finishRefreshAndLoading();
    }

    private void processRequestError(ResponseData data) {
        // A null response, or a code that should not be shown, falls back to a generic
        // unknown-error toast.
        if (data != null && ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else {
            ToastUtils.showToastRes(activity, R.string.unknown_error);
        }
    }

    private void finishRefreshAndLoading() {
        // Passing false ends the pull-to-refresh animation as a failed refresh.
        mRefreshLayout.finishRefresh(false);

        // Close loading all.
        showLoading(false);

        // When the adapter is empty, the header is reset to zero devices, which also hides the
        // index bar.
        if (mDeviceListAdapter != null && mDeviceListAdapter.getItemCount() == 0) {
            displayDeviceCount(0, 0);
        }
    }

    private void showEmptyIfNeeded() {
        // The empty view is decided only after the same results that allow the loading indicator
        // to close.
        if (!mDeviceListAcquired) {
            return;
        }
        if (AppUtils.isPersonalVersion() && !mGroupCountAcquired) {
            return;
        }

        // 个人用户显示为实际设备数量加上数据库中群组数量，企业用户显示实际设备数量
        int count = mDeviceListAdapter == null ? 0 : mDeviceListAdapter.getItemCount();
        // Example: 0 devices and 2 groups gives a count of 2, so the list stays visible to show
        // the group header.
        if (AppUtils.isPersonalVersion()) {
            count += mGroupCountHeadAdapter.count;
        }

        if (count == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the empty view is shown.
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateIsDeviceInitComplete() {
        // Reads the persisted flag on each call, so later calls see any change made to it since
        // the last read.
        mIsDeviceInitComplete = AppDatabase.getInstance().getPreferenceDao()
            .getBoolean("device_init_complete");
    }
}
