/*
 * Shows a centred three-column grid of shortcut actions for one channel, or for a whole device,
 * and runs the one the user picks. Both constructors fill the channel field and then call
 * initViews. The device constructor builds a channel with id "0" from the device. In initViews,
 * each add*Menu method decides from that channel, the AppUtils mode flags and the local database
 * whether to append its entry. setItemClickAction must then attach a handler, which matches
 * entries by title. It opens detail, share or cloud storage screens, toggles privacy masking
 * through Api and the database, or passes the title to the caller's action.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.home.ShortcutMenu;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.adapter.ShortcutMenuAdapter;
import com.huawei.holosens.ui.mine.share.JumpShareUtil;
import com.huawei.holosens.ui.mine.share.ShareTargetActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;

import timber.log.Timber;

public class ViewMenuDialog extends Dialog {
    /**
     * True only for the Device constructor. It gives the detail entry the device-detail title and
     * makes its red dot come from the device row instead of the channel's version record.
     */
    public final boolean fromDevice;
    public RecyclerView recyclerView;
    public ShortcutMenuAdapter menuAdapter;
    public Channel channel;
    public Context context;
    public BaseActivity activity;
    /**
     * Filled only by the Device constructor for NVRs, with id-only channels for
     * ShareTargetActivity. The Channel constructor leaves it null, which hides sharing for NVRs in
     * view type 2.
     */
    public List<Channel> channels;

    /**
     * The layout must be set before initViews, because initViews looks up rv_list. channels is not
     * set on this path.
     */
    public ViewMenuDialog(@NonNull Context context, Channel channel, BaseActivity baseActivity) {
        super(context, R.style.UpdateDialog);
        fromDevice = false;
        this.channel = channel;
        this.context = context;
        this.activity = baseActivity;

        setContentView(R.layout.dialog_view_menu);
        initViews();
    }

    /**
     * Treats the device as channel "0": deviceChannelId becomes deviceId + "/0", e.g. "D1/0". That
     * is the same key saveMaskMode later writes for channel "0".
     */
    public ViewMenuDialog(@NonNull Context context, Device device, BaseActivity baseActivity) {
        super(context, R.style.UpdateDialog);
        fromDevice = true;
        channel = new Channel();
        channel.setParentDeviceType(device.getDeviceType());
        channel.setParentDeviceId(device.getDeviceId());
        channel.setOwnType(device.getOwnType());
        channel.setChannelState(device.getDeviceState());
        channel.setChannelModel(device.getModel());
        channel.setTop(device.isTop());
        channel.setChannelDeviceId(device.getDeviceId());
        channel.setDeviceChannelId(device.getDeviceId() + "/0");
        channel.setChannelId("0");
        channel.setChannelAbility(device.getDeviceAbility());
        channel.setChannelName(device.getDeviceName());
        // When present, the lowest view channel's ability overrides the device ability set above,
        // and its mask mode is what addPrivacyMaskingMenu checks.
        ViewChannelBean viewChannelBean = device.getLowestViewChannelBean();
        if (viewChannelBean != null) {
            channel.setMaskMode(viewChannelBean.getMaskMode());
            channel.setChannelAbility(viewChannelBean.getChannelAbilityStr());
        }
        if (DeviceType.isNvr(device.getDeviceType())) {
            List<ViewChannelBean> channelList = device.getSingleChannelInfos();
            if (channelList != null && !channelList.isEmpty()) {
                channels = new ArrayList<>();
                // only channels in state 1 or 0 are offered for sharing
                for (ViewChannelBean viewChannelItem : channelList) {
                    if (viewChannelItem.getChannelState() == 1 ||
                            viewChannelItem.getChannelState() == 0) {
                        // This local shadows the channel field. Each entry carries only a channel
                        // id and a parent device id.
                        Channel channel = new Channel();
                        channel.setChannelId(viewChannelItem.getChannelId());
                        channel.setParentDeviceId(device.getDeviceId());
                        channels.add(channel);
                    }
                }
            }
        }

        if (DeviceType.isIpc(device.getDeviceType())) {
            // IPCs copy the cloud storage state from the stored row for channel "0". When no row
            // exists, the state keeps the new Channel's value.
            Channel channelFromDB = AppDatabase.getInstance().channelDao().getByParentAndChannelId(device.getDeviceId(), "0");
            if (channelFromDB != null) {
                channel.setCloudStorageState(channelFromDB.getCloudStorageState());
            }
        }

        this.context = context;
        this.activity = baseActivity;

        setContentView(R.layout.dialog_view_menu);
        initViews();
    }

    /**
     * Entries are added in a fixed order: detail, share, masking, cloud storage, top. Only detail
     * and top are unconditional, so the detail entry is always at position 0, which refreshRedDot
     * relies on. updateRedDot reads the database synchronously on the calling thread.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        menuAdapter = new ShortcutMenuAdapter();
        recyclerView.setAdapter(menuAdapter);
        List<ShortcutMenu> shortcutMenuList = new ArrayList<>();
        addChannelDetailMenu(shortcutMenuList);
        addShareMenu(shortcutMenuList);
        addPrivacyMaskingMenu(shortcutMenuList);
        addCloudStorageMenu(shortcutMenuList);
        addTopMenu(shortcutMenuList);

        menuAdapter.setList(shortcutMenuList);
    }

    public final void addChannelDetailMenu(List<ShortcutMenu> shortcutMenuList) {
        ShortcutMenu item = new ShortcutMenu();
        item.setResId(R.mipmap.ic_device_channel_detail);
        // IPC channels and device-level dialogs get the device-detail title. setItemClickAction
        // branches on this exact string to choose the screen to open.
        if (fromDevice || DeviceType.isIpc(channel.getParentDeviceType())) {
            item.setTitle(context.getString(R.string.device_detail_title));
        } else {
            item.setTitle(context.getString(R.string.channel_detail_title));
        }
        updateRedDot(item);

        shortcutMenuList.add(item);
    }

    public final void addShareMenu(List<ShortcutMenu> shortcutMenuList) {
        if (channel.isSharedChannel()) {
            return;
        }

        if (DeviceType.isNvr(channel.getParentDeviceType())) {
            // NVR sharing in view type 2 goes through the channels list. When that list is null or
            // empty the entry is omitted, which is always the case after the Channel constructor.
            if (AppUtils.isDeviceViewType2() && (channels == null || channels.size() == 0)) {
                return;
            }
        }

        ShortcutMenu item = new ShortcutMenu();
        item.setResId(R.mipmap.ic_device_share);
        item.setTitle(context.getString(R.string.view_menu_device_share));

        shortcutMenuList.add(item);
    }

    public final void addPrivacyMaskingMenu(List<ShortcutMenu> shortcutMenuList) {
        if (channel.isSharedChannel()) {
            return;
        }

        // A channel state of 0 hides masking. For the Device constructor this value comes from the
        // device state.
        if (channel.getChannelStateInt() == 0) {
            return;
        }

        String maskMode = channel.getMaskMode();
        if (maskMode == null) {
            return;
        }

        String ability = channel.getChannelAbility();
        // Masking is offered only if the ability string contains "maskmode". The icon records the
        // current mode, selected for "OPEN" and normal otherwise. requestMaskChange later reads
        // that icon to pick the request.
        if (ability != null && ability.contains("maskmode")) {
            ShortcutMenu item = new ShortcutMenu();
            if ("OPEN".equals(maskMode)) {
                item.setResId(R.drawable.ic_privacy_masking_selected);
            } else {
                item.setResId(R.mipmap.ic_privacy_masking_normal);
            }
            item.setTitle(context.getString(R.string.privacy_masking));

            shortcutMenuList.add(item);
        }
    }

    public final void addCloudStorageMenu(List<ShortcutMenu> shortcutMenuList) {
        if (AppUtils.isUserTypeOne()) {
            return;
        }

        if (channel.isSharedChannel()) {
            return;
        }

        if (DeviceType.isNvr(channel.getParentDeviceType()) && AppUtils.isDeviceViewType2()) {
            return;
        }

        // While isDisabledFeature is true the grant check is skipped and the entry is shown.
        // Otherwise, a channel without cloud storage granted gets no entry.
        if (!AppUtils.isDisabledFeature() && channel.isCloudStorageNotGranted()) {
            return;
        }

        ShortcutMenu item = new ShortcutMenu();
        item.setResId(R.drawable.ic_cloud_storage);
        item.setTitle(context.getString(R.string.cloud_storage));

        shortcutMenuList.add(item);
    }

    public final void addTopMenu(List<ShortcutMenu> shortcutMenuList) {
        ShortcutMenu item = new ShortcutMenu();
        item.setResId(R.mipmap.ic_set_top);
        // The title follows the current top state. A click on it falls through to the last branch
        // of setItemClickAction, which hands this title to the caller.
        if (channel.isTop()) {
            item.setTitle(context.getString(R.string.cancel_top));
        } else {
            item.setTitle(context.getString(R.string.set_top));
        }

        shortcutMenuList.add(item);
    }

    /**
     * Re-reads the database for the item at position 0, which is always the detail entry. It
     * redraws that cell only when the dot actually changed.
     */
    public void refreshRedDot() {
        List<ShortcutMenu> list = menuAdapter.getData();
        if (list.size() > 0) {
            ShortcutMenu item = list.get(0);
            boolean redDotState = item.isShowRedDot();
            updateRedDot(item);
            if (redDotState != item.isShowRedDot()) {
                menuAdapter.notifyItemChanged(0);
            }
        }
    }

    public final void updateRedDot(ShortcutMenu item) {
        // Device-level entries use the device row found by parent device id. Channel entries use
        // the version record keyed by deviceChannelId. A missing row means no dot.
        if (fromDevice || DeviceType.isIpc(channel.getParentDeviceType())) {
            Device device = AppDatabase.getInstance().deviceDao().getDeviceById(channel.getParentDeviceId());
            item.setShowRedDot(device != null && device.hasUncheckedUpgradeableVersion());
        } else {
            VersionUpdateInfo cRelation = AppDatabase.getInstance().channelDao().findByDeviceChannelId(channel.getDeviceChannelId());
            item.setShowRedDot(cRelation != null && cRelation.hasUncheckedUpgradeableVersion());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * No entry responds until this is called. Branches compare the item title to string resources,
     * so an entry is handled by the first branch whose text matches.
     */
    public void setItemClickAction(Action2<View, String> action) {
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            ShortcutMenu item = menuAdapter.getItem(position);
            String deviceId = channel.getParentDeviceId();

            if (TextUtils.equals(item.getTitle(), context.getString(R.string.channel_detail_title))) {
                ChannelDetailActivity.openChannelDetail(context, channel);
            } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.device_detail_title))) {
                // If the device row is missing, a toast is shown and the return skips dismiss, so
                // the dialog stays open.
                Device device = AppDatabase.getInstance().deviceDao().getDeviceById(deviceId);
                if (device == null) {
                    ToastUtils.showToastRes(context, R.string.device_not_found);
                    return;
                }

                // Spaces are removed from the channel ability, and a null ability becomes "". The
                // result replaces the loaded device's ability before conversion; that object is
                // not saved here.
                String channelAbility = channel.getChannelAbility();
                if (channelAbility != null) {
                    channelAbility = channelAbility.replace(" ", "");
                } else {
                    channelAbility = "";
                }
                device.setDeviceAbility(channelAbility);
                DeviceDetailActivity.startWithCardCheck(context, BeanTransformUtil.deviceToDevBean(device));
            } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.view_menu_device_share))) {
                shareChannel();
            } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.privacy_masking))) {
                // Returns before dismiss because the response handlers dismiss only on success. A
                // failed request leaves the dialog open.
                requestMaskChange(action, view, item, deviceId);
                return;
            } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.cloud_storage))) {
                CloudStorageSummaryActivity.startChannelPage(context,
                        false,
                        channel.getParentDeviceId(),
                        channel.getChannelId());
            } else {
                action.call(view, item.getTitle());
            }
            dismiss();
        });
    }

    /**
     * Three routes: NVRs in view type 2 share the collected channels list; other types in view
     * type 2 share by device type, device id and channel id; otherwise sharing uses
     * deviceChannelId.
     */
    public final void shareChannel() {
        if (AppUtils.isDeviceViewType2()) {
            if (DeviceType.isNvr(channel.getParentDeviceType())) {
                ShareTargetActivity.startByChannelList(context, (ArrayList<Channel>) channels);
            } else {
                JumpShareUtil jumpShareUtil = new JumpShareUtil(activity,
                        channel.getParentDeviceType(),
                        channel.getParentDeviceId(),
                        String.valueOf(channel.getChannelId()),
                        channel.getChannelName());
                jumpShareUtil.jumpToShare();
            }
        } else {
            JumpShareUtil jumpShareUtil = new JumpShareUtil(activity, channel.getDeviceChannelId(), channel.getChannelName());
            jumpShareUtil.jumpToShare();
        }
    }

    public final void requestMaskChange(Action2<View, String> action, View view, ShortcutMenu item, String deviceId) {
        activity.showLoading(false);
        // The normal icon means masking is off, so OPEN is requested; any other icon requests
        // CLOSE. The loading indicator shown here is hidden by whichever response handler runs.
        if (R.mipmap.ic_privacy_masking_normal == item.getResId()) {
            Api.Imp.getPrivacyMask(deviceId, channel.getChannelId(), "OPEN").subscribe(responseData -> onOpenMaskResponse(deviceId, item, action, view, responseData));
        } else {
            Api.Imp.getPrivacyMask(deviceId, channel.getChannelId(), "CLOSE").subscribe(responseData -> onCloseMaskResponse(deviceId, item, action, view, responseData));
        }
    }

    /**
     * On success the database is updated before the icon flips, and reattaching the adapter
     * redraws the grid. The caller then gets the masking title and the dialog closes. On failure,
     * only a known error code shows a toast, and the dialog stays open.
     */
    private void onOpenMaskResponse(String deviceId, ShortcutMenu item, Action2<View, String> action, View view, ResponseData responseData) {
        activity.dismissLoading();
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastIfNotEmpty(activity, ResUtils.getString(R.string.open_success));
            saveMaskMode(deviceId, channel.getChannelId(), "OPEN");
            item.setResId(R.drawable.ic_privacy_masking_selected);
            recyclerView.setAdapter(menuAdapter);
            action.call(view, item.getTitle());
            dismiss();
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * Mirrors onOpenMaskResponse for CLOSE. It restores the normal icon, so a later tap would
     * request OPEN.
     */
    private void onCloseMaskResponse(String deviceId, ShortcutMenu item, Action2<View, String> action, View view, ResponseData responseData) {
        activity.dismissLoading();
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastIfNotEmpty(activity, ResUtils.getString(R.string.close_success));
            saveMaskMode(deviceId, channel.getChannelId(), "CLOSE");
            item.setResId(R.mipmap.ic_privacy_masking_normal);
            recyclerView.setAdapter(menuAdapter);
            action.call(view, item.getTitle());
            dismiss();
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * Writes the mode in two places. First the channel row keyed deviceId + "/" + channelId, e.g.
     * "D1/3". Then the first matching entry in the device's single channel list, after which the
     * device is saved. With no device, or an empty list, only the channel row changes.
     */
    public final void saveMaskMode(String deviceId, String channelId, String maskMode) {
        AppDatabase.getInstance().channelDao().updateMaskMode(deviceId + "/" + channelId, maskMode);
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        Device device = deviceDao.getDeviceById(deviceId);
        if (device == null || ArrayUtil.isCollectionEmpty(device.getSingleChannelInfos())) {
            return;
        }

        List<ViewChannelBean> singleChannelInfos = device.getSingleChannelInfos();
        for (ViewChannelBean viewChannelBean : singleChannelInfos) {
            if (TextUtils.equals(viewChannelBean.getChannelId(), channelId)) {
                viewChannelBean.setMaskMode(maskMode);
                break;
            }
        }
        deviceDao.updateDevice(device);
    }
}
