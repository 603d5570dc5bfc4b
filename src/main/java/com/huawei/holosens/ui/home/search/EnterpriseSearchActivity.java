/*
 * Handles taps in an enterprise user's search results and routes them to live playback, device or
 * channel detail pages, or an unregistered-device dialog. In organisation search, playback is
 * built up in stages. The tapped channel, or the channel loaded for a tapped device, goes into
 * selectedChannels along with its device's channels. Channels from the same organisation are then
 * fetched, and after that the info for their parent devices. That info is merged into the
 * organisation's device list, the devices and channels are saved, and live playback opens.
 * selectedChannel, selectedChannels, orgTree and clickedDevice are shared by these asynchronous
 * steps, and clearSelection resets them together when the chain ends or fails. In device search,
 * taps instead build the list to send straight from the adapter's nodes.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.AlarmDetailViewModelFactory;
import com.huawei.holosens.ui.home.EnterpriseAlarmDetailViewModel;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.DeviceUnregisteredDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action0;

import timber.log.Timber;

/**
 * 企业用户的搜索页面。
 */
public class EnterpriseSearchActivity extends EnterpriseSearchBaseActivity {
    /**
     * Insertion-ordered and duplicate-free, so channels reach playback in the order they were
     * gathered; the organisation fetch stops adding to it at 100.
     */
    private final Set<Channel> selectedChannels = new LinkedHashSet<>();
    /**
     * Organisation of the current selection, set only by selectOrgTree; its deviceOrgId drives the
     * channel fetch and its device list receives the fetched audio counts.
     */
    private SearchOrgTree orgTree;
    private Channel selectedChannel;
    /**
     * Device tapped in an organisation search, kept until its channel arrives in
     * initAlarmObserver.
     */
    private Device clickedDevice;
    /**
     * Request of the current chain step; cancelSubscription unsubscribes it when a loading timeout
     * fires.
     */
    private Subscription subscription;
    private SIPInfoDialog sipInfoDialog;
    private DeviceUnregisteredDialog unregisteredDialog;
    private TipDialog tipDialog;
    /**
     * Device shown in the unregistered dialog, read later by that dialog's callbacks and by
     * showSipInfoDialog.
     */
    private Device selectedDevice;
    private DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    private EnterpriseAlarmDetailViewModel alarmDetailViewModel;

