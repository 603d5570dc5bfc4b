/*
 * Shows one group's channels or devices in a RecyclerView and keeps that list in step with the
 * view models and event-bus messages. bindView must run first, because it sets recyclerView and
 * doubleColumn and builds largeViewHandler, which every list observer writes to. onViewCreated
 * then registers the observers and creates the view models. onResume loads the group and the
 * snapshot switch state, and the results come back through the observers into largeViewHandler.
 * Item menus toggle pinning or start an update check, and the empty view's add-device button asks
 * for camera permission before opening the capture screen.
 */
package com.huawei.holosens.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.home.adapter.ChannelViewAdapter;
import com.huawei.holosens.ui.home.adapter.DeviceViewAdapter;
import com.huawei.holosens.ui.home.adapter.LargeViewHandler;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.live.bean.MultiViewVisibleBean;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.ViewMenuDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * On success the channel list goes to largeViewHandler, and the item count is posted whatever
     * the response code. Copying into a new ArrayList is what turns a List<Channel> into the
     * List<Object> that postMultiViewVisible takes, because Java generics are invariant.
     */
    public final Observer<ResponseData<List<Channel>>> channelListObserver = new Observer<>() {
        @Override
        public void onChanged(ResponseData<List<Channel>> listResponseData) {
            // A failed response leaves the handler's current channels in place.
            if (listResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                largeViewHandler.setChannels(listResponseData.getData());
            }

            // A null data list is passed on as null so that postMultiViewVisible posts its null
            // fallback.
            postMultiViewVisible(listResponseData.getData() == null ? null : new ArrayList<>(listResponseData.getData()));
        }
    };

    /**
     * Pin results land here. Only a success that carries data reports "topped" or "untopped" and
     * reloads the group so the new order shows; a success with null data is reported as
     * set_failed.
     */
    public final Observer<ResponseData<SetTopResponseBean>> setTopObserver = new Observer<>() {
        @Override
        public void onChanged(ResponseData<SetTopResponseBean> responseData) {
            if (responseData.getCode() == ResponseData.SUCCESS_CODE && !responseData.isDataNull()) {
                // Any value other than "ON", null included, is reported as untopped.
                if ("ON".equals(responseData.getData().getSetTop())) {
                    ToastUtils.showToastRes(context, R.string.topped);
                } else {
                    ToastUtils.showToastRes(context, R.string.untopped);
                }
                loadGroupData();
            } else {
                ToastUtils.showToastRes(context, R.string.set_failed);
            }
        }
    };

    /**
     * Works like channelListObserver but for devices: the list goes to the handler only on
     * success, and the count is always posted.
     */
    public final Observer<ResponseData<List<Device>>> deviceListObserver = new Observer<>() {
        @Override
        public void onChanged(ResponseData<List<Device>> response) {
            if (response.getCode() == ResponseData.SUCCESS_CODE) {
                largeViewHandler.setDevices(response.getData());
            }

            postMultiViewVisible(response.getData() == null ? null : new ArrayList<>(response.getData()));
        }
    };
    /**
     * True between onResume and onPause. List-change events use it to skip reloads while the
     * fragment is not resumed; onResume reloads anyway.
     */
    public boolean resumed;
    public RecyclerView recyclerView;
    /**
     * Null when the fragment was built through the no-argument constructor; onCreate reads it back
     * from the arguments.
     */
    public Group group;

    public HomeViewModel homeViewModel;

    // Ui related fields.
    public LargeViewHandler largeViewHandler;

    public ViewMenuDialog channelMenuDialog;
    public ViewMenuDialog deviceMenuDialog;
    public DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    public SnapshotTakingViewModel snapshotTakingViewModel;
    /**
     * Read by setupRecyclerView to choose one or two grid columns. It is set from LocalStore in
     * bindView and updated by the column-count event.
     */
    public boolean doubleColumn;

    /**
     * Passes a null group, so onCreate takes the group from the fragment's arguments.
     */
    public GroupFragment() {
        this(null);
    }

    public GroupFragment(Group group) {
        this.group = group;
        // Kept in the arguments too, so a fragment the system recreates gets its group back.
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments replace whatever the constructor stored in the field.
        if (getArguments() != null) {
            group = (Group) getArguments().getSerializable("group");
        }
    }

    /**
     * Inflated against recyclerView only to get its layout params and left unattached, then forced
     * to MATCH_PARENT so it fills the list. Each adapter gets its own instance because a view can
     * have only one parent. The add-device button routes to onClick.
     */
    public final View createEmptyView() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_group_empty_view, recyclerView, false);
        View addDevice = view.findViewById(R.id.home_group_add_device);
        addDevice.setOnClickListener(this);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * On success the switch state is stored as a Room preference. On failure a known IVM error
     * code, read from getErrorCode, takes priority over the generic message for getCode; when
     * neither applies, nothing is shown.
     */
    public final void saveSnapshotSwitch(ResponseData<SnapshotSwitchStateBean> data) {
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            boolean isOn = data.getData().isOn();
            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", isOn));
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(activity,
                        ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
            } else  if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
            }
        }
    }

    public final void observeUpdateCheck() {
        deviceBasicInfoViewModel = new ViewModelProvider(this,
                new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);
        // The payload is not read: any update-check result only refreshes the red dot on whichever
        // menu dialog is showing. The checks are started from showChannelMenu and showDeviceMenu.
        deviceBasicInfoViewModel.getUpdateCheckLive().observe(getViewLifecycleOwner(), new Observer<>() {
            @Override
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> updateCheckBeanResponseData) {
                if (channelMenuDialog != null && channelMenuDialog.isShowing()) {
                    channelMenuDialog.refreshRedDot();
                }

                if (deviceMenuDialog != null && deviceMenuDialog.isShowing()) {
                    deviceMenuDialog.refreshRedDot();
                }
            }
        });
    }

    public final void observeHomeViewModel() {
        // The observers are final fields and the owner is the fragment itself. If this runs again
        // for a new view, LiveData sees the same observer with the same owner and ignores it
        // instead of adding a duplicate.
        homeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);

        // 观察通道列表数据
        homeViewModel.getChannelList().observe(this, channelListObserver);
        // 观察设备列表数据
        homeViewModel.getDeviceList().observe(this, deviceListObserver);
        // 观察置顶功能结果
        homeViewModel.getSetTopResult().observe(this, setTopObserver);
    }

    public final void setupRecyclerView() {
        // For example, doubleColumn true gives a two-span vertical grid.
        int spanCount = doubleColumn ? 2 : 1;
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ChannelViewAdapter.OnItemClickListener channelClickListener = new ChannelViewAdapter.OnItemClickListener() {
            @Override
            public void onCloudStorageClick(Channel channel) {
                CloudStorageSummaryActivity.startChannelPage(context, false, channel.getParentDeviceId(), channel.getChannelId());
            }

            @Override
            public void onItemClick(String pos, int pro, Channel data) {
                JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(pos, activity, pro);
                // Going live goes through homeViewModel with the parent device and channel ids.
                homeViewModel.jumpLive(jumpLiveBroadUtil, data.getParentDeviceId(), data.getChannelId(), activity);
            }

            @Override
            public void onMoreClick(Channel channel) {
                showChannelMenu(channel);
            }
        };

        ChannelViewAdapter channelViewAdapter = new ChannelViewAdapter(createEmptyView());
        channelViewAdapter.setOnItemClickListener(channelClickListener);

        DeviceViewAdapter.OnItemClickListener deviceClickListener = new DeviceViewAdapter.OnItemClickListener() {
            @Override
            public void onChannelClick(int position, Device device) {
                // isFastClick drops repeated taps that come close together. This path reads
                // group.getGroupId(), so it needs a non-null group.
                if (!XClickUtil.isFastClick()) {
                    // 跳转直播
                    homeViewModel.jumpToLive(device, activity, group.getGroupId());
                }
            }

            @Override
            public void onIpcClick(Device device) {
                if (!XClickUtil.isFastClick()) {
                    // Unlike the channel path, this passes the device id with the fixed channel id
                    // "0".
                    CloudStorageSummaryActivity.startChannelPage(context, false, device.getDeviceId(), "0");
                }
            }

            @Override
            public void onDeviceClick(Device device) {
                showDeviceMenu(device);
            }
        };

        DeviceViewAdapter deviceViewAdapter = new DeviceViewAdapter(createEmptyView());
        deviceViewAdapter.setOnItemClickListener(deviceClickListener);

        // Both adapters go to LargeViewHandler, which receives every later data and refresh call.
        largeViewHandler = new LargeViewHandler(recyclerView, deviceViewAdapter, channelViewAdapter);
    }

    public final void observeSnapshotState() {
        snapshotTakingViewModel = new ViewModelProvider(this,
                new SnapshotTakingViewModelFactory())
                .get(SnapshotTakingViewModel.class);
        snapshotTakingViewModel.getStateResult().observe(getViewLifecycleOwner(),
                new Observer<ResponseData<SnapshotSwitchStateBean>>() {
                    @Override
                    public void onChanged(ResponseData<SnapshotSwitchStateBean> data) {
                        // A failed response ends here, leaving both the stored flag and the
                        // adapters as they were.
                        if (data.isFailed()) {
                            return;
                        }
                        boolean snapshotOpened = data.getData().isOn();
                        LocalStore.INSTANCE.putBoolean("is_personal_snapshot_opened", snapshotOpened);

                        boolean localSnapshotOpened = DeviceViewAdapter.isPersonalSnapshotOpened();
                        // The XOR is true whenever the remote and adapter states differ, in either
                        // direction. For example, remote true and adapter false gives true, so
                        // both adapters are updated and redrawn; remote and adapter both true
                        // gives false and no redraw.
                        boolean turnOn = (snapshotOpened ^ localSnapshotOpened);
                        if (turnOn) {
                            Timber.i("snapshot state changed, new state: %s", snapshotOpened);
                            DeviceViewAdapter.setPersonalSnapshotOpened(snapshotOpened);
                            ChannelViewAdapter.setPersonalSnapshotOpened(snapshotOpened);
                            largeViewHandler.notifySnapshotChanged();
                        }
                    }
                });
        // Switch-state results are stored, or their errors shown, by saveSnapshotSwitch.
        snapshotTakingViewModel.getSwitchResult().observe(getViewLifecycleOwner(),
                GroupFragment.this::saveSnapshotSwitch);
    }

    @SingleClick()
    @Override
    public void onClick(View v) {
        // The empty view's add-device button is the only view this fragment registers itself on.
        if (v.getId() == R.id.home_group_add_device) {
            startCaptureWithPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Reloads on every resume, so changes made on other screens show up.
        // snapshotTakingViewModel was created in onViewCreated, which runs before onResume.
        loadGroupData();
        snapshotTakingViewModel.loadSwitchState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These calls create homeViewModel, snapshotTakingViewModel and deviceBasicInfoViewModel,
        // which loadGroupData, onResume and the item menus use later.
        observeHomeViewModel();
        observeSnapshotState();
        observeUpdateCheck();
        observeColumnCountChange();
        observeListChange();
    }

    public final void observeColumnCountChange() {
        LiveEventBus.get("display_column_count_change", Boolean.class).observe(getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isDouble) {
                        // Only the flag and a handler refresh change here; the layout manager's
                        // span count stays as setupRecyclerView set it.
                        GroupFragment.this.doubleColumn = isDouble;
                        Timber.i("DISPLAY_COLUMN_COUNT_CHANGE, isDouble: %s", doubleColumn);
                        largeViewHandler.refresh();
                    }
                });
    }

    public final void observeListChange() {
        LiveEventBus.get("device_or_channel_list_change", Object.class).observe(getViewLifecycleOwner(),
                new Observer<Object>() {
                    @Override
                    public void onChanged(Object object) {
                        // Events that arrive while the fragment is paused are dropped; the reload
                        // in onResume catches up.
                        if (resumed) {
                            loadGroupData();
                        }
                    }
                });
    }

    public final void loadGroupData() {
        // Results arrive asynchronously through the observers registered in observeHomeViewModel.
        homeViewModel.loadChannels(group.getSceneId(), group.getGroupId());
    }

    public final void updateSetTop(int type, String deviceId, boolean top) {
        // Sends the opposite of the current state, so an item with top true is asked to unpin and
        // one with top false to pin. Callers pass type 0 for channels and 3 for devices.
        homeViewModel.requestSetTop(deviceId, type, !top);
    }

    @Override
    public void bindView(View view) {
        // Two columns are chosen by whether the key exists in LocalStore, not by its stored value.
        doubleColumn = LocalStore.INSTANCE.contains("is_display_double_column");

        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        } else {
            // The layout's root view must be the RecyclerView itself; any other root stops binding
            // with an exception.
            throw new IllegalStateException("except rootView instanceof RecyclerView but not.");
        }

        // Needs recyclerView and doubleColumn, which are set above.
        setupRecyclerView();
    }

    public final void postMultiViewVisible(List<Object> list) {
        // Posts null when there is no group, the group id is empty or the list is null. An empty
        // list still posts a bean with itemCount 0.
        if (group == null || TextUtils.isEmpty(group.getGroupId()) || list == null) {
            LiveEventBus.get("multi_view_visible").post(null);
            return;
        }
        MultiViewVisibleBean bean = new MultiViewVisibleBean();
        bean.setGroupId(group.getGroupId());
        // For example, a group with 5 channels posts itemCount 5 under that group's id.
        bean.setItemCount(list.size());

        LiveEventBus.get("multi_view_visible").post(bean);
    }

    public final void showChannelMenu(Channel channel) {
        // Shared channels get no update check. For an IPC parent the channel id "-1" is sent
        // instead of the channel's own id.
        if (!channel.isSharedChannel()) {
            String channelId = DeviceType.isIpc(channel.getParentDeviceType()) ? "-1" : channel.getChannelId();
            deviceBasicInfoViewModel.fetchUpdateCheckOnly(channel.getParentDeviceId(), channelId);
        }

        // Kept in a field so the update-check observer can refresh this dialog's red dot while it
        // is showing.
        channelMenuDialog = new ViewMenuDialog(activity, channel, activity);
        channelMenuDialog.setItemClickAction((v, text) -> {
            // The privacy-masking item reloads the group. Every other item the dialog reports
            // toggles pinning for the channel's device-channel id.
            if (TextUtils.equals(text, context.getString(R.string.privacy_masking))) {
                loadGroupData();
            } else {
                updateSetTop(0, channel.getDeviceChannelId(), channel.isTop());
            }
        });
        channelMenuDialog.show();
    }

    public final void showDeviceMenu(Device device) {
        // Shared devices get no update check; the others are checked with channel id "-1".
        if (!device.isSharedDevice()) {
            deviceBasicInfoViewModel.fetchUpdateCheckOnly(device.getDeviceId(), "-1");
        }
        deviceMenuDialog = new ViewMenuDialog(activity, device, activity);
        // Handled as in showChannelMenu, but pinning uses the device id and type 3.
        deviceMenuDialog.setItemClickAction((v, text) -> {
            if (TextUtils.equals(text, context.getString(R.string.privacy_masking))) {
                loadGroupData();
            } else {
                updateSetTop(3, device.getDeviceId(), device.isTop());
            }
        });
        deviceMenuDialog.show();
    }

    /**
     * Obtains the layout resource ID associated with this fragment.
     *
     * @return The layout resource ID.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    public final void startCaptureWithPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!hasPermissions(permissions)) {
            // Request code 1 is matched in onPermissionsGranted. When the permission is already
            // held, capture opens at once with request code 102.
            requestPermissionsSafely(permissions, 1);
        } else {
            CaptureActivity.start(activity, 102);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 1) {
            // After the grant, capture opens through the fragment's startActivityForResult with
            // the same request code 102.
            Intent android = new Intent(activity, CaptureActivity.class);
            startActivityForResult(android, 102);
        }
    }

}
