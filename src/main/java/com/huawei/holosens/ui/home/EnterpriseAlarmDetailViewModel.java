/*
 * Drives the alarm playback page: it loads channel, alarm and organization data, and finds the
 * recorded second that covers the alarm time. The Message in messageData anchors playback, so
 * setMessage must be called before the playback methods, which read its date and time.
 * queryCloudRecords searches cloud records first and falls back to playFromMessage. For isGB28181
 * channels that method pages through on-device records; for other channels it starts remote
 * playback over P2P. Results reach the page only through the LiveData fields, with errorMessage
 * carrying user-facing failure text.
 */
package com.huawei.holosens.ui.home;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.AlarmDetailRepository;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

import timber.log.Timber;

/**
 * 告警播放页 ViewModel
 *
 */
public class EnterpriseAlarmDetailViewModel extends BaseViewModel {
    public final MutableLiveData<Message> messageData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<AlarmInfoBean>> alarmInfoData = new MutableLiveData<>();
    /**
     * Created only when the AppUtils check in the constructor passes; otherwise it stays null and
     * getOrganizationData returns null.
     */
    public MutableLiveData<ResponseData<OrganizationPath>> organizationData;
    public final MutableLiveData<ResponseData<Channel>> channelData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<CmdResult<Object>>> cmdResultData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public final MutableLiveData<AlarmDetail> alarmDetailData = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Collects on-device records across pages. Null means no search has collected anything yet;
     * resetRecordSearch sets it back to null.
     */
    public ArrayList<Record> records;
    public final AlarmDetailRepository repository;
    /**
     * Zero-based page number for the on-device record search, advanced by handleRecordResult.
     */
    public int pageIndex = 0;

    public EnterpriseAlarmDetailViewModel(AlarmDetailRepository repository) {
        this.repository = repository;
        if (AppUtils.isNotHolosensApp()) {
            organizationData = new MutableLiveData<>();
        }
    }

    /**
     * zip waits until both requests have emitted and pairs their first items, so the channel list
     * is handled once. It uses the channel info's firmware, or an empty string when that reply
     * carries no data. The zip result itself is null and is only logged.
     */
    public void loadChannelInfo(String organizationId, String channelIdStr) {
        Observable<ResponseData<HoloChannelInfo>> channelInfoObservable = repository.getChannelInfo(organizationId, channelIdStr);
        Observable<ResponseData<ChannelListResult>> channelListObservable = repository.getChannelList(organizationId);
        Observable.zip(channelInfoObservable, channelListObservable, new Func2<ResponseData<HoloChannelInfo>, ResponseData<ChannelListResult>, Object>() {
            @Override
            public Object call(ResponseData<HoloChannelInfo> holoChannelInfoResponseData, ResponseData<ChannelListResult> channelListResultResponseData) {
                handleChannelList(channelListResultResponseData, channelIdStr, holoChannelInfoResponseData.isDataNull() ? "" : holoChannelInfoResponseData.getData().getFirmware());
                return null;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Timber.d("zip channelinfo and channel detail finish");
            }
        });

    }

