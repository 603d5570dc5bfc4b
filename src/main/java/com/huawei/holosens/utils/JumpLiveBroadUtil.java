/*
 * Opens the live broadcast screen for one channel or a list of channels, and refreshes the stored
 * snapshot-taking switch alongside. Callers build an instance with a comma-separated channel id
 * list and an index. startLiveBroad picks that id, starts an asynchronous consent request (per
 * device or account-wide, by mode) whose result saveSnapshotSwitchState writes to the preference
 * table, and launches LiveBroadActivity without waiting for it. In device-level mode,
 * refreshChannelInfo first pulls fresh channel data into the local database. Static helpers wrap
 * the channel list, paged device list and channel info requests, and show the SD card formatting
 * dialog.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.widget.ProgressTipDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class JumpLiveBroadUtil {
    /**
     * Comma-separated channel ids; in each id the part before the first "/" is used as the device
     * path for the consent request.
     */
    public String channelIds;
    public Context context;
    /**
     * Zero-based position in channelIds of the channel to open first.
     */
    public int channelIndex;
    /**
     * Handed to LiveBroadActivity by startLiveBroad; stays null unless an alarm constructor set
     * it.
     */
    public AlarmDetail alarmDetail;

    /**
     * Holds only a context, which is enough for the snapshot switch helpers whose error toasts use
     * it; startLiveBroad on such an instance finds no ids and shows the data error toast.
     */
    public JumpLiveBroadUtil(Context context) {
        this.context = context;
    }

    /**
     * Alarm entry point that opens the id at index 0 of channelIds.
     */
    public JumpLiveBroadUtil(@NonNull Context context, String channelIds, AlarmDetail alarmDetail) {
        this(channelIds, context, 0, alarmDetail);
    }

    public JumpLiveBroadUtil(String channelIds, Context context, int channelIndex) {
        this.channelIds = channelIds;
        this.context = context;
        this.channelIndex = channelIndex;
    }

    /**
     * For a group's channels; the live view takes the ids and the index, not the group name or
     * the two mode values.
     */
    public JumpLiveBroadUtil(String channelIds, Context context, String groupName, int mode, int type, int channelIndex) {
        this(channelIds, context, channelIndex);
    }

    public JumpLiveBroadUtil(String channelIds, Context context, int channelIndex, AlarmDetail alarmDetail) {
        this.channelIds = channelIds;
        this.context = context;
        this.channelIndex = channelIndex;
        this.alarmDetail = alarmDetail;
    }

    /**
     * Loads the snapshot switch state and opens the live broadcast for the given channel list.
     *
     * @param context          context used to open the live broadcast
     * @param currentChannelId id of the channel to open first
     * @param list             channels available in the live broadcast
     */
    public static void openLiveBroad(@NonNull Context context, @NonNull String currentChannelId, @NonNull List<Channel> list) {
        // The instance only carries the context that saveSnapshotSwitchState shows its toasts in.
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(context);
        if (AppUtils.isUserLevelMode()) {
            jumpLiveBroadUtil.loadSnapshotSwitch();
        } else {
            // The device-level consent query is keyed by the device part of the id, e.g. "D1/2"
            // gives "D1".
            jumpLiveBroadUtil.loadSnapshotSwitchForPath(StringUtils.getSplitPart(currentChannelId, "/", 0));
        }
        // Runs right after the consent request is subscribed, so the live view can open before the
        // switch preference is written.
        LiveBroadActivity.startWithChannels(context, currentChannelId, list);
    }

    /**
     * Resolves to a ready response when the channel is already in the local database; otherwise it
     * calls loadingFlag with true and returns the full channel list request. The flag is never
     * called with false here.
     */
    public Observable<ResponseData<ChannelListResult>> loadChannelIfMissing(String deviceId, String channelId, Action1<Boolean> loadingFlag) {
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
        if (channel == null) {
            loadingFlag.call(true);
            return queryChannelList();
        } else {
            ResponseData<ChannelListResult> responseData = new ResponseData<>();
            // Built locally with code 1000 and no data; no request is made on this path.
            responseData.setCode(1000);
            return Observable.just(responseData);
        }
    }

    public Observable<ResponseData<SnapshotSwitchStateBean>> getSnapshotSwitchState() {
        return ApiForSetting.INSTANCE.getConsentState();
    }

    /**
     * Writes the switch state under "snapshot_taking_switch": the server value on success, false
     * on every failure. A known IVM error code is checked before the plain response code; each
     * failure shows at most one toast, and codes neither check accepts are only logged.
     */
    public final void saveSnapshotSwitchState(ResponseData<SnapshotSwitchStateBean> dataResponseData) {
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
        if (dataResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            boolean isOn = dataResponseData.getData().isOn();
            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", isOn));
        } else {
            ErrorUtil util = ErrorUtil.INSTANCE;
            if (util.isKnownErrorCode(dataResponseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(context, util.getIvmErrorMessage(dataResponseData.getErrorCode()));
                preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
            } else if (util.shouldShowError(dataResponseData.getCode())) {
                ToastUtils.showToastIfNotEmpty(context, util.getErrorMessage(dataResponseData.getCode()));
                preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
            } else {
                Timber.d("Unexpected case reached");
                preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
            }
        }
    }

    /**
     * Validates the stored ids, loads the snapshot switch for the selected channel and opens the
     * live view with alarmDetail. Example: channelIds "D1/0,D2/3" with channelIndex 1 selects
     * "D2/3", and in device-level mode the consent request uses "D2". An empty list or an empty
     * selected part shows the data error toast and opens nothing.
     */
    public void startLiveBroad() {
        if (TextUtils.isEmpty(channelIds)) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }
        String channelId = StringUtils.getSplitPart(channelIds, ",", channelIndex);
        if (TextUtils.isEmpty(channelId)) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }
        // Device-level mode asks for the device's own consent; any other mode asks for the
        // account-wide one.
        if (AppUtils.isDeviceLevelMode()) {
            loadSnapshotSwitchForPath(StringUtils.getSplitPart(channelId, "/", 0));
        } else {
            loadSnapshotSwitch();
        }
        LiveBroadActivity.startWithChannel(context, channelId, alarmDetail);
    }

    /**
     * Opens the live view on all the channels, starting at channelIndex; empty ids show a data
     * error toast and nothing opens.
     */
    public void jumpSwitchViewActivity() {
        String channelId = StringUtils.getSplitPart(channelIds, ",", channelIndex);
        if (TextUtils.isEmpty(channelId)) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }
        Intent intent = new Intent(context, LiveBroadActivity.class);
        // The extras carry the selected id and the whole unsplit comma-separated list.
        intent.putExtra("device_channel_id", channelId);
        intent.putExtra("channel_list", channelIds);
        context.startActivity(intent);
    }

    /**
     * start live broadcast after refresh device
     */
    public void refreshChannelInfo(final String deviceId, final String channelId, boolean isHttps) {
        // Outside device-level mode the server refresh is skipped and startLiveBroad runs at once.
        if (!AppUtils.isDeviceLevelMode()) {
            startLiveBroad();
            return;
        }
        getHoloChannelInfo(deviceId, channelId).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> response) {
                // A failed refresh stops here: the live view is not opened, and a toast appears
                // only for codes that ErrorUtil chooses to show.
                if (response.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                    return;
                }
                HoloChannelInfo channel = response.getData();
                Channel localChannel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
                // Copies the name and storage card status onto the cached row; if the row is
                // missing, nothing is written but the live view still opens.
                if (localChannel != null) {
                    localChannel.setChannelName(channel.getChannelName());
                    localChannel.setStorageCardStatus(channel.getStorageCardStatus());
                    if (DeviceType.isIpc(localChannel.getParentDeviceType())) {
                        // A single-camera device shares its name with its only channel.
                        localChannel.setParentDeviceName(channel.getChannelName());
                    }
                    Timber.d("Update channel result %d", AppDatabase.getInstance().channelDao().updateChannel(localChannel));
                }
                startLiveBroad();
            }
        });
    }

    /**
     * Fire-and-forget: subscribes to the per-device consent request and saves whatever response
     * arrives.
     */
    public final void loadSnapshotSwitchForPath(String pathName) {
        getSnapshotSwitchStateForPath(pathName).subscribe(new Action1<ResponseData<SnapshotSwitchStateBean>>() {
            @Override
            public void call(ResponseData<SnapshotSwitchStateBean> dataResponseData) {
                saveSnapshotSwitchState(dataResponseData);
            }
        });
    }

    public final void loadSnapshotSwitch() {
        getSnapshotSwitchState().subscribe(new Action1<ResponseData<SnapshotSwitchStateBean>>() {
            @Override
            public void call(ResponseData<SnapshotSwitchStateBean> dataResponseData) {
                saveSnapshotSwitchState(dataResponseData);
            }
        });
    }

    public Observable<ResponseData<SnapshotSwitchStateBean>> getSnapshotSwitchStateForPath(String parentDeviceId) {
        return ApiForSetting.INSTANCE.getDeviceConsent(parentDeviceId);
    }

    /**
     * Requests the channel list with null and false; loadChannelIfMissing uses it when the channel
     * is not cached.
     */
    public static Observable<ResponseData<ChannelListResult>> queryChannelList() {
        return Api.Imp.getChannelList(null, false);
    }

    /**
     * Builds one page request for the devices directly in groupPath, 100 per page starting at
     * offset; for example, offset 200 asks for the third page. Filter entries are added after the
     * defaults, so a filter key named limit, offset or is_current_org replaces that default, and a
     * null or empty map adds nothing.
     */
    public static Observable<ResponseData<DeviceListBean>> queryDeviceList(String groupPath, int offset, Map<String, Object> serverFilterMap) {
        LinkedHashMap<String, Object> query = new LinkedHashMap();
        query.put("limit", 100);
        query.put("offset", offset);
        query.put("is_current_org", 1);  //type is current group
        if (serverFilterMap != null && serverFilterMap.size() > 0) {
            query.putAll(serverFilterMap);
        }
        return Api.Imp.getDeviceOrgDevices(groupPath, query);
    }

    //get channel info from server
    public static Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    /**
     * Shows a notice that the SD card is being formatted, with only the positive button visible;
     * both button callbacks just dismiss it.
     */
    public static void showFormatSdCardDialog(Context context) {
        ProgressTipDialog tipDialog = new ProgressTipDialog(context, false);
        tipDialog.setTitleText(context.getResources().getString(R.string.formatting_device))
                .setMessage(context.getResources().getString(R.string.formatting_sd_card_tip))
                .setPositiveText(context.getResources().getString(R.string.I_know))
                .setHideNegative(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }
                }).show();
        tipDialog.applyPositiveTextColor(context.getColor(R.color.black));
    }

}