    /**
     * Launches the activity from any Context with no extras.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, EnterpriseSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean shouldShowKeyboard() {
        return true;
    }

    @Override
    public boolean shouldRestoreSearchText() {
        return true;
    }

    @Override
    public void setupViewModels() {
        super.setupViewModels();
        alarmDetailViewModel = new ViewModelProvider(this, new AlarmDetailViewModelFactory())
            .get(EnterpriseAlarmDetailViewModel.class);
        deviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
            .get(DeviceBasicInfoViewModel.class);

        // Both view models must exist before the observers are attached, so these calls come last.
        initDeviceObserver();
        initAlarmObserver();
    }

    /**
     * Accepts only a node holding a Device whose parent holds a SearchOrgTree with the same
     * organisation id. On any mismatch it shows a data error, resets the whole selection and
     * returns false; otherwise it stores the organisation in orgTree.
     */
    private boolean selectOrgTree(Node node) {
        if (node == null || !(node.getEntity() instanceof Device)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            clearSelection();
            return false;
        }
        Device device = (Device) node.getEntity();
        Node org = node.getParent();
        if (org == null || !(org.getEntity() instanceof SearchOrgTree)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            clearSelection();
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so a device and an organisation that both
        // lack ids still pass.
        if (!TextUtils.equals(((SearchOrgTree) org.getEntity()).getDeviceOrgId(), device.getDevOrgId())) {
            ToastUtils.showToastRes(this, R.string.data_error);
            clearSelection();
            return false;
        }
        orgTree = (SearchOrgTree) org.getEntity();
        return true;
    }

    @Override
    public void showDeviceEmptyState(boolean isShow) {
    }

    @Override
    public void showOrgEmptyState(boolean isShow) {
    }

    @NonNull
    @Override
    public EnterpriseSearchAdapter createAdapter() {
        // The adapter takes the search type chosen by searchTypeIndex, and this activity receives
        // its row clicks in the on...Click methods below.
        EnterpriseSearchAdapter adapter = new EnterpriseSearchAdapter(this, 0,
            createSearchType(searchTypeIndex));
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        super.onNvrItemClick(position, node);
    }

    @Override
    public void onOrgItemClick(int position, Node node) {
        super.onOrgItemClick(position, node);
    }

    @Override
    public void onMultiViewClick(int position, Node node) {
        // Only non-root nodes whose isDevice() is false reach playDeviceNode, which repeats that
        // check and also requires a Device entity.
        if (node.isRoot() || node.isDevice()) {
            return;
        }

        playDeviceNode(node);
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
        // Root nodes and nodes whose isDevice() is false are ignored; the rest are routed by the
        // adapter's current search type.
        if (node.isRoot() || !node.isDevice()) {
            return;
        }

        if (searchAdapter.isOrgSearch()) {
            handleSearchClick(position, node);
        } else if (searchAdapter.isDevSearch()) {
            handleRecordClick(position, node);
        } else {
            Timber.d("unknown search type");
        }
    }

    @Override
    public void onUnregisteredClick(int position, Node node) {
        // Casts without a check, so this listener expects a node that holds a Device.
        showUnregisteredDialog((Device) node.getEntity());
    }

    /**
     * 当前情况下只要有管理权限就可以播放。
     *
     * @param position 点击的位置。
     * @param node 节点。
     */
    private void handleRecordClick(int position, Node node) {
        Channel channel;
        // For a device row, its first channel is used for the management check; a device with no
        // channels stops here with a toast.
        if (node.getEntity() instanceof Channel) {
            channel = (Channel) node.getEntity();
        } else if (node.getEntity() instanceof Device) {
            List<Channel> channels = ((Device) node.getEntity()).getChannels();
            if (ArrayUtil.isCollectionEmpty(channels)) {
                ToastUtils.showToastRes(mActivity, R.string.device_no_channel);
                return;
            }
            channel = channels.get(0);
        } else {
            Timber.d("unknown error");
            return;
        }

        // When management is closed, the dialog targets the node's own entity, so a device row
        // opens device detail and a channel row opens channel detail.
        if (!channel.isManagementOpened()) {
            showManagementDialog(node.getEntity());
            return;
        }

        playChannelNode(node);
    }

    private void playChannelNode(Node node) {
        String channelId;
        if (node.getEntity() instanceof Channel) {
            channelId = ((Channel) node.getEntity()).getDeviceChannelId();
        } else {
            Device device = (Device) node.getEntity();
            // Unregistered status is checked only on this device path; channel rows go straight to
            // playback.
            if (device.isUnregistered()) {
                ToastUtils.showToastRes(this, R.string.device_unregister);
                return;
            }
            List<Channel> channels = device.getChannels();
            if (channels == null || channels.size() == 0) {
                ToastUtils.showToastRes(this, R.string.device_no_channel);
                return;
            }
            channelId = channels.get(0).getDeviceChannelId();
        }

        jumpToLive(channelId);
    }

    /**
     * 播放设备的时候，跳转到多目界面。
     *
     * @param node 需要播放的设备。
     */
    private void playDeviceNode(Node node) {
        if (node == null || !(node.getEntity() instanceof Device) || node.isDevice()) {
            return;
        }

        Device device = (Device) node.getEntity();
        SwitchPlayViewActivity.startWithDevice(mActivity, device.getDeviceId(), device.isHoLoProtocol());
    }

    /**
     * 点击后跳往多目，播放点击的item。
     *
     * @param channelId 要播放的通道id。
     */
    private void jumpToLive(String channelId) {
        List<Channel> members = getChannelsToSend();
        List<Channel> sendChannels = new ArrayList<>();

        // With more than 100 channels, a window of exactly 100 around the tapped channel is sent.
        // If the id is not found, index stays 0 and the first 100 are sent.
        if (members.size() > 100) {
            int index = 0;
            for (int i = 0; i < members.size(); ++i) {
                if (channelId.equals(members.get(i).getDeviceChannelId())) {
                    index = i;
                    break;
                }
            }

            // Example: with 300 channels, index 150 gives sourcePosition 101 (indices 101 to 200,
            // the tapped one 50th), and index 260 gives 200 (indices 200 to 299).
            int sourcePosition;
            int destPosition = 100;
            Channel[] sendArray = new Channel[destPosition];

            // 当前item在开头的特殊情况，直接发送头部。
            if (index < 50) {
                sourcePosition = 0;
            } else if (index >= (members.size() - 50)) {
                // 在尾部，取最后100个用于发送。
                sourcePosition = members.size() - 100;
            } else {
                // 在中间，取前后50个用于发送。
                sourcePosition = index - 49;
            }
            // The list is turned into an array for arraycopy. Each branch keeps sourcePosition
            // between 0 and size minus 100, so the 100-element copy stays in bounds.
            System.arraycopy(members.toArray(new Channel[0]), sourcePosition, sendArray, 0, destPosition);
            sendChannels.addAll(Arrays.asList(sendArray));
        } else {
            // With 100 or fewer channels, the whole list is sent unchanged.
            sendChannels = members;
        }
        JumpLiveBroadUtil.openLiveBroad(mActivity, channelId, sendChannels);
    }

    private List<Channel> getChannelsToSend() {
        if (searchAdapter == null) {
            return Collections.emptyList();
        }

        // Any pending channel request in the search view model is cancelled before the nodes are
        // read.
        searchViewModel.cancelChannelSubscription();
        List<Channel> channels = new ArrayList<>();
        // Walks every adapter node in order. Allocated channel nodes add themselves; device nodes
        // add their first channel only when registered and not empty; anything else is logged and
        // skipped.
        for (Node node : searchAdapter.getAllNodes()) {
            // 未分配的通道不添加进去。
            if (node.getEntity() instanceof Channel && !((Channel) node.getEntity()).isUnAllocated()) {
                channels.add((Channel) node.getEntity());
            } else if (node.getEntity() instanceof Device && node.isDevice()) {
                // 未注册或没有通道的设备直接跳过。
                Device device = (Device) node.getEntity();
                if (!device.isUnregistered() && !ArrayUtil.isCollectionEmpty(device.getChannels())) {
                    channels.add(((Device) node.getEntity()).getChannels().get(0));
                }
            } else {
                Timber.e("error data type");
            }
        }
        Timber.d("ready to send channels, size = %d", channels.size());
        return channels;
    }

    private void handleSearchClick(int position, Node node) {
        // Any earlier selection is dropped first, so each tap starts the chain from an empty set.
        clearSelection();
        if (node.getEntity() instanceof Channel) {
            Channel channel = (Channel) node.getEntity();
            if (!channel.isManagementOpened()) {
                showManagementDialog(channel);
                return;
            }
            // 点击了通道。
            Node device = node.getParent();
            // A channel's parent must be a Device node whose isDevice() is false; that node is
            // then checked against its organisation by selectOrgTree.
            if (device == null || !(device.getEntity() instanceof Device) || device.isDevice()) {
                ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
                return;
            }

            if (!selectOrgTree(device)) {
                return;
            }
            selectedChannel = channel;
            Device devInfo = (Device) device.getEntity();
            // The device's own channels are added ahead of the tapped channel.
            if (!ArrayUtil.isCollectionEmpty(devInfo.getChannels())) {
                selectedChannels.addAll(devInfo.getChannels());
            }
            selectedChannels.add(selectedChannel);
            // 加载通道成功之后就去拉多目了
            loadChannels();
        } else if (node.getEntity() instanceof Device) {
            if (!selectOrgTree(node)) {
                return;
            }
            // 点击了设备。
            clickedDevice = (Device) node.getEntity();
            // A full-screen loading dialog is shown with clearSelection as its callback, and the
            // device's channel is requested. The result arrives in initAlarmObserver, which
            // continues with loadChannels.
            showLoadingFull(false, 60 * 1000, 0, "", () -> clearSelection());
            alarmDetailViewModel.loadChannelList(clickedDevice.getDeviceId(), "", false);
        } else {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
        }
    }

    private void loadChannels() {
        // Once the set holds 100 channels or more, no organisation request is made and the device
        // info is fetched right away.
        if (selectedChannel != null && selectedChannels.size() >= 100) {
            fetchDeviceBeans();
            return;
        }
        // Reaching here without an organisation or a selected channel ends the chain: loading is
        // dismissed and a data error is shown.
        if (orgTree == null || selectedChannel == null) {
            // 未选中的情况不该出现。
            dismissLoading();
            ToastUtils.showToastRes(mActivity, R.string.data_error);
            return;
        }
        // 请求同组织下的所有通道。
        dismissLoadingAfter(30 * 1000, () -> cancelSubscription());
        subscription = searchViewModel.fetchChannels(orgTree.getDeviceOrgId())
            .subscribe(responseData -> {
                handleChannelList(responseData);
            });
    }

    private void handleChannelList(ResponseData<ChannelListResult> responseData) {
        // A failed or empty organisation fetch still goes on to fetchDeviceBeans with the channels
        // already in the set.
        if (responseData.hasError() || responseData.isDataNull()) {
            fetchDeviceBeans();
            return;
        }
        List<Channel> channels = responseData.getData().getChannels();
        if (!ArrayUtil.isCollectionEmpty(channels)) {
            for (Channel channel : channels) {
                // Stops adding once the set holds 100 channels; a set already at 100 or more from
                // the device's own channels gets nothing more.
                if (selectedChannels.size() >= 100) {
                    break;
                }
                selectedChannels.add(channel);
            }
        }
        fetchDeviceBeans();
    }

    private void fetchDeviceBeans() {
        if (selectedChannel == null || selectedChannels == null) {
            clearSelection();
            return;
        }

        // A fresh 30 * 1000 timeout covers this step and also cancels and clears when it fires.
        // Parent device ids are collected from every gathered channel.
        dismissLoadingAfter(30 * 1000, () -> cancelSubscription());
        final Set<String> deviceIds = searchViewModel.collectParentDeviceIds(selectedChannels);

        // The response reaches handleDeviceBeans through the onRetry callback of the listener
        // passed to dismissLoadingWithListener, with deviceIds captured for that callback.
        subscription = searchViewModel.fetchDeviceInfoMap(deviceIds)
            .subscribe(responseData -> dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override
                public void onRetry() {
                    handleDeviceBeans(responseData, deviceIds);
                }
            }));
    }

    private void cancelSubscription() {
        // Only a live subscription is unsubscribed, but the selection is cleared in every case.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        clearSelection();
    }

    private void handleDeviceBeans(@NonNull ResponseData<Map<String, DeviceBean>> responseData,
        @NonNull Set<String> deviceIds) {
        // On an error or null data the chain ends here: the error is shown if needed, and nothing
        // is saved or played.
        if (responseData.hasError() || responseData.isDataNull()) {
            showErrorToastIfNeed(responseData);
            clearSelection();
            return;
        }

        // With no organisation device list there is nothing to update, so playback opens with the
        // gathered channels and nothing is stored.
        List<Device> devices = orgTree.getDeviceList();
        if (devices == null) {
            JumpLiveBroadUtil.openLiveBroad(mActivity, selectedChannel.getDeviceChannelId(),
                new ArrayList<>(selectedChannels));
            clearSelection();
            return;
        }

        Map<String, DeviceBean> deviceBeans = responseData.getData();
        // 补充音频输入输出数量并存储。
        List<Device> updatedDevices = new ArrayList<>();
        for (Device deviceFromOrg : devices) {
            // Only organisation devices that are parents of a gathered channel are kept. A device
            // missing from the response is still stored, just without new audio counts.
            if (!deviceIds.contains(deviceFromOrg.getDeviceId())) {
                continue;
            }
            DeviceBean bean = deviceBeans.containsKey(deviceFromOrg.getDeviceId())
                ? deviceBeans.get(deviceFromOrg.getDeviceId())
                : null;
            if (bean != null) {
                deviceFromOrg.setAudioInputCnt(bean.getAudioInputCnt());
                deviceFromOrg.setAudioOutputCnt(bean.getAudioOutputCnt());
            }
            updatedDevices.add(deviceFromOrg);
        }

        // Devices and channels are stored before playback opens; the channel set is passed as a
        // list copy.
        AppDatabase.getInstance().deviceDao().insertDevices(updatedDevices);
        SqlUtil.saveChannels(new ArrayList<>(selectedChannels));

        JumpLiveBroadUtil.openLiveBroad(mActivity, selectedChannel.getDeviceChannelId(),
            new ArrayList<>(selectedChannels));
        clearSelection();
    }

    /**
     * Resets every piece of state shared by the playback chain; selectedDevice and the dialogs are
     * left as they are.
     */
    private void clearSelection() {
        selectedChannel = null;
        clickedDevice = null;
        selectedChannels.clear();
        orgTree = null;
    }

    private void showManagementDialog(IndexableEntity entity) {
        // Entities other than Device or Channel get no dialog, and a dialog already on screen is
        // not replaced.
        if (!(entity instanceof Device) && !(entity instanceof Channel)) {
            return;
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        tipDialog = new TipDialog(mActivity);
        tipDialog.setTitle(ResUtils.getString(R.string.management_not_opened_dialog_title))
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setMessage(
                ResUtils.getString(R.string.management_not_opened_dialog_content))
            .setMessageTopMargin(16)
            .setNegativeText(ResUtils.getString(R.string.cancel))
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    if (entity instanceof Device) {
                        DeviceDetailActivity.startWithCardCheck(mActivity,
                            BeanTransformUtil.deviceToDevBean((Device) entity));
                    } else {
                        ChannelDetailActivity.openChannelDetail(mActivity, ((Channel) entity));
                    }

                    // Both buttons dismiss and drop the dialog, so the next call builds a new one
                    // for the current entity.
                    tipDialog.dismiss();
                    tipDialog = null;
                }

                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
            })
            .setCanceledOnTouchOutside(false);
        // The positive button's label names the detail page it opens.
        if (entity instanceof Device) {
            tipDialog.setPositiveText(ResUtils.getString(R.string.device_detail_title));
        } else {
            tipDialog.setPositiveText(ResUtils.getString(R.string.channel_detail_title));
        }
        tipDialog.show();
    }

    private void initDeviceObserver() {
        deviceBasicInfoViewModel.getSipInfoLive().observe(this, new Observer<ResponseData<SIPInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SIPInfoBean> responseData) {
                // On success the SIP dialog is shown. For other codes a message appears only when
                // ErrorUtil says so; otherwise the code is only logged.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    showSipInfoDialog(responseData.getData());
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity,
                        ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                } else {
                    Timber.i("may be token overdue.");
                }
            }
        });
    }

    private void showSipInfoDialog(SIPInfoBean sipInfoBean) {
        // The dialog is created once and reused. It reads selectedDevice, which
        // showUnregisteredDialog sets before the dialog that leads to this request is shown.
        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(mActivity);
        }
        sipInfoDialog.setInfo(sipInfoBean, selectedDevice.getDeviceId()).show();
    }

    private void showUnregisteredDialog(Device device) {
        // The dialog and its listeners are built once. Because the listeners read the
        // selectedDevice field, they act on the device from the latest call that showed the
        // dialog.
        if (unregisteredDialog == null) {
            unregisteredDialog = new DeviceUnregisteredDialog(mActivity);

            unregisteredDialog.setCallback(new Action0() {
                @Override
                public void call() {
                    // The SIP info answer arrives in initDeviceObserver, which opens the SIP
                    // dialog.
                    deviceBasicInfoViewModel.fetchSipInfo(selectedDevice.getDeviceId());
                    unregisteredDialog.dismiss();
                }
            })
                .setTitle(getResources().getString(R.string.device_unregister))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(getString(R.string.device_unregister_tip))
                .setPositiveText(getString(R.string.device_detail_title))
                .setNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        DeviceDetailActivity.startWithCardCheck(mActivity,
                            BeanTransformUtil.deviceToDevBean(selectedDevice));
                        unregisteredDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        unregisteredDialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false);
        }
        // While the dialog is showing, further taps neither change selectedDevice nor show it
        // again.
        if (!unregisteredDialog.isShowing()) {
            selectedDevice = device;
            unregisteredDialog.show();
        }
    }

    private void initAlarmObserver() {
        alarmDetailViewModel.getChannelData().observe(this, new Observer<ResponseData<Channel>>() {
            @Override
            public void onChanged(ResponseData<Channel> channelResponseData) {
                // A channel that arrives after the adapter has left organisation search is
                // discarded along with the selection.
                if (!searchAdapter.isOrgSearch()) {
                    clearSelection();
                    return;
                }

                // On both kinds of failure, loading is dismissed and the selection cleared. Null
                // data always shows the no-channel tip; other errors fall back to it.
                if (channelResponseData.hasError() || channelResponseData.isDataNull()) {
                    dismissLoading();
                    if (channelResponseData.isDataNull()) {
                        ToastUtils.showToastIfNotEmpty(mActivity, getString(R.string.no_channel_tip));
                    } else {
                        showErrorWithFallback(channelResponseData, getString(R.string.no_channel_tip));
                    }

                    clearSelection();
                    return;
                }
                selectedChannel = channelResponseData.getData();
                // For a tapped device, the loaded channel becomes its only channel. If management
                // is closed, the management dialog for the device replaces playback.
                if (clickedDevice != null) {
                    clickedDevice.setChannels(Collections.singletonList(selectedChannel));
                    if (!selectedChannel.isManagementOpened()) {
                        dismissLoading();
                        showManagementDialog(clickedDevice);
                        clearSelection();
                        return;
                    }
                }
                // The loaded channel seeds the set, and loadChannels continues with the same
                // organisation fetch used for channel taps.
                selectedChannels.add(selectedChannel);
                loadChannels();
            }
        });
    }
}