    /**
     * Posts every reply unfiltered, so observers must check the code themselves.
     */
    public void loadOrganizationPath(String organizationId) {
        repository.getOrganizationPath(organizationId).subscribe(new Action1<ResponseData<OrganizationPath>>() {
            @Override
            public void call(ResponseData<OrganizationPath> organizationPathResponseData) {
                organizationData.postValue(organizationPathResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<OrganizationPath>> getOrganizationData() {
        return organizationData;
    }

    /**
     * Uses setValue rather than postValue, so the reply must arrive on the main thread.
     */
    public void loadAlarmInfo(String organizationId, String messageId) {
        repository.getAlarmInfo(organizationId, messageId).subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
                alarmInfoData.setValue(alarmInfoBeanResponseData);
            }
        });
    }

    /**
     * Same channel handling as loadChannelInfo but without firmware; isRest is passed to the
     * repository unchanged.
     */
    public void loadChannelList(String organizationId, String channelIdStr, boolean isRest) {
        repository.queryChannelList(organizationId, isRest).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> result) {
                handleChannelList(result, channelIdStr, "");
            }
        });
    }

    /**
     * Turns a channel list reply into a single Channel reply, always copying the status fields.
     * The data is either the first channel, when it is an isGB28181 channel under an IPC parent,
     * or the channel whose id equals channelIdStr. When no channel is picked, the reply is posted
     * without data. An empty list or no match also clears errorCode to an empty string, unlike the
     * error and no-data cases, which keep the server's code.
     */
    public void handleChannelList(ResponseData<ChannelListResult> result, String channelIdStr, String firmware) {
        ResponseData<Channel> channelResponseData = new ResponseData<>();
        channelResponseData.setCode(result.getCode());
        channelResponseData.setMsg(result.getMsg());
        channelResponseData.setErrorCode(result.getErrorCode());
        channelResponseData.setErrorMsg(result.getErrorMsg());
        if (result.hasError() || result.isDataNull() || result.getData().getChannels() == null) {
            channelData.postValue(channelResponseData);
            return;
        }
        List<Channel> channels = result.getData().getChannels();
        if (channels == null || channels.isEmpty()) {
            channelResponseData.setErrorCode("");
            channelData.postValue(channelResponseData);
            return;
        }
        // The first channel is taken without checking channelIdStr, and its own channelId then
        // replaces the message's through updateChannelId.
        Channel device = channels.get(0);
        device.setFirmware(firmware);
        if (device.isGB28181() && DeviceType.isIpc(device.getParentDeviceType())) {
            channelResponseData.setData(device);
            if (TextUtils.isEmpty(device.getChannelType())) {
                device.setChannelType(device.getParentDeviceType());
            }
            channelData.postValue(channelResponseData);
            updateChannelId(device.getChannelId());
            return;
        }
        // An empty id selects channel "0". For example, a null channelIdStr with channels "0" and
        // "1" picks "0".
        if (TextUtils.isEmpty(channelIdStr)) {
            channelIdStr = "0";
        }
        for (Channel channel : channels) {
            if (TextUtils.equals(channel.getChannelId(), channelIdStr)) {
                // The channel is saved to the local database before its firmware and type are
                // filled in below.
                SqlUtil.saveChannels(Collections.singletonList(channel));
                channel.setFirmware(firmware);
                // Checks and updates the matched channel.
                if (TextUtils.isEmpty(channel.getChannelType()) && DeviceType.isIpc(channel.getParentDeviceType())) {
                    channel.setChannelType(channel.getParentDeviceType());
                }
                channelResponseData.setData(channel);
                channelData.postValue(channelResponseData);
                updateChannelId(channelIdStr);
                return;
            }
        }
        channelResponseData.setErrorCode("");
        channelData.postValue(channelResponseData);
    }

    /**
     * Only success replies reach cmdResultData; failures are dropped with no error message.
     */
    public void sendCommand(String organizationId, String channelIdStr, String eventId) {
        repository.readFaceDatabase(organizationId, channelIdStr, eventId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    cmdResultData.postValue(cmdResultResponseData);
                }
            }
        });
    }

    /**
     * 将 HH:mm:ss 格式的时间转换为当天的秒数
     */
    public final int timeToSeconds(String time) {
        // Null or empty input maps to second 0, the start of the day.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // Example: "12:34:56" gives 12*3600 + 34*60 + 56 = 45296. Anything other than exactly
        // three colon-separated parts gives 0. A non-numeric part throws NumberFormatException
        // from Integer.parseInt.
        String[] timeParts = time.split(":");
        int seconds = 0;
        if (timeParts.length == 3) {
            int hour = Integer.parseInt(timeParts[0]) * 3600;
            int minutes = Integer.parseInt(timeParts[1]) * 60;
            seconds = hour + minutes + Integer.parseInt(timeParts[2]);
        }
        return seconds;
    }

    /**
     * Builds a PlayItem for the current message. The channel is looked up in the local database by
     * deviceChannelId, and is rebuilt from the message's device and channel ids when it is missing
     * or has no parent device. Playback then searches the message's whole day starting from the
     * alarm second.
     */
    public final void playFromMessage() {
        Message msg = messageData.getValue();
        if (msg == null) {
            return;
        }
        Channel channel = AppDatabase.getInstance().channelDao().findByDeviceChannelId(msg.getDeviceChannelId());
        PlayItem play = new PlayItem();
        if (channel == null) {
            channel = new Channel();
        }
        // A rebuilt channel needs a channel id; without one the method stops with the
        // device_not_found message.
        if (TextUtils.isEmpty(channel.getParentDeviceId())) {
            channel.setParentDeviceId(msg.getDeviceId());
            if (StringUtils.isEmpty(msg.getChannelIdStr())) {
                errorMessage.setValue(ResUtils.getString(R.string.device_not_found));
                return;
            }
            channel.setChannelId(msg.getChannelIdStr());
        }
        play.setChannel(channel);
        String[] dateAndTime = msg.getDateAndTime();
        if (dateAndTime.length != 2) {
            errorMessage.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
            return;
        }
        String date = dateAndTime[0];
        String time = dateAndTime[1];
        // The bounds cover the whole date in ISO form with a fixed +08:00 offset, whereas
        // queryCloudRecords uses space-separated bounds.
        String startTime = date + "T00:00:00.000+08:00";
        String endTime = date + "T23:59:59.999+08:00";
        int seconds = timeToSeconds(time);
        playFromDevice(play, startTime, endTime, seconds);
    }

    /**
     * Branches on the kind of channel. isGB28181 channels start a fresh paged search of on-device
     * records. Other channels request P2P connection info for the primary stream, using the
     * channel's parent device id as the organization id, and play remotely when the first
     * connection is ONLINE.
     */
    public final void playFromDevice(PlayItem play, String startTime, String endTime, int seconds) {
        if (play.getChannel().isGB28181()) {
            resetRecordSearch();
            queryLocalRecords(play, startTime, endTime, seconds);
        } else {
            String organizationId = play.getChannel().getParentDeviceId();
            String channelId = play.getChannel().getChannelId();
            repository.getP2pInfo(organizationId, channelId, "PRIMARY_STREAM").subscribe(new Action1<ResponseData<P2PResp>>() {
                @Override
                public void call(ResponseData<P2PResp> p2pRespData) {
                    if (p2pRespData.getCode() == ResponseData.SUCCESS_CODE) {
                        // Only the first connection entry decides the online state and the error
                        // code.
                        P2PDevicesResp p2pDevicesResp = p2pRespData.getData().getP2p_connections().get(0);
                        if (p2pDevicesResp.getDevice_state().equals("ONLINE")) {
                            // The whole P2P reply is passed as JSON, together with the channel
                            // number and the day bounds.
                            PlayUtil.playRemoteRecord(JSON.toJSONString(p2pRespData.getData()), play.getChannelNum(), 0, startTime, endTime, "AlarmDetailActivity");
                        } else {
                            String errorCode = p2pDevicesResp.getResult().getCode();
                            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                            if (errorUtil.isKnownErrorCode(errorCode)) {
                                errorMessage.setValue(errorUtil.getIvmErrorMessage(errorCode));
                            } else {
                                Timber.w("unhandled error response %s", p2pRespData.toString());
                                errorMessage.setValue(ResUtils.getString(R.string.device_status_is_abnormal));
                            }
                        }
                        return;
                    }
                    // This error mapping is shared with handleRecordResult. A known error code
                    // gives its specific message; otherwise a code accepted by shouldShowError
                    // gives its message; otherwise the generic search_fail text is shown.
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(p2pRespData.getErrorCode())) {
                        errorMessage.setValue(errorUtil.getIvmErrorMessage(p2pRespData.getErrorCode()));
                    } else if (errorUtil.shouldShowError(p2pRespData.getCode())) {
                        errorMessage.setValue(errorUtil.getErrorMessage(p2pRespData.getCode()));
                    } else {
                        errorMessage.setValue(ResUtils.getString(R.string.search_fail));
                    }
                }
            });
        }
    }

    /**
     * Must run before a new on-device search, so paging restarts at page 0 and records from an
     * earlier search are not appended to.
     */
    public final void resetRecordSearch() {
        pageIndex = 0;
        records = null;
    }

    /**
     * Requests one page of 100 records at pageIndex. handleRecordResult calls back here for the
     * next page, so a search is a chain of sequential requests.
     */
    public final void queryLocalRecords(PlayItem play, String startTime, String endTime, int seconds) {
        Observable<ResponseData<CmdResult<LocalRecordBean>>> observable = repository.getLocalRecords(play, startTime, endTime, pageIndex, 100);
        observable.subscribe(responseData -> handleRecordResult(play, startTime, endTime, seconds, responseData));
    }

    /**
     * Appends each page to records and keeps paging while the page was non-empty and fewer than
     * the total count have arrived. Example: a total of 250 loads pages 0, 1 and 2 (100 + 100 +
     * 50) and stops once the size reaches 250. It then searches the collected records around the
     * alarm second and posts an AlarmDetail with false as its last argument, or shows the
     * not-found message.
     */
    private void handleRecordResult(PlayItem play, String startTime, String endTime, int seconds, ResponseData<CmdResult<LocalRecordBean>> responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            if (responseData.getData().isSuccess()) {
                LocalRecordBean localRecordBean = responseData.getData().getResult();
                if (localRecordBean.getTotalCount() == 0) {
                    errorMessage.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
                    return;
                }
                List<LocalRecordListBean> fileList = localRecordBean.getFileList();
                if (records == null) {
                    // Capacity is set to the reported total, so later pages fit without the list
                    // growing.
                    records = new ArrayList<>(localRecordBean.getTotalCount());
                }
                for (LocalRecordListBean recordListBean : fileList) {
                    records.add(recordListBean.toRecord());
                }
                // A page that returns no files ends the paging even if the total is still unmet.
                if (!fileList.isEmpty() && records.size() < localRecordBean.getTotalCount()) {
                    pageIndex++;
                    queryLocalRecords(play, startTime, endTime, seconds);
                } else {
                    // Without a current message nothing is posted, because findRecordIndex needs
                    // the message's date.
                    Message msg = messageData.getValue();
                    if (msg == null) {
                        return;
                    }
                    int[] indexAndSeconds = findRecordIndex(records, seconds);
                    if (indexAndSeconds[0] != -1) {
                        String[] dateAndTime = msg.getDateAndTime();
                        alarmDetailData.setValue(new AlarmDetail(dateAndTime[0], DateUtil.formatSecondsAsHms(indexAndSeconds[1]), false));
                    } else {
                        errorMessage.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
                    }
                }
            } else {
                // The device answered with a failed command. Offline gets its own message; any
                // other failure uses the command's own error text.
                if (responseData.getData().isOffline()) {
                    errorMessage.setValue(ResUtils.getString(R.string.device_offline));
                } else {
                    errorMessage.setValue(responseData.getData().errorMessage());
                }
            }
        } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                errorMessage.setValue(errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
            } else if (errorUtil.shouldShowError(responseData.getCode())) {
                errorMessage.setValue(errorUtil.getErrorMessage(responseData.getCode()));
            } else {
                errorMessage.setValue(ResUtils.getString(R.string.search_fail));
            }
        }
    }

    /**
     * Checks cloud records first. A missing message, time, or date-and-time pair shows a toast and
     * stops before loading starts. Otherwise it sets loadingState and searches the message's day
     * of cloud records for its device and channel. Codes matched by checkCloudError show their
     * message; any other failure, an empty list, or no record near the alarm second falls back to
     * playFromMessage.
     */
    public void queryCloudRecords() {
        Message msg = messageData.getValue();
        if (msg == null) {
            ToastUtils.showToastRes(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        String messageTime = msg.getTime();
        Timber.d("messageTime %s", messageTime);
        if (TextUtils.isEmpty(messageTime)) {
            ToastUtils.showToastRes(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        String[] dateAndTime = msg.getDateAndTime();
        if (dateAndTime == null || dateAndTime.length != 2) {
            ToastUtils.showToastRes(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        loadingState.setValue(true);
        String date = dateAndTime[0];
        String time = dateAndTime[1];
        String startTime = date + " 00:00:00";
        String endTime = date + " 23:59:59";
        int seconds = timeToSeconds(time);
        repository.getCloudRecords(msg.getDeviceId(), msg.getChannelIdStrSafe(),
                startTime, endTime).subscribe(new Action1<ResponseData<CloudRecordList>>() {
            @Override
            public void call(ResponseData<CloudRecordList> cloudRecords) {
                if (checkCloudError(cloudRecords)) {
                    return;
                }
                if (cloudRecords.getCode() == ResponseData.SUCCESS_CODE) {
                    CloudRecordList recordList = cloudRecords.getData();
                    if (recordList == null || ArrayUtil.isEmpty(recordList.getRecords())) {
                        playFromMessage();
                        return;
                    }
                    // This local list shadows the field, so cloud results are never stored in
                    // records.
                    ArrayList<Record> records = recordList.getRecords();
                    int[] indexAndSeconds = findRecordIndex(records, seconds);
                    if (indexAndSeconds[0] != -1) {
                        alarmDetailData.setValue(new AlarmDetail(date, DateUtil.formatSecondsAsHms(indexAndSeconds[1]), true));
                    } else {
                        playFromMessage();
                    }
                } else {
                    playFromMessage();
                }
            }
        });
    }

    /**
     * Tries alarm seconds from 5 before to 4 after the alarm time, in order. It returns the first
     * one that falls inside a record as {index, second}, or {-1, 0} if none does. The window is
     * clipped at the day's edges: for second 3 it runs 0..7, and for 86398 it runs 86393..86399.
     * Requires a current message, whose date is passed to Record.clean.
     */
    public final int[] findRecordIndex(ArrayList<Record> records, int seconds) {
        Timber.d("findRecord");
        Message message = messageData.getValue();
        final String date = message.getDateAndTime()[0];
        // size is read only after this call.
        Record.clean(records, date);
        int checkRange = 5;
        int size = records.size();
        int[] indexAndSeconds = {-1, 0};
        int backEnabled = (seconds < checkRange) ? -seconds : -checkRange;
        int forwardEnabled = ((seconds + checkRange) > 86400) ? (86400 - seconds) : checkRange;
        // Earlier seconds are tried first, so a record covering a few seconds before the alarm
        // wins over one that starts at the alarm second.
        for (int i = backEnabled; i < forwardEnabled; i++) {
            indexAndSeconds = (findRecordAt(seconds + i, size, records));
            if (indexAndSeconds[0] != -1) {
                break;
            }
        }
        return indexAndSeconds;
    }

    /**
     * Linear scan with inclusive bounds; the first record whose start and end seconds enclose
     * alarmSeconds wins. Example: a record from 100 to 200 matches 100, 150 and 200.
     */
    public final int[] findRecordAt(int alarmSeconds, int size, List<Record> records) {
        int[] indexAndSeconds = {-1, 0};
        for (int i = 0; i < size; i++) {
            Record record = records.get(i);
            if (record.getStartTimeInSeconds() <= alarmSeconds &&
                    alarmSeconds <= record.getEndTimeInSeconds()) {
                indexAndSeconds[0] = i;
                indexAndSeconds[1] = alarmSeconds;
                break;
            }
        }
        return indexAndSeconds;
    }

    public void setMessage(Message message) {
        messageData.setValue(message);
    }

    /**
     * Works on an already loaded record list. The alarm time has its T replaced by a space, the
     * part before the first '+' is kept, and the result is split on the space into date and time.
     * Anything other than two parts, an empty list or no matching record posts the not-found
     * message; a match posts an AlarmDetail with false as its last argument.
     */
    public void seekToAlarmTime(String alarmTime, ArrayList<Record> records) {
        String dateTime;
        final String[] dateAndTime;
        if (!TextUtils.isEmpty(alarmTime) &&
                !TextUtils.isEmpty(dateTime = StringUtils.getSplitPart(alarmTime.replace("T", " "), "\\+", 0))) {
            dateAndTime = dateTime.split(" ");
        } else {
            dateAndTime = null;
        }
        if (dateAndTime == null || dateAndTime.length != 2) {
            errorMessage.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
            return;
        }
        final String date = dateAndTime[0];
        final String time = dateAndTime[1];
        int seconds = timeToSeconds(time);
        int[] indexAndSeconds = findRecordIndex(records, seconds);
        if (records.size() == 0 || indexAndSeconds[0] == -1) {
            errorMessage.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
            return;
        }
        alarmDetailData.setValue(new AlarmDetail(date, DateUtil.formatSecondsAsHms(indexAndSeconds[1]), false));
    }

    public MutableLiveData<ResponseData<AlarmInfoBean>> getAlarmInfoData() {
        return alarmInfoData;
    }

    public MutableLiveData<AlarmDetail> getAlarmDetailData() {
        return alarmDetailData;
    }

    public MutableLiveData<ResponseData<Channel>> getChannelData() {
        return channelData;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getCmdResultData() {
        return cmdResultData;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Message> getMessageData() {
        return messageData;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Edits the current Message in place without setValue, so observers of messageData are not
     * notified. The rebuilt deviceChannelId (device id, '/', channel id) is the key
     * playFromMessage looks up in the channel table.
     */
    public final void updateChannelId(String channelIdStr) {
        if (messageData.getValue() != null) {
            Message message = messageData.getValue();
            message.setChannelIdStr(channelIdStr);
            message.setDeviceChannelId(message.getDeviceId() + "/" + channelIdStr);
        }
    }

    /**
     * Maps two pairs of numeric and string error codes to fixed messages through postValue and
     * returns true so the caller stops. Any other reply returns false and is left to the caller.
     */
    public final boolean checkCloudError(ResponseData<?> response) {
        if (response.getCode() == 21041 || "IVM.10000007".equals(response.getErrorCode())) {
            errorMessage.postValue(ResUtils.getString(R.string.error_EUMS_10000017));
            return true;
        }
        if (response.getCode() == 22001 || "IVM.10022042".equals(response.getErrorCode())) {
            errorMessage.postValue(ResUtils.getString(R.string.error_IVM_10022042));
            return true;
        }
        return false;
    }
}
