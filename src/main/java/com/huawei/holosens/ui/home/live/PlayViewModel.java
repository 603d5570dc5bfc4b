/*
 * Backs the single- and multi-screen player. It keeps the active play page and its current
 * PlayItem in shared LiveData, drives the native player through static PlayUtil calls keyed by
 * player id, and fetches record lists, record calendars, alarm types, PTZ tokens, intercom
 * addresses and favorites through the shared repository. Most actions start from
 * getCurrentPlayItem(), change that PlayItem in place, and then republish it with
 * setCurrentPlayData or refreshPlayData so observers redraw. Asynchronous answers are wrapped in
 * request actions that capture the item or date at request time. A response is dropped when
 * isParamChanged or isRequestChanged shows the selection has moved on. Record requests are kept in
 * recordSubscription so a newer one cancels the older, and the alarm-type sync is held only in
 * alarmTypeSubscription.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.model.live.DeviceOrgInfoBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.discovery.data.model.StreamDefinition;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.data.model.Resolution;
import com.huawei.holosens.ui.home.data.model.ResolutionList;
import com.huawei.holosens.ui.home.data.model.StreamInfoBean;
import com.huawei.holosens.ui.home.data.model.SubscriptionManager;
import com.huawei.holosens.ui.home.download.DownloadActivity;
import com.huawei.holosens.ui.home.download.DownloadInfo;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavChannel;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavChannelResult;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.live.bean.DeviceIdCheckResult;
import com.huawei.holosens.ui.home.live.bean.LocalRecordDatesRequest;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.NetworkQualityInfo;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.bean.RecordRequestStatus;
import com.huawei.holosens.ui.home.live.player.LiveStatus;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.home.live.view.dialog.EventFilterDialog;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HoloOptional;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ThreadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.dratelor.jvplay.PlayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;


public class PlayViewModel extends LiveBaseViewModel {
    /**
     * Stream choices for playback. loadStreamDetail fills it from the server, or with a fixed
     * two-entry list (stream 0 "720P", stream 1 "D1") when that request fails or returns no data.
     */
    public MutableLiveData<List<StreamInfoBean>> streamInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> stateLiveData = new MutableLiveData<>();

    /**
     * Written by setCurrentPlayItem, which applyPlayData calls after a definition switch. It is
     * separate from the play data held in sharedData, so it does not follow every
     * setCurrentPlayData call.
     */
    public MutableLiveData<PlayItem> currentPlayItemLiveData = new MutableLiveData<>();

    public MutableLiveData<ResolutionList> resolutionListLiveData = new MutableLiveData<>();

    /**
     * Record set that the timeline, the playback switch and the end-time lookup read.
     * applyRecordList seeds it with the alarm start time, and filterRecordsByAlarm replaces it
     * with an alarm-filtered copy.
     */
    public MutableLiveData<RecordData> filteredRecordLiveData = new MutableLiveData<>();

    /**
     * Unfiltered record set for the selected date and source. Alarm-type matching, the
     * event-filter list and filterRecordsByAlarm all start from this value.
     */
    public MutableLiveData<RecordData> recordDataLiveData = new MutableLiveData<>();

    /**
     * Holds one LiveStatus that is changed in place through numbered flags and then republished.
     * Methods that read it return quietly until initLiveStatus has stored a value.
     */
    public MutableLiveData<LiveStatus> liveStatusLiveData = new MutableLiveData<>();

    /**
     * togglePause publishes true here when it resumes and false when it pauses.
     */
    public MutableLiveData<Boolean> pauseLiveData = new MutableLiveData<>();

    /**
     * toggleFilled publishes the item whose filled flag it has just flipped.
     */
    public MutableLiveData<PlayItem> filledItemLiveData = new MutableLiveData<>();

    /**
     * showRecordsAsEmpty copies the current filtered records here and raises emptyRecordFlag at
     * the same moment.
     */
    public MutableLiveData<RecordData> emptyRecordLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> emptyRecordFlag = new MutableLiveData<>();

    public MutableLiveData<String> alarmFilterTextLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> playBackSwitchLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> switchStreamLiveData = new MutableLiveData<>();

    /**
     * Starts false. Toggles, playback switches and initMultiScreen set it to
     * PlayDataList.isMultiScreenMode() after they change the list.
     */
    public MutableLiveData<Boolean> multiScreenLiveData = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> waitingLiveData = new MutableLiveData<>();

    /**
     * Time in epoch milliseconds of the last accepted stream switch. isOperationThrottled rejects
     * any switch that comes within 1000 ms of it.
     */
    public long lastSwitchTime = 0;

    /**
     * Becomes true the first time toggleMultiScreen enters multi-screen mode. saveChannelIds
     * writes nothing until then.
     */
    public boolean multiScreenStarted = false;

    public MutableLiveData<Boolean> listeningLiveData = new MutableLiveData<>();

    /**
     * setFocusedItem publishes the item that is losing focus, and only when focus actually moves
     * to a different item.
     */
    public MutableLiveData<PlayItem> previousItemLiveData = new MutableLiveData<>();

    /**
     * Unfiltered records saved when switchToPlayBack builds a new playback item. findRecord
     * searches this snapshot, not the live record LiveData.
     */
    public RecordData lastRecordData;

    /**
     * Alarm read from the launching intent. While set, buildPlayDataList makes the active
     * channel's item an alarm item at the alarm date. applyRecordList passes the alarm start time
     * on once and then clears the field, so later record loads ignore it.
     */
    public AlarmDetail alarmDetail;

    /**
     * Pending message sync used for alarm-type matching. It is not added to subscriptionManager2.
     * cancelAlarmRequest stops it, and it is reset to null when the sync answers.
     */
    public Subscription alarmTypeSubscription;

    public MutableLiveData<Integer> alarmPositionLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> alarmOffsetLiveData = new MutableLiveData<>();

    /**
     * Last value passed to setRecording, whether or not that call went on to start or stop a
     * recording.
     */
    public boolean recordingRequested = false;

    /**
     * Last player event that handlePlayEvent processed to the end. seekPlaybackToEvent replays its
     * time position.
     */
    public PlayEvent lastPlayEvent;

    /**
     * Time position from the previous player event. An event that repeats the same position skips
     * all timeline updates.
     */
    public String lastTimePos;

    /**
     * Starts as a cloud request. Its getters treat a missing value as cloud and not requesting.
     */
    public MutableLiveData<RecordRequestStatus> recordRequestStatusLiveData = new MutableLiveData<>(new RecordRequestStatus(true));

    public PlayItem focusedItem;

    /**
     * Single outstanding record-list or record-stream request. setRetryAction cancels it before
     * each new load, so only the newest load can deliver records.
     */
    public Subscription recordSubscription;

    /**
     * Cleared by applyRecordList. reloadIfNeeded reloads records only while it is true.
     */
    public boolean recordRequestPending = false;

    /**
     * Accumulates device records across paged responses. It is null between queries because
     * resetLocalRecordPaging clears it before each first page.
     */
    public ArrayList<Record> localRecords;

    public MutableLiveData<Boolean> recordDateCacheLiveData = new MutableLiveData<>();

    /**
     * Index of the record matched to the last alarm position, or -1 when none is known.
     * Record.findAlarmPosition uses it, together with alarmTime, as a starting hint.
     */
    public int alarmPosition = -1;

    /**
     * True when the caller of requestAlarmTypes wants loading and result signals.
     * finishRequestAlarmTypes reads it and then clears it.
     */
    public boolean alarmTypeWaiting;

    /**
     * Playback time in milliseconds at which alarmPosition was last found, or -1 when none is
     * known.
     */
    public long alarmTime = -1L;

    /**
     * Listening state captured just before an intercom call starts. stopCallInternal restores it
     * after the call ends.
     */
    public boolean listenAfterCall = false;

    public final MutableLiveData<Boolean> playBackWaitLiveData = new MutableLiveData<>();

    /**
     * Alarm-event filter choices. Null means no filter has been chosen, and getFilteredRecordData
     * then returns the records unfiltered.
     */
    public ArrayList<AlarmEventViewBean> alarmFilterList;

    public MutableLiveData<ResourcesBean> resourcesLiveData = new MutableLiveData<>();

    public MutableLiveData<MaskResultBean> maskResultLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> maskLoadingLiveData = new MutableLiveData<>();

    public MutableLiveData<String> todoFuncLiveData = new MutableLiveData<>();

    public MutableLiveData<String> pageIndicatorLiveData = new MutableLiveData<>();

    public MutableLiveData<DeviceIdCheckResult> deviceIdCheckLiveData = new MutableLiveData<>();

    /**
     * Zero-based page of the device record query. It goes up by one for each follow-up page and is
     * reset to 0 before each first page.
     */
    public int localRecordPage = 0;

    public int localRecordPageSize = 100;

    public MutableLiveData<LoadingStatus> loadingStatusLiveData = new MutableLiveData<>();

    /**
     * Cache of days that have records. It is keyed by source: 0 is used for cloud requests and 1
     * for device requests, as the calendar picker calls show.
     */
    public PbCalendarData calendarData = new PbCalendarData(new HashMap<>());

    public MutableLiveData<PlayBackDate> playBackDateLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> alarmTypeResultLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> alarmTypeDoneLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> alarmTypeLoadedLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> alarmTypeLoadingLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> alarmNameLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> todayLiveData = new MutableLiveData<>(false);

    /**
     * True when the selected playback date is not today. updateNotTodayState keeps it current.
     */
    public MutableLiveData<Boolean> notTodayLiveData = new MutableLiveData<>(false);

    public final MutableLiveData<Boolean> smartHintLiveData = new MutableLiveData<>();

    public final NetworkQualityInfo networkQualityInfo = new NetworkQualityInfo();

    /**
     * Raised when the favorite limit is reached or when addFavorite gets code 22151. Despite its
     * name it is exposed through getPtzDialogLiveData.
     */
    public final MutableLiveData<Boolean> ptzHintLiveData = new MutableLiveData<>();

    /**
     * Refreshes the static favorite-channel state in PlayItem before any item is built.
     * loadFavoriteList refreshes it again after fetching the list.
     */
    public PlayViewModel() {
        PlayItem.initialFavChannelIds();
    }

    public LiveData<String> getToastLiveData() {
        return sharedData.getWarningLiveData();
    }

    public MutableLiveData<PlayItem> getCurrentPlayItemLiveData() {
        return currentPlayItemLiveData;
    }

    public LiveData<Boolean> getPlaybackWaitLiveData() {
        return playBackWaitLiveData;
    }

    public MutableLiveData<List<StreamInfoBean>> getStreamInfoLiveData() {
        return streamInfoLiveData;
    }

    public LiveData<Boolean> getPtzDialogLiveData() {
        return ptzHintLiveData;
    }

    public LiveData<MaskResultBean> getMaskResultLiveData() {
        return maskResultLiveData;
    }

    public MutableLiveData<Boolean> getSmartHintLiveData() {
        return smartHintLiveData;
    }

    public LiveData<Boolean> getSwitchStreamLiveData() {
        return switchStreamLiveData;
    }

    /**
     * Main publish step for the active page. listeningLiveData is set from the incoming play data
     * first, then the shared play-data LiveData. Null input, or a missing shared LiveData, is
     * logged with code 1 and ignored.
     */
    public void setCurrentPlayData(@Nullable PlayData playData) {
        if (playData == null || sharedData.getPlayDataLiveData() == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }

        Timber.d("setCurrentPlayData callerInfo : %s", ThreadUtil.getCallerInfo());
        PlayItem playItem = playData.getCurrentPlayItem();
        Timber.d("setCurrentPlayData playItem : %s, isCurrent: %s ", playItem, playItem.isCurrent());
        listeningLiveData.setValue(playData.isListening());
        sharedData.getPlayDataLiveData().setValue(playData);
    }

    /**
     * Sends a detail request for the current item. The response is only logged, never shown, so a
     * failure does not interrupt PTZ control.
     */
    public void startPtzHeartBeat() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        Subscription subscription = sharedData.getRepository().fetchItemDetail(playItem)
                .subscribe(PlayViewModel::logPtzHeartBeatError);
        subscriptionManager2.add(subscription);
    }

    /**
     * A success code returns silently. A known string error code is logged with its mapped message
     * in preference to the numeric code. Otherwise the numeric code is logged only when
     * shouldShowError accepts it.
     */
    public static void logPtzHeartBeatError(ResponseData response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            return;
        }

        if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
            Timber.e("SendPtzHeartBeat fail! Error Code:" + response.getErrorCode() + ". ErrorMsg:"
                + ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
            Timber.e("SendPtzHeartBeat fail! Error Code:" + response.getCode() + ". ErrorMsg:"
                + ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
        }
    }

    /**
     * Works as a toggle: if PTZ is already open this closes it with a toast. Opening requires an
     * unpaused item that has received its first I-frame. The control token is stored on the item
     * that made the request, and an empty token counts as an authorization failure.
     */
    public void startCloudPtz() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }
        if (playItem.isPtzOpening()) {
            stopCloudPtz(true);
            return;
        }
        if (playItem.isPause() || !playItem.isIFrameReceive()) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.starting_cloud_ptz));
        Subscription subscription = sharedData.getRepository().fetchPtzToken(playItem)
                .subscribe(new CommonRequestAction<ResponseData<PtzToken>, PlayItem>(playItem, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<PtzToken> ptzTokenResponseData) {
                        // Clears the "starting" info text before the staleness check, so it
                        // disappears even when the answer is dropped.
                        sharedData.getInfoLiveData().setValue("");
                        // Drops the answer if another item became current while the token request
                        // was in flight, so the token is never stored on the wrong item.
                        if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                            return;
                        }

                        PlayItem param = getParam();
                        if (ptzTokenResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                            if (!TextUtils.isEmpty(ptzTokenResponseData.getData().getControl_token())) {
                                param.setPtzOpening(true);
                                param.setPtzControlToken(ptzTokenResponseData.getData().getControl_token());
                                refreshPlayData();
                            } else {
                                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.authorize_ptz_failed));
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(ptzTokenResponseData.getCode())) {
                            sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getErrorMessage(ptzTokenResponseData.getCode()));
                        } else {
                            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.authorize_ptz_failed));
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Clears the PTZ flag and token on the current item. reset forces this even when PTZ was not
     * open. The channel info is fetched again afterwards, and its result is not read here. play
     * decides whether the change is republished, and showToast decides whether the closed message
     * appears.
     */
    public void stopCloudPtzInternal(boolean showToast, boolean reset, boolean play) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        if (!playItem.isPtzOpening() && !reset) {
            return;
        }

        // The id pair is read before the token is cleared so the follow-up channel-info request
        // still targets this item's device.
        DeviceChannelIdBean idBean = playItem.getDeviceAndChannelId();
        playItem.setPtzOpening(false);
        playItem.setPtzControlToken("");
        if (play) {
            refreshPlayData();
        }
        subscriptionManager2.add(sharedData.getRepository().fetchDeviceChannelInfo(idBean).subscribe());
        if (showToast) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.cloud_ptz_closed));
        }
    }

    public void resetPlayBackSwitchFlag() {
        resetPlaybackSwitch();
    }

    /**
     * Writes only when the flag is currently true. A null or false value produces no new emission.
     */
    public final void resetPlaybackSwitch() {
        Boolean value = playBackSwitchLiveData.getValue();
        if (value == null) {
            return;
        }
        if (value) {
            playBackSwitchLiveData.setValue(false);
        }
    }

    public boolean isMultiScreenEnabled() {
        if (multiScreenLiveData == null) {
            return false;
        }
        return Boolean.TRUE.equals(multiScreenLiveData.getValue());
    }

    public void setCurrentPlayItem(PlayData playData) {
        if (playData == null) {
            return;
        }

        currentPlayItemLiveData.setValue(playData.getCurrentPlayItem());
    }

    /**
     * Treats a missing status as a cloud request, matching the initial RecordRequestStatus(true).
     */
    public boolean isCloudRequest() {
        RecordRequestStatus requestStatus = recordRequestStatusLiveData.getValue();
        if (requestStatus == null) {
            return true;
        }
        return requestStatus.isCloudRequest();
    }

    /**
     * Changes the held status in place and then republishes it. If the status is null the call
     * does nothing.
     */
    public void setCloudRequestFlag(boolean isCloudRequest) {
        RecordRequestStatus requestStatus = recordRequestStatusLiveData.getValue();
        if (requestStatus == null) {
            return;
        }
        requestStatus.setCloudRequest(isCloudRequest);
        recordRequestStatusLiveData.setValue(requestStatus);
    }

    public boolean isRequesting() {
        RecordRequestStatus requestStatus = recordRequestStatusLiveData.getValue();
        if (requestStatus == null) {
            return false;
        }
        return requestStatus.isRequesting();
    }

    /**
     * Unlike setCloudRequestFlag, this changes the held status without republishing it, so
     * observers are not notified of the requesting flag.
     */
    public void setRequesting(boolean requesting) {
        RecordRequestStatus requestStatus = recordRequestStatusLiveData.getValue();
        if (requestStatus == null) {
            return;
        }
        requestStatus.setRequesting(requesting);
    }

    public void resetCloudRequest() {
        setCloudRequestFlag(true);
    }

    /**
     * Returns null without records, and the full set when no filter list exists or no choice is
     * selected. For example, with filters [A selected, B not], only records of type A remain.
     */
    public RecordData getFilteredRecordData() {
        RecordData recordData = recordDataLiveData.getValue();
        if (recordData == null) {
            return null;
        }
        if (alarmFilterList == null) {
            return recordData;
        }
        return isAllAlarmFilterOff() ? recordData : recordData.filterWith(alarmFilterList, true);
    }

    public NetworkQualityInfo getNetworkQualityInfo() {
        return networkQualityInfo;
    }

    public void resetNetworkQuality() {
        networkQualityInfo.reset();
    }

    public Record findRecord(int recordId) {
        RecordData recordData = lastRecordData;
        if (recordData == null) {
            return null;
        }
        return recordData.findRecord(recordId);
    }

    /**
     * Reloads records only for a live (non-playback) item, with a request still pending, no alarm
     * from the intent, and an official build.
     */
    public void reloadIfNeeded() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null || playItem.isPlayback()) {
            return;
        }

        if (!recordRequestPending) {
            return;
        }

        if (alarmDetail == null && AppUtils.isOfficialBuild()) {
            reloadRecords();
        }
    }

    /**
     * Finds the channel page named in the intent and opens it in single-screen mode. Returns false
     * when the channel is not found (-1). An alarm that came from the device switches record
     * requests to device mode. Other builds may pass a comma list in channel_list, and fall back
     * to the single id when it is empty.
     */
    public boolean initFromIntent(Intent intent) {
        String deviceChannelId = intent.getStringExtra("device_channel_id");
        AlarmDetail detail = intent.getParcelableExtra("alarm_playback_detail");
        alarmDetail = detail;
        setCloudRequestFlag(detail == null || detail.isFromCloud());
        int position;
        if (AppUtils.isOfficialBuild()) {
            position = sharedData.getRepository().findChannelIndex(deviceChannelId);
        } else {
            String channelList = intent.getStringExtra("channel_list");
            String channelIds = TextUtils.isEmpty(channelList) ? deviceChannelId : channelList;
            position = sharedData.getRepository().findChannelIndexByIds(deviceChannelId, channelIds);
        }
        if (position == -1) {
            return false;
        }
        initSingleScreen(position);
        return true;
    }

    public final void initSingleScreen(int pageNo) {
        // Every player connection is dropped before the rebuilt page list is published, because
        // each PlayData built below carries new PlayItems.
        PlayConnectManager.INSTANCE.disconnectAll();
        PlayDataList dataList = PlayDataList.from(buildPlayDataList(pageNo));
        dataList.setActivePageNo(pageNo);
        dataList.setMultiScreenMode(false);
        sharedData.getPlayDataListLiveData().setValue(dataList);
        updatePageIndicator();
    }

    public void initLiveStatus() {
        liveStatusLiveData.setValue(new LiveStatus());
    }

    public boolean hasSingleChannel() {
        // Returns false when the repository has no channel list, and true only for exactly one
        // channel.
        List<Channel> channelList = sharedData.getRepository().getChannels();
        if (channelList == null) {
            return false;
        }
        return sharedData.getRepository().getChannels().size() == 1;
    }

    public boolean isPausedState() {
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return false;
        }
        return liveStatus.isPaused();
    }

    public boolean isAutoMode() {
        PlayItem playItem = getCurrentPlayItem();
        return playItem != null && playItem.isAutoMode();
    }

    /**
     * Returns the channel's index in the repository list, or -1 when it is absent or the list is
     * null. It does not look at any PlayItem player id.
     */
    public int getPlayerIdByChannel(String channelId) {
        List<Channel> channels = sharedData.getRepository().getChannels();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            if (TextUtils.equals(channelId, channels.get(i).getDeviceChannelId())) {
                return i;
            }
        }
        return -1;
    }

    public LiveData<Channel> getChannelLiveData(String deviceChannelId) {
        return sharedData.getRepository().getChannelLiveData(deviceChannelId);
    }

    public boolean isRecordingFlag() {
        return recordingRequested;
    }

    /**
     * Clears flag 2 and sets flag 4, then posts the status, so the update reaches observers even
     * when called off the main thread.
     */
    public final void setPlayBackState() {
        Timber.d("switchToPlayBackState");
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }
        liveStatus.setFlag(2, false).setFlag(4, true);
        liveStatusLiveData.postValue(liveStatus);
    }

    /**
     * Sets flags 2 and 4 and posts the status. setPlayBackState differs only in clearing flag 2.
     */
    public final void setLiveBroadState() {
        Timber.d("switchToLiveBroadState");
        LiveStatus status = liveStatusLiveData.getValue();
        if (status == null) {
            return;
        }
        status.setFlag(2, true).setFlag(4, true);
        liveStatusLiveData.postValue(status);
    }

    public final void setLiveStatusFlag(int flagIndex, boolean isOpen) {
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }
        liveStatus.setFlag(flagIndex, isOpen);
        liveStatusLiveData.setValue(liveStatus);
    }

    public boolean isLiveBroadState() {
        LiveStatus value = liveStatusLiveData.getValue();
        if (value == null) {
            return false;
        }
        return value.isLiveBroad();
    }

    public void resetRecordState() {
        resetCloudRequest();
        clearCalendarCache();
        resetToToday();
    }

    /**
     * Selects today with the false flag. Observers of playBackDateLiveData react to the new date.
     */
    public void resetToToday() {
        playBackDateLiveData.setValue(new PlayBackDate(CalendarDay.today(), false));
    }

    /**
     * Re-applies flag 1 from the status's own landscape value, which republishes the status
     * without changing it.
     */
    public void refreshLiveStatus() {
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }
        setLiveStatusFlag(1, liveStatus.isLandscape());
    }

    /**
     * Refuses while a video-progress load is running. Returns true only when the filled flag was
     * actually flipped and published.
     */
    public boolean toggleFilled() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return false;
        }
        if (playItem.isLoadingVideoProgress()) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_loading));
            return false;
        }
        playItem.setFilled(!playItem.isFilled());
        filledItemLiveData.setValue(playItem);
        return true;
    }

    /**
     * Clears a pending playback switch, updates the not-today flag for the selected date, and then
     * reloads records for that date.
     */
    public void refreshPlayback() {
        resetPlayBackSwitchFlag();
        updateNotTodayState();
        reloadRecords();
    }

    /**
     * Cloud mode loads the day's record list and the month calendar. Device mode loads GB28181
     * channels through the paged repository query. Other channels go through the native P2P query,
     * whose result arrives in onLocalRecordsReceived. Resources are reset to empty first so an
     * earlier channel's resources are not shown.
     */
    public void reloadRecords() {
        resourcesLiveData.setValue(ResourcesBean.empty());
        if (isCloudRequest()) {
            loadRecords();
            loadCloudRecordDates(null);
        } else {
            PlayItem playItem = getCurrentPlayItem();
            if (playItem == null) {
                return;
            }
            if (playItem.getChannel().isGB28181()) {
                loadLocalRecords();
            } else {
                startLiveBroadcastStream();
            }
        }
    }

    public boolean isRecording() {
        if (getCurrentPlayItem() == null) {
            return false;
        }
        return getCurrentPlayItem().isRecording();
    }

    /**
     * Reports true when there is no current item, so callers treat a missing item like a scaling
     * one.
     */
    public boolean isScaling() {
        if (getCurrentPlayItem() == null) {
            return true;
        }
        return getCurrentPlayItem().isScaling();
    }

    /**
     * The level is set first, and matchDefinition must run before getDefinition so the item
     * receives the matched definition text.
     */
    public void setResolution(Resolution resolution) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }

        item.setResolutionLevel(resolution.getLevel());
        resolution.matchDefinition();
        item.setDefinition(resolution.getDefinition());

        setCurrentPlayData(getPlayData());
    }

    /**
     * Returns an empty string when there is no item or no I-frame yet, with a warning in the
     * second case. Otherwise it returns the path from PlayUtil.captureSnapshot for this player and
     * channel.
     */
    public String getSnapshotPath() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return "";
        }

        if (!playItem.isIFrameReceive()) {
            postWarning(ResUtils.getString(R.string.please_op_after_connected));
            return "";
        }

        return PlayUtil.captureSnapshot(playItem.getPlayerId(),
            playItem.getChannel().getDeviceChannelId(),
            playItem.getChannel().getChannelName());
    }

    /**
     * Ignored unless PTZ is open on the current item. Any failure closes PTZ locally and fetches
     * the channel info again. One specific error string shows the device-not-supported text. Other
     * errors use the known-code message first and the numeric code second.
     */
    public void sendPtzCommand(String ptzCmd) {
        PlayItem item = getCurrentPlayItem();
        if (item == null || !item.isPtzOpening()) {
            return;
        }
        Subscription subscription = sharedData.getRepository().fetchItemInfo(item, ptzCmd)
                .subscribe(new CommonRequestAction<ResponseData<Bean>, PlayItem>(item, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<Bean> response) {
                        if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                            return;
                        }
                        PlayItem playItem = getParam();
                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            return;
                        }
                        DeviceChannelIdBean idBean = playItem.getDeviceAndChannelId();
                        playItem.setPtzOpening(false);
                        playItem.setPtzControlToken("");
                        refreshPlayData();
                        subscriptionManager2.add(sharedData.getRepository().fetchDeviceChannelInfo(idBean).subscribe());
                        if (TextUtils.equals("IVM.20130101", response.getErrorCode())) {
                            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.device_not_support));
                        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                            sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Checks run in this order: mask open, progress loading, no I-frame, speed not zero. The first
     * one that fails shows its warning, and the listening state stays as it was.
     */
    public void toggleListening() {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        Channel channel = item.getChannel();
        if (channel != null && StringUtils.isNotEmpty(channel.getMaskMode()) && "OPEN".equals(channel.getMaskMode())) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.mask_covering_unable));
            return;
        }
        if (item.isLoadingVideoProgress()) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_loading));
            return;
        }
        if (!item.isIFrameReceive()) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        if (item.getSpeed() != 0) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.not_allow_switch_audio_in_speed));
            return;
        }
        setListeningState(!item.isListening());
    }

    /**
     * Updates the item, the native audio and listeningLiveData together so all three agree.
     */
    public void setListeningState(boolean listening) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        item.setListening(listening);
        PlayUtil.switchAudio(item.getPlayerId(), listening);
        listeningLiveData.setValue(listening);
    }

    /**
     * If the item is already recording this stops it, whatever the argument. Starting needs an
     * I-frame, no progress load, speed 0 and no pause, checked in that order. The item is marked
     * recording before the native layer reports a file path.
     */
    public void setRecording(boolean recording) {
        recordingRequested = recording;
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        if (item.isRecording()) {
            PlayUtil.stopRecord(item.getPlayerId());
        } else {
            if (!item.isIFrameReceive()) {
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_connected));
                return;
            }
            if (item.isLoadingVideoProgress()) {
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_loading));
                return;
            }
            if (item.getSpeed() != 0) {
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.cant_record_when_speed));
                return;
            }
            if (item.isPause()) {
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.cant_record_when_pause));
                return;
            }

            PlayUtil.startRecord(item.getPlayerId(),
                item.getChannel().getDeviceChannelId(),
                item.getChannel().getChannelName());
            onRecordingChanged(true, null);
            sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.start_recording));
        }
    }

    /**
     * A stop that comes with a path deletes files starting with that path. The record name is kept
     * only while recording. The cleared info text removes the "start recording" message.
     */
    public void onRecordingChanged(boolean recording, String filePath) {
        Timber.d("recording %s", recording);
        if (!recording && filePath != null) {
            FileUtil.deleteFileByPrefix(filePath);
        }
        sharedData.getInfoLiveData().setValue("");
        PlayItem item = getCurrentPlayItem();
        if (item != null) {
            item.setRecording(recording);
            item.setRecordName(recording ? filePath : null);
            setCurrentPlayData(getPlayData());
        }
    }

    /**
     * Publishes whether alarm-type work is done. Cloud records give false, records without alarms
     * give true, loaded types give isHistoryMode. Unloaded types start a background request
     * without waiting for the result.
     */
    public void updateAlarmTypeState(boolean isHistoryMode) {
        RecordData data = recordDataLiveData.getValue();
        if (data == null) {
            return;
        }

        if (isCloudRequest()) {
            alarmTypeDoneLiveData.postValue(false);
            return;
        }
        if (!data.hasAlarmRecord()) {
            alarmTypeDoneLiveData.postValue(true);
            return;
        }
        if (data.isAlarmTypeLoaded()) {
            alarmTypeDoneLiveData.postValue(isHistoryMode);
        } else {
            requestAlarmTypes(false);
        }
    }

    /**
     * Device records that have alarms but no loaded types start a request that raises the result
     * later. In every other case the result is raised at once.
     */
    public void checkAlarmTypesReady() {
        RecordData data = recordDataLiveData.getValue();
        if (data == null) {
            return;
        }
        if (!isCloudRequest() && data.hasAlarmRecord() && !data.isAlarmTypeLoaded()) {
            requestAlarmTypes(true);
            return;
        }
        alarmTypeResultLiveData.postValue(true);
    }

    /**
     * Builds one single-item page for each channel. playId -1 makes the last channel active: with
     * 3 channels, index 2. Only a real playId publishes the active page right away; the -1 path
     * leaves that to the caller.
     */
    public List<PlayData> buildPlayDataList(int playId) {
        List<PlayData> playDataList = new ArrayList<>();
        List<Channel> channelList = sharedData.getRepository().getChannels();
        int index = playId == -1 ? channelList.size() - 1 : playId;

        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            PlayData playData = new PlayData();

            List<PlayItem> playItemList = new ArrayList<>(1);
            PlayItem playItem = new PlayItem();
            playItem.setType(1);
            playItem.setStream(1);
            playItem.setMultiScreenMode(false);
            playItem.setPageNo(0);
            playItem.setCurrent(true);
            playItem.setChannel(channel);
            // The alarm page starts as an alarm item with player id -1 at the alarm's date and
            // source.
            if (i == index && alarmDetail != null) {
                playItem.setPlayerId(-1);
                playItem.setType(3);
                playItem.setDateAndSource(alarmDetail.getDate(), alarmDetail.isFromCloud());
            }
            playItemList.add(playItem);

            playData.setMultiScreenMode(false);
            playData.setCurChildIndex(0);
            playData.setPageNo(i);
            playData.setActive(i == index);
            playData.setPlayItemList(playItemList);
            if (playId != -1 && playData.isActive()) {
                // 初始化激活playData的前置内容
                setCurrentPlayData(playData);
            }

            playDataList.add(playData);
        }
        return playDataList;
    }

    /**
     * When recording, setRecording takes its stop branch because the item is recording. The item
     * is then marked not recording and its files are not deleted, because no path is given.
     */
    public void stopRecordingIfActive(boolean toastMessage) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (playItem.isRecording()) {
            setRecording(toastMessage);
            onRecordingChanged(false, null);
        }
    }

    /**
     * Recording always stops without a toast. toastMessage only controls the call and PTZ closing
     * messages.
     */
    public void stopRecordCallAndPtz(boolean toastMessage) {
        stopRecordingIfActive(false);
        stopCall(toastMessage);
        stopCloudPtz(toastMessage);
    }

    public void stopCall(boolean toastMessage) {
        stopCallInternal(toastMessage, false, true);
    }

    public void stopCloudPtz(boolean toastMessage) {
        stopCloudPtzInternal(toastMessage, false, true);
    }

    /**
     * Skipped on official builds. Whatever the response, favorite ids are reloaded and the page is
     * republished.
     */
    public void loadFavoriteList() {
        if (AppUtils.isOfficialBuild()) {
            return;
        }

        Subscription subscription = Api.Imp.getFavoriteList()
                .subscribe(new Action1<ResponseData<FavoriteListBean>>() {
                    @Override
                    public void call(ResponseData<FavoriteListBean> response) {
                        PlayItem.initialFavChannelIds();
                        refreshPlayData();
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Stops the native call by caller id and clears the call state. reset forces this even when no
     * call is active. The listening state from before the call is restored, which also updates the
     * native audio.
     */
    public void stopCallInternal(boolean showToast, boolean reset, boolean play) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (playItem.isCalling() || reset) {
            PlayUtil.stopCall(playItem.getCallerId());
            playItem.setCalling(false);
            playItem.setCallerId(0);
            if (play) {
                refreshPlayData();
            }
            if (showToast) {
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.call_talk_has_closed));
            }

            setListeningState(listenAfterCall);
        }
    }

    public void resetCallState() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem != null) {
            playItem.setCalling(false);
            playItem.setCallerId(0);
            setCurrentPlayData(getPlayData());
        }
    }

    /**
     * Clears the "starting" info text and records the outcome on the item. A successful call on a
     * stream that is paused or has no I-frame is closed again at once. Otherwise audio is switched
     * on and set to the fixed volumes, and the item is marked listening.
     */
    public void handleCallResult(boolean success) {
        sharedData.getInfoLiveData().setValue("");
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        playItem.setCalling(success);
        Timber.d("[Call] handle start call result...%s", playItem.getTestStatus());
        if (!success) {
            return;
        }
        if (playItem.isPause() || !playItem.isIFrameReceive()) {
            stopCall(true);
            Timber.d("[Call] close call automatically because live is not connecting");
            FileUtil.logUnexpectedError(0);
        } else {
            PlayUtil.switchAudio(playItem.getPlayerId(), true);
            PlayUtil.adjustAudioVolume(playItem.getPlayerId(), 2.0f);
            PlayUtil.adjustVoiceVolume(playItem.getPlayerId(), 1.0f);
            playItem.setListening(true);
            listeningLiveData.setValue(true);
            refreshPlayData();
        }
    }

    /**
     * Acts as a toggle: an active call is stopped. Starting needs the "talk" channel ability and a
     * connected, unpaused stream. The intercom address list is fetched, and the native call is
     * opened in the response.
     */
    public void startIntercom() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }

        if (playItem.isCalling()) {
            stopCall(true);
            return;
        }

        if (!hasChannelAbility("talk")) {
            postWarning(ResUtils.getString(R.string.device_not_support));
            return;
        }

        if (playItem.isPause() || !playItem.isIFrameReceive()) {
            postWarning(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }

        Timber.d("[Call] try to connect...%s", playItem.getTestStatus());
        sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.starting_intercom));

        // The request start time travels with the item, so the response can pass both timestamps
        // to PlayUtil.setParam in a formatted string.
        Pair<PlayItem, Long> pair = new Pair<>(playItem, System.currentTimeMillis());
        Subscription subscription = sharedData.getRepository().fetchMtsJvmpList(playItem)
                .subscribe(new CommonRequestAction<ResponseData<MtsJvmpListBean>, Pair<PlayItem, Long>>(pair, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<MtsJvmpListBean> response) {
                        Pair<PlayItem, Long> param = getParam();
                        PlayItem requestItem = param.first;
                        // Compares by identity: an answer for an item that is no longer current is
                        // dropped.
                        if (requestItem != PlayViewModel.this.getCurrentPlayItem()) {
                            return;
                        }

                        if (requestItem.isPause() || !requestItem.isIFrameReceive()) {
                            Timber.d("[Call] give up to connect");
                            sharedData.getInfoLiveData().setValue("");
                            FileUtil.logUnexpectedError(0);
                            return;
                        }

                        Timber.d("[Call] ready to connect...%s", playItem.getTestStatus());
                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            int channelNum = requestItem.getChannelNum();
                            int callId = PlayUtil.startCall(new Gson().toJson(response), channelNum, "LiveBroadActivity");
                            // A call id of 0 or less means the native layer refused the call. The
                            // item keeps caller id 0, and handleCallResult is not involved.
                            if (callId <= 0) {
                                sharedData.getInfoLiveData().setValue("");
                                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.intercom_state_failed));
                                return;
                            }
                            PlayUtil.setParam(5,
                                callId,
                                StringUtils.format(R.string.get_url_time, param.second, System.currentTimeMillis()));

                            // Listening is captured here, after the call opens, so
                            // stopCallInternal can restore it.
                            listenAfterCall = requestItem.isListening();

                            requestItem.setCallerId(callId);

                            Timber.d("[Call] connect and wait to init...%s", playItem.getTestStatus());
                        } else {
                            sharedData.getInfoLiveData().setValue("");
                            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                                sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                            }
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Returns false when the item, its channel or the ability value is missing. Otherwise it
     * returns the result of the ability's contains check for the given name.
     */
    public final boolean hasChannelAbility(String ability) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null || playItem.getChannel() == null || playItem.getChannel().getChannelAbility() == null) {
            return false;
        }
        return playItem.getChannel().getChannelAbility().contains(ability);
    }

    /**
     * Ignores a speed equal to the current one. The listening adjustment runs before the item's
     * speed changes, because it compares the old speed with the new one.
     */
    public void setSpeed(int speed) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        if (playItem.getSpeed() == speed) {
            return;
        }

        setListeningForSpeed(playItem, speed);

        playItem.setSpeed(speed);

        PlayUtil.changePlaySpeed(playItem.getPlayerId(), playItem.getSpeed());

        refreshPlayData();
    }

    /**
     * Leaving speed 0 while listening turns audio off and remembers it. Returning to speed 0 turns
     * it back on. For example 0 to 2 mutes, and 2 back to 0 restores. A change between two
     * non-zero speeds leaves audio as it is.
     */
    public final void setListeningForSpeed(PlayItem playItem, int speed) {
        if (playItem.getSpeed() == 0) {
            if (playItem.isListening()) {
                playItem.setIsPreListening(true);
                playItem.setListening(false);
                PlayUtil.switchAudio(playItem.getPlayerId(), false);
            }
        } else if (speed == 0 && playItem.isPreListening()) {
            playItem.setIsPreListening(false);
            playItem.setListening(true);
            PlayUtil.switchAudio(playItem.getPlayerId(), true);
        }
    }

    /**
     * Turns off auto mode on both the item and the player, then passes the value to
     * PlayUtil.setResolution. Nothing is republished.
     */
    public void setPlaybackRate(int speed) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        item.setAutoMode(false);
        PlayUtil.setAutoMode(item.getPlayerId(), false);
        PlayUtil.setResolution(item.getPlayerId(), speed);
    }

    public void enableAutoMode() {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        item.setAutoMode(true);
        PlayUtil.setAutoMode(item.getPlayerId(), true);
        setCurrentPlayData(getPlayData());
    }

    /**
     * IPC channels open the parent device detail with request code 65534. Other channels open the
     * channel detail with 65533, so the result handler can tell the two apart.
     */
    public void openChannelDetail(Activity activity) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        Channel channel = playItem.getChannel();
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            DeviceDetailActivity.startForResult(activity, BeanTransformUtil.channelToParentDevBean(channel), 65534, true);
        } else {
            ChannelDetailActivity.launchChannelDetailForResult(activity, channel, 65533);
        }
    }

    /**
     * Runs the action that setTodoFuncIfMultiScreen stored. It waits until single-screen mode and
     * a received I-frame, and the stored action is cleared once published, so it runs once.
     */
    public void runTodoFunc() {
        if (isMultiScreenEnabled()) {
            return;
        }

        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        if (!item.isIFrameReceive()) {
            return;
        }
        String todoFunc = item.getTodoFunc();
        if (TextUtils.isEmpty(todoFunc)) {
            return;
        }
        todoFuncLiveData.setValue(todoFunc);
        item.setTodoFunc(null);
    }

    /**
     * In multi-screen mode the action is stored on the current item and the view switches to
     * single screen, and runTodoFunc publishes it later. Returns false when the action should run
     * now.
     */
    public boolean setTodoFuncIfMultiScreen(String todoFunc) {
        Boolean value = multiScreenLiveData.getValue();
        if (value != null && value) {
            PlayItem item = getCurrentPlayItem();
            if (item == null) {
                return false;
            }
            item.setTodoFunc(todoFunc);
            toggleMultiScreen();
            return true;
        }
        return false;
    }

    /**
     * Stores the current channel ids, comma-joined, under a scoped key. It needs at least two
     * channels and a multi-screen session. For example ids a and b are saved as "a,b".
     */
    public void saveChannelIds() {
        List<Channel> channelList = sharedData.getRepository().getChannels();
        if (channelList == null || channelList.size() < 2 || !multiScreenStarted) {
            return;
        }
        StringBuilder channelIds = new StringBuilder();
        for (Channel channel : channelList) {
            channelIds.append(channel.getDeviceChannelId()).append(",");
        }
        // Removes the trailing comma left by the loop.
        if (channelIds.length() > 1) {
            channelIds.deleteCharAt(channelIds.length() - 1);
        }

        LocalStore.INSTANCE.putScopedString("play_list_ids", channelIds.toString());
    }

    public void loadRecords() {
        if (AppUtils.isOfficialBuild()) {
            loadPersonalRecords();
        } else {
            loadCloudRecords();
        }
    }

    /**
     * Queries the selected day from 00:00:00 to 23:59:59. An empty result on a channel that is not
     * shared looks up purchasable resources instead of showing an empty list. Two specific error
     * codes are shown as an empty day, and any other failure offers a retry.
     */
    public final void loadPersonalRecords() {
        Timber.d("getPersonalRecordsFromNet");
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }

        // Cancels any earlier record request and marks this one as the retry target before the new
        // request starts.
        setRetryAction(this::loadPersonalRecords);

        String startTime = playBackDate.getCurrentDay() + " 00:00:00";
        String endTime = playBackDate.getCurrentDay() + " 23:59:59";
        String deviceId = playItem.getChannel().getParentDeviceId();
        String deviceChannelId = playItem.getChannel().getChannelId();
        recordSubscription =
            sharedData.getRepository().queryPlayRecords(deviceId, deviceChannelId, startTime, endTime)
                .subscribe(new RequestAction<ResponseData<CloudPlayRecordsBean>>(playItem, playBackDate, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<CloudPlayRecordsBean> cloudPlayRecordsBeanResponseData) {
                        // The response is checked against the current item and date, not the
                        // captured ones, so an answer for an earlier day or channel is dropped.
                        PlayItem item = PlayViewModel.this.getCurrentPlayItem();
                        PlayBackDate date = playBackDateLiveData.getValue();
                        if (isRequestChanged(item, date)) {
                            return;
                        }
                        if (cloudPlayRecordsBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                            CloudPlayRecordsBean recordsBean = cloudPlayRecordsBeanResponseData.getData();
                            if (recordsBean.toRecords().isEmpty() && isNotSharedChannel(item)) {
                                loadResourcesForChannel(item);
                            } else {
                                loadingStatusLiveData.setValue(new LoadingStatus(1));
                                applyRecordList(recordsBean.toRecords(), true, item.getChannel().getParentDeviceId());
                            }
                        } else if (cloudPlayRecordsBeanResponseData.getCode() == 22068
                                || cloudPlayRecordsBeanResponseData.getCode() == 22067) {
                            loadingStatusLiveData.setValue(new LoadingStatus(1));
                            applyRecordList(new ArrayList<>(0), true, item.getChannel().getParentDeviceId());
                        } else {
                            loadingStatusLiveData.setValue(new LoadingStatus(2, this::retry));
                        }
                    }

                    private void retry() {
                        loadPersonalRecords();
                    }
                });
        subscriptionManager2.add(recordSubscription);
    }

    /**
     * Queries from the start of the selected day to the start of the next day. Success applies the
     * list, the same two codes show an empty day, and other failures offer a retry.
     */
    public final void loadCloudRecords() {
        Timber.d("getEnterPriseRecordsFromNet");
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }

        setRetryAction(this::loadCloudRecords);

        // 先取监控点的所属设备id，发起回放请求，监控点id，以及日期信息
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        recordSubscription =
            sharedData.getRepository().queryCloudRecords(deviceId, channelId, playBackDate.getBeginTimeInHms(), playBackDate.getNextDayBeginTimeInHms())
                .subscribe(new RequestAction<ResponseData<CloudRecordList>>(playItem, playBackDate, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<CloudRecordList> result) {
                        PlayItem item = PlayViewModel.this.getCurrentPlayItem();
                        PlayBackDate d = playBackDateLiveData.getValue();
                        if (isRequestChanged(item, d)) {
                            return;
                        }

                        if (result.getCode() == ResponseData.SUCCESS_CODE) {
                            loadingStatusLiveData.setValue(new LoadingStatus(1));
                            CloudRecordList list = result.getData();
                            applyRecordList(list.getRecords(), true, item.getChannel().getParentDeviceId());
                        } else if (result.getCode() == 22068 || result.getCode() == 22067) {
                            loadingStatusLiveData.setValue(new LoadingStatus(1));
                            applyRecordList(new ArrayList<>(0), true, item.getChannel().getParentDeviceId());
                        } else {
                            loadingStatusLiveData.setValue(new LoadingStatus(2, this::retry));
                        }
                    }

                    private void retry() {
                        loadCloudRecords();
                    }
                });
        subscriptionManager2.add(recordSubscription);
    }

    /**
     * Publishes the first resource from the response, or an empty one, and then always applies an
     * empty cloud record list, so the timeline still clears while the resource offer is shown.
     */
    public final void loadResourcesForChannel(PlayItem item) {
        if (item == null || item.getChannel() == null) {
            return;
        }
        Subscription subscription = sharedData.getRepository()
            .fetchAddDevice(item.getChannel().getParentDeviceId(), item.getChannel().getChannelId())
            .subscribe(new CommonRequestAction<ResponseData<AddDeviceBean>, PlayItem>(item, getRecycleIndicator()) {
                @Override
                public void onResponse(ResponseData<AddDeviceBean> response) {
                    if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                        return;
                    }

                    ResourcesBean resource = ResourcesBean.empty();

                    if (response.getCode() == ResponseData.SUCCESS_CODE) {
                        List<ResourcesBean> resources = response.getData().getResources();
                        if (resources != null && resources.size() > 0) {
                            resource = resources.get(0);
                        }
                    }

                    resourcesLiveData.setValue(resource);

                    loadingStatusLiveData.setValue(new LoadingStatus(1));
                    applyRecordList(new ArrayList<>(0), true, item.getChannel().getParentDeviceId());
                }
            });
        subscriptionManager2.add(subscription);
    }

    /**
     * Returns false in other apps. Otherwise it is true only for a present channel that is not
     * shared.
     */
    public final boolean isNotSharedChannel(@Nullable PlayItem item) {
        if (AppUtils.isNotHolosensApp()) {
            return false;
        }

        return item != null && item.getChannel() != null && !item.getChannel().isSharedChannel();
    }

    /**
     * Falls back to the selected date when none is given. A cached month for device source 1 only
     * signals the cache, and a miss asks the device.
     */
    public final void loadLocalRecordDates(PlayBackDate playBackDate) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }

        if (playBackDate == null) {
            playBackDate = playBackDateLiveData.getValue();
        }
        if (playBackDate == null) {
            return;
        }

        if (calendarData.hasCache(1, playBackDate)) {
            Timber.d("PlayUtil hasCache(PbCalendarData.LOCAL, playDate)");
            recordDateCacheLiveData.setValue(true);
        } else {
            loadLocalRecordDatesFromNet(item, playBackDate);
        }
    }

    /**
     * Gets P2P connection data for the channel's stream and checks the first connection's state.
     * Only an online device receives the native month query. The dates arrive later through
     * updateCalendarPicker and are matched against the request saved on the item.
     */
    public final void loadLocalRecordDatesFromNet(PlayItem playItem, PlayBackDate playDate) {
        Channel channel = playItem.getChannel();
        String deviceId = channel.getParentDeviceId();
        String deviceChannelId = channel.getChannelId();
        String deviceChannelNum = playItem.getStreamStr();
        Subscription subscription = sharedData.getRepository().fetchP2PInfo(deviceId, deviceChannelId, deviceChannelNum)
                .subscribe(new RequestAction<ResponseData<P2PResp>>(channel, playDate, getRecycleIndicator()) {

                    @Override
                    public void onResponse(ResponseData<P2PResp> response) {
                        if (isRequestChanged(PlayViewModel.this.getCurrentChannel(), getPlayBackDate())) {
                            return;
                        }

                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            return;
                        }

                        String p2pStr = response.getData().getP2p_connections().get(0).getDevice_state();
                        if (p2pStr.equals("ONLINE")) {
                            requestLocalRecordDates(JSON.toJSONString(response.getData()),
                                PlayViewModel.this.getCurrentPlayItem(), getPlayBackDate());
                        }
                    }

                    // Queries from the first day of the month, ending on the last day for non-IVS
                    // parents and on the first day of the next month for IVS parents. The returned
                    // query id, year and month are saved so late answers for another month can be
                    // rejected.
                    public final void requestLocalRecordDates(String jsonStr, PlayItem playItem, PlayBackDate playDate) {
                        int query = PlayUtil.getPlaybackRecordDates(
                            jsonStr,
                            playItem.getChannelNum(), 0,
                            playDate.getFirstDayThisMonthInRFC3339Format(),
                            playItem.getChannel() == null || !DeviceType.isIvs(playItem.getChannel().getParentDeviceType()) ? playDate.getLastDayThisMonthInRFC3339Format() : playDate.getFirstDayNextMonthInRFC3339Format(),
                            "LiveBroadActivity");
                        playItem.setLocalRecordDatesRequest(LocalRecordDatesRequest.newRequest(query,
                            playDate.getYear(), playDate.getDisplayMonth()));
                    }
                });
        subscriptionManager2.add(subscription);
    }

    public final void loadLocalRecords() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }

        loadLocalRecordsPage(true, playItem, playBackDate);
    }

    /**
     * Fetches device records page by page into localRecords until the collected count reaches the
     * total the device reports or a page is empty. A total of 250 in pages of 100 takes pages 0,
     * 1 and 2. Only the first page resets paging and installs the retry action, so later pages
     * append to the same list.
     */
    public final void loadLocalRecordsPage(boolean firstPage, PlayItem item, PlayBackDate playBackDate) {
        if (firstPage) {
            setRetryAction(this::loadLocalRecords);
            resetLocalRecordPaging();
        }
        String beginTime = playBackDate.getBeginTimeInRFC3339Format();
        String endTime = playBackDate.getEndTimeInRFC3339Format();

        recordSubscription =
            sharedData.getRepository().fetchLocalRecords(item, beginTime, endTime, localRecordPage, localRecordPageSize)
                .subscribe(new RequestAction<ResponseData<CmdResult<LocalRecordBean>>>(item, playBackDate, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<CmdResult<LocalRecordBean>> response) {
                        PlayItem playItem = PlayViewModel.this.getCurrentPlayItem();
                        PlayBackDate playDate = playBackDateLiveData.getValue();
                        if (isRequestChanged(playItem, playDate)) {
                            return;
                        }

                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            loadingStatusLiveData.setValue(new LoadingStatus(2, this::retry));
                            return;
                        }
                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            // 此处表示硬件返回结果
                            if (response.getData().isSuccess()) {
                                LocalRecordBean result = response.getData().getResult();
                                // A reported total of 0 ends the query with an empty list.
                                if (result.getTotalCount() == 0) {
                                    loadingStatusLiveData.setValue(new LoadingStatus(1));
                                    applyRecordList(new ArrayList<>(0), false,
                                        playItem.getChannel().getParentDeviceId());
                                } else {
                                    List<LocalRecordListBean> fileList = result.getFileList();
                                    if (localRecords == null) {
                                        // Sized to the reported total on the first page so later
                                        // pages append without resizing.
                                        localRecords = new ArrayList<>(result.getTotalCount());
                                    }
                                    for (LocalRecordListBean o : fileList) {
                                        localRecords.add(o.toRecord());
                                    }
                                    int currSize = localRecords.size();
                                    int totalCount = result.getTotalCount();
                                    if (!fileList.isEmpty() && currSize < totalCount) {
                                        localRecordPage++;
                                        loadLocalRecordsPage(false, playItem, playDate);
                                    } else {
                                        loadingStatusLiveData.setValue(new LoadingStatus(1));
                                        applyRecordList(localRecords,
                                            false, playItem.getChannel().getParentDeviceId());
                                    }
                                }
                            } else {
                                // An offline device gives an empty list. Other device errors show
                                // the device's message with a retry.
                                if (response.getData().isOffline()) {
                                    loadingStatusLiveData.setValue(new LoadingStatus(1));
                                    applyRecordList(new ArrayList<>(0),
                                        false, playItem.getChannel().getParentDeviceId());
                                } else {
                                    loadingStatusLiveData.setValue(new LoadingStatus(2, this::retryAfterDeviceError)
                                        .withMessage(response.getData().errorMessage()));
                                }
                            }
                        }
                    }

                    private void retry() {
                        loadLocalRecords();
                    }

                    private void retryAfterDeviceError() {
                        loadLocalRecords();
                    }
                });
        subscriptionManager2.add(recordSubscription);
    }

    /**
     * Native answer to startLiveBroadcastStream. Answers whose request id differs from the item's
     * latest are dropped. A null list counts as empty. The month calendar is then loaded.
     */
    public void onLocalRecordsReceived(ArrayList<Record> records, int requestId) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (requestId != playItem.getRecordRequestId()) {
            return;
        }
        loadingStatusLiveData.setValue(new LoadingStatus(1));
        if (records == null) {
            applyRecordList(new ArrayList<>(0), false, playItem.getChannel().getParentDeviceId());
        } else {
            applyRecordList(records, false, playItem.getChannel().getParentDeviceId());
        }
        loadLocalRecordDates(null);
    }

    /**
     * Only applies to a live item on an official build with no alarm from the intent.
     */
    public void reloadCloudRecordsIfNeeded() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem != null && !playItem.isPlayback() && alarmDetail == null && AppUtils.isOfficialBuild()) {
            loadCloudRecordsWithLoading();
        }
    }

    /**
     * Does not request anything itself. It sets status 2 with startLiveBroadcastStream as the
     * action, and the query runs when that action is invoked.
     */
    public void loadCloudRecordsWithLoading() {
        loadingStatusLiveData.setValue(new LoadingStatus(2, this::startLiveBroadcastStream));
    }

    /**
     * Asks the device for the day's records through the primary-stream P2P link. An online device
     * starts a native query whose id is stored on the item, and the records come back through
     * onLocalRecordsReceived. A device that is not online gives an empty list at once.
     */
    public final void startLiveBroadcastStream() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }

        setRetryAction(this::startLiveBroadcastStream);

        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        recordSubscription = sharedData.getRepository().fetchP2PInfo(deviceId, channelId, "PRIMARY_STREAM")
                .subscribe(new CommonRequestAction<ResponseData<P2PResp>, PlayBackDate>(playBackDate, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<P2PResp> response) {
                        // Drops the answer when the selected date changed while the P2P request
                        // was in flight.
                        if (isParamChanged(playBackDateLiveData.getValue())) {
                            return;
                        }
                        PlayBackDate date = getParam();
                        PlayItem item = PlayViewModel.this.getCurrentPlayItem();
                        if (item == null || !response.isSuccess()) {
                            loadingStatusLiveData.setValue(new LoadingStatus(2, this::retry));
                            return;
                        }

                        String p2pStr = response.getData().getP2p_connections().get(0).getDevice_state();
                        if (p2pStr.equals("ONLINE")) {
                            int requestId = PlayUtil.getPlaybackRecordList(JSON.toJSONString(response.getData()),
                                item.getChannelNum(), 0,
                                date.getBeginTimeInRFC3339Format(),
                                date.getEndTimeInRFC3339Format(),
                                "LiveBroadActivity");
                            item.setRecordRequestId(requestId);
                        } else {
                            loadingStatusLiveData.setValue(new LoadingStatus(1));
                            applyRecordList(new ArrayList<>(0), false, item.getChannel().getParentDeviceId());
                        }
                    }

                    private void retry() {
                        startLiveBroadcastStream();
                    }
                });
        subscriptionManager2.add(recordSubscription);
    }

    /**
     * Falls back to the selected date when none is given. A cached month for cloud source 0 only
     * signals the cache. A failed query leaves the cache unchanged and raises no signal.
     */
    public final void loadCloudRecordDates(PlayBackDate playBackDate) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }

        if (playBackDate == null) {
            playBackDate = playBackDateLiveData.getValue();
        }
        if (playBackDate == null) {
            return;
        }

        if (calendarData.hasCache(0, playBackDate)) {
            Timber.d("PlayUtil hasCache(PbCalendarData.CLOUD, playDate)");
            recordDateCacheLiveData.setValue(true);
        } else {
            Subscription subscription = sharedData.getRepository()
                    .queryRecordDates(item.getChannel().getParentDeviceId(), item.getChannel().getChannelId(), playBackDate)
                    .subscribe(new CommonAction<ResponseData<RecordDatesBean>>(getRecycleIndicator()) {

                        @Override
                        public void onResponse(ResponseData<RecordDatesBean> response) {
                            if (response.getCode() != ResponseData.SUCCESS_CODE) {
                                return;
                            }
                            calendarData.putAll(0, response.getData());
                            recordDateCacheLiveData.setValue(true);
                        }
                    });
            subscriptionManager2.add(subscription);
        }
    }

    public final void loadLocalRecordsIfNotGb(PlayBackDate playBackDate) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        if (!item.getChannel().isGB28181()) {
            loadLocalRecordDates(playBackDate);
        }
    }

    /**
     * Must run before the first page, or a new query would append to the previous day's records.
     */
    public final void resetLocalRecordPaging() {
        localRecordPage = 0;
        localRecords = null;
    }

    /**
     * Replaces the cache with a new empty map after clearing it, so a dialog holding the old cache
     * sees it emptied.
     */
    public void clearCalendarCache() {
        calendarData.clear();
        calendarData = new PbCalendarData(new HashMap<>());
    }

    /**
     * Order matters: the previous record request is cancelled first so it cannot deliver into the
     * new load. Status 0 then carries the retry action, and the requesting flag is set last.
     */
    public final void setRetryAction(Runnable retryAction) {
        cancelRecordRequest();
        loadingStatusLiveData.setValue(new LoadingStatus(0, retryAction));
        setRequesting(true);
    }

    /**
     * Looks up the record at the given time, using the previous index and time as a hint. A hit
     * stores both values and shows that record's alarm name. A miss clears the name and keeps the
     * stored hint.
     */
    public final void updateAlarmPosition(long alarmTime) {
        RecordData recordData = recordDataLiveData.getValue();
        if (recordData == null || recordData.getCleanRecords().isEmpty()) {
            return;
        }
        List<Record> records = recordData.getCleanRecords();

        int recordIndex = Record.findAlarmPosition(alarmTime, alarmPosition, this.alarmTime, records);
        if (recordIndex != -1) {
            alarmPosition = recordIndex;
            this.alarmTime = alarmTime;
            alarmNameLiveData.setValue(AlarmTypeSource.INSTANCE.chineseAlarmName(records.get(recordIndex).getAlarmType()));
        } else {
            alarmNameLiveData.setValue("");
        }
    }

    /**
     * Returns the end time of the record at the final time index. When that index is invalid it
     * logs code 0 and uses the last record, and it returns an empty string when there are no
     * records.
     */
    public String getRecordEndTime() {
        RecordData recordData = filteredRecordLiveData.getValue();
        if (recordData == null || recordData.isEmpty()) {
            return "";
        }
        List<Record> records = recordData.getCleanRecords();
        int finalTimeIndex = recordData.getFinalTimeIndex();
        if (ArrayUtil.isValidIndex(records, finalTimeIndex)) {
            return records.get(finalTimeIndex).getEndTimePreSecond();
        }
        FileUtil.logUnexpectedError(0);
        return records.get(records.size() - 1).getEndTimePreSecond();
    }

    /**
     * 更新播放点.
     *
     * @param playEvent playEvent
     */
    public void handlePlayEvent(PlayEvent playEvent) {
        // Reads result.time_pos from the event's JSON. Processing needs a playback item and
        // filtered records. The alarm name, the begin-time fix and the timeline offsets are
        // updated only when the position changed.
        try {
            JSONObject jsonObject = new JSONObject(playEvent.getJsonData());
            String timePos = "";
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                timePos = result.optString("time_pos");
            }

            PlayItem playItem = getCurrentPlayItem();
            if (playItem == null || !playItem.isPlayback()) {
                return;
            }

            RecordData recordData = filteredRecordLiveData.getValue();
            if (recordData == null) {
                Timber.d("RecordData is null, dangerous!!");
                return;
            }
            // Repeated positions are skipped so the LiveData are not reposted with the same
            // values.
            if (!timePos.equals(lastTimePos)) {
                lastTimePos = timePos;

                if (playItem.needDisplayAlarm()) {
                    updateAlarmPosition(DateUtil.parseTimeInMillis(timePos));
                } else if (!TextUtils.isEmpty(alarmNameLiveData.getValue())) {
                    alarmNameLiveData.postValue("");
                }

                if (playItem.isFixBeginTime()) {
                    /*
                     * 连续拖动切换时间轴可能导致播控库返回的不是当前请求的beginTime，此时不应该更新时间轴进度，且需要继续等待该时间的返回
                     * 该时间与请求时间在误差范围内or请求超时，则固定结束
                     */
                    long resultBeginTime = DateUtil.parseTimeInMillis(timePos);
                    long requestBeginTime = DateUtil.parseTimeInMillis(playItem.getBeginTime());
                    // Keeps waiting while the reported time is 10 ms or more away from the
                    // requested begin time and the item's maximum delay has not been reached.
                    if (!isCloseInTime(resultBeginTime, requestBeginTime) && !playItem.reachMaxDelayTime()) {
                        return;
                    }
                    resetPlayBackSwitchFlag();
                    playItem.fixBeginTime(false);
                    switchStreamLiveData.postValue(true);
                }
                playItem.setBeginTime(timePos);

                PlayBackDate playBackDate = playBackDateLiveData.getValue();
                if (playBackDate == null) {
                    return;
                }
                // The position feed moves only when the item's source matches the records' source,
                // while the offset feed is always posted.
                if (playItem.sameSource(recordData.isFromCloud())) {
                    alarmPositionLiveData.postValue(playEvent.parseTimePos(timePos, playBackDate.getCurrentDay()));
                }
                alarmOffsetLiveData.postValue(playEvent.parseTimePos(timePos, playBackDate.getCurrentDay()));
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        // A return inside the try skips this assignment, so only events processed to the end, or
        // that failed to parse, become the replay point.
        lastPlayEvent = playEvent;
    }

    /**
     * Both values are compared directly: for example 1000 and 1009 are close, while 1000 and 1010
     * are not.
     */
    public final boolean isCloseInTime(long time, long baseTime) {
        return Math.abs(time - baseTime) < 10L;
    }

    /**
     * Passes the last processed event's time, as parsed by PlayEvent.parsePlayBackEvent, to
     * PlayUtil.playAtTime.
     */
    public void seekPlaybackToEvent() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        String timePosJson = PlayEvent.parsePlayBackEvent(lastPlayEvent);
        PlayUtil.playAtTime(playItem.getPlayerId(), timePosJson);
    }

    /**
     * Returns true when playback starts or seeks. A time-only value is prefixed with the selected
     * day when setTime is set, for example "<day> 12:30:00". An existing type-2 item with an
     * I-frame on the same date and source just seeks. Otherwise a new type-2 item replaces slot 0
     * of the active page after throttling and a full disconnect.
     */
    public boolean switchToPlayBack(String time, boolean setTime) {
        Timber.d("switchPlayBack needDate : %s", time);
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return false;
        }
        if (checkPlayerReady(item)) {
            return false;
        }
        RecordData recordData = filteredRecordLiveData.getValue();
        if (recordData == null) {
            return false;
        }

        if (setTime) {
            PlayBackDate playBackDate = playBackDateLiveData.getValue();
            if (playBackDate == null) {
                return false;
            }
            time = playBackDate.getCurrentDay() + " " + time;
        }

        // Seek path: the current stream already plays this day from this source, so only the
        // position changes and no reconnect is needed.
        if (item.getType() == 2
                && (item.isIFrameReceive() && item.sameDate(recordData.getDate().getCurrentDay()))
                && item.sameSource(recordData.isFromCloud())) {
            if (item.isLoadingVideoProgress()) {
                playBackWaitLiveData.setValue(true);
            }
            if (item.isPause()) {
                togglePause();
            }
            playBackSwitchLiveData.setValue(true);
            switchStreamLiveData.setValue(false);
            // The begin time is fixed so handlePlayEvent ignores positions from before the seek
            // until the player reports one near it.
            item.fixBeginTime(true);
            item.setBeginTime(DateUtil.toRfc3339Time(time));
            PlayUtil.playAtTime(item.getPlayerId(), DateUtil.toRfc3339Time(time));
            return true;
        }

        // Throttling only guards the reconnect path, so a seek within a stream is never throttled.
        if (isOperationThrottled()) {
            return false;
        }
        PlayConnectManager.INSTANCE.disconnectAll();

        resetPlayBackSwitchFlag();

        Timber.d("new PlayItem in PlayBack");
        PlayItem newItem = new PlayItem();
        newItem.setChannel(item.getChannel());
        newItem.setType(2);
        newItem.setStream(0);
        newItem.setSpeed(item.getSpeed());
        newItem.fixBeginTime(true);
        newItem.setTvlEnable(item.isTvlEnable());
        newItem.setBeginTime(DateUtil.toRfc3339Time(time));
        newItem.setStartTime(filteredRecordLiveData.getValue().getStartTime());
        newItem.setEndTime(filteredRecordLiveData.getValue().getEndTime());
        newItem.setPageNo(item.getPageNo());
        newItem.setListening(false);
        newItem.setDateAndSource(recordData.getDate().getCurrentDay(), recordData.isFromCloud());

        // 保存本次录像的result，用于切回直播
        lastRecordData = recordDataLiveData.getValue();
        PlayDataList dataList = sharedData.getPlayDataListLiveData().getValue();
        if (dataList == null) {
            return false;
        }
        if (dataList.isMultiScreenMode()) {
            dataList.switchToSingleScreen();
        }

        PlayData activePlayData = dataList.getActivePlayData();
        activePlayData.getPlayItemList().set(0, newItem);
        setCurrentPlayData(activePlayData);
        sharedData.getPlayDataListLiveData().setValue(dataList);
        multiScreenLiveData.setValue(dataList.isMultiScreenMode());
        setPlayBackState();

        return true;
    }

    /**
     * Returns true after a warning when the item's player id is 0. Callers stop when it returns
     * true.
     */
    public final boolean checkPlayerReady(PlayItem item) {
        boolean playIdReset = item.getPlayerId() == 0;
        if (playIdReset) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.retry_again_later));
        }
        return playIdReset;
    }

    /**
     * A rejected call does not update the stored time. With the last switch at 5000 ms, a call at
     * 5600 is rejected, and a call at 6000 is accepted and stores 6000.
     */
    public final boolean isOperationThrottled() {
        if (System.currentTimeMillis() - lastSwitchTime < 1000L) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.retry_again_later));
            return true;
        }
        lastSwitchTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Publishes the day before or after the selected one. Observers of the date do the reload.
     */
    public void switchToAdjacentDay(boolean previous) {
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }
        PlayBackDate date = previous ? playBackDate.preDate() : playBackDate.nextDate();
        playBackDateLiveData.setValue(date);
    }

    /**
     * Loads the given channels and rebuilds the multi-screen pages with the last channel active.
     */
    public void updateChannelList(String[] ids) {
        sharedData.getRepository().loadChannels(ids);

        initMultiScreen(-1);
    }

    public void removeChannelById(String removeId) {
        sharedData.getRepository().removeChannel(removeId);
    }

    public void reportChannelEvent(String event, String detail, Channel channel) {
    }

    /**
     * Activates the last page regardless of playId and switches the list to multi-screen before
     * publishing it. Global subscriptions are cleared, and the cloud flag, calendar cache and date
     * are reset to today.
     */
    public void initMultiScreen(int playId) {
        List<PlayData> playDataList = buildPlayDataList(playId);

        PlayDataList dataList = PlayDataList.from(playDataList);
        dataList.setActivePageNo(playDataList.size() - 1);
        dataList.switchToMultiScreen();
        sharedData.getPlayDataListLiveData().setValue(dataList);

        setCurrentPlayData(dataList.getActivePlayData());

        SubscriptionManager.INSTANCE.clear();
        resetRecordState();

        multiScreenLiveData.setValue(dataList.isMultiScreenMode());
        updatePageIndicator();
    }

    /**
     * Switches between stream 1 and stream 0, sets the matching definition text, and saves
     * "stream/definition" for the channel, for example "0/" followed by the 720p text. Auto mode
     * is turned off.
     */
    public final void switchStreamDefinition(PlayItem item) {
        if (item.getStream() == 1) {
            item.setStream(0);
            item.setDefinition(App.getContext().getString(R.string.hd_720p));
            saveDefinition("0/" + App.getContext().getString(R.string.hd_720p));
        } else {
            item.setStream(1);
            item.setDefinition(App.getContext().getString(R.string.sd_d1));
            saveDefinition("1/" + App.getContext().getString(R.string.sd_d1));
        }
        switchStreamLiveData.postValue(false);
        item.setAutoMode(false);
    }

    /**
     * Only works in multi-screen mode. It moves the active slot to a type-1 item that differs from
     * the current one, resets the other items' active state, and goes back to cloud requests.
     */
    public boolean switchActiveChild(int pos) {
        PlayDataList playDataList = getPlayDataList();
        if (playDataList == null) {
            return false;
        }
        if (!playDataList.isMultiScreenMode()) {
            return false;
        }
        PlayData playData = getPlayData();
        if (playData == null) {
            return false;
        }
        if (playData.getCurChildIndex() == pos) {
            return false;
        }

        if (playData.getPlayItemList().get(pos).getType() != 1) {
            return false;
        }

        playData.setCurChildIndex(pos);
        playData.resetPlayItemActiveState();
        setCloudRequestFlag(true);

        setCurrentPlayData(playData);
        return true;
    }

    /**
     * Returns false for a missing list, a page past the end, or the same page. The switch first
     * drops connections and stops recording, call and PTZ. It then deactivates the old page and
     * publishes the new one, and any exception is logged and gives false.
     */
    public boolean switchPage(int pageNo) {
        if (sharedData.getPlayDataListLiveData() == null) {
            return false;
        }
        PlayDataList newDataList = sharedData.getPlayDataListLiveData().getValue();
        if (newDataList == null || pageNo >= newDataList.getPlayDataList().size()) {
            return false;
        }
        try {
            PlayData playData = getPlayData();
            if (playData == null) {
                return false;
            }
            int oldPageNo = playData.getPageNo();
            if (pageNo == oldPageNo) {
                return false;
            }
            PlayConnectManager.INSTANCE.disconnectAll();

            stopRecordCallAndPtz(true);

            PlayData oldData = newDataList.getPlayDataList().get(oldPageNo);
            oldData.setActive(false);
            oldData.setCurChildIndex(0);
            if (newDataList.isMultiScreenMode()) {
                oldData.resetPlayItemActiveState();
            }

            PlayData newData = newDataList.getPlayDataList().get(pageNo);
            newData.setActive(true);
            sharedData.getPlayDataListLiveData().getValue().setActivePageNo(pageNo);

            setCurrentPlayData(newData);

            updatePageIndicator();

            PlayItem curItem = newData.getCurrentPlayItem();
            // Re-applies the live state flags when the new page is live and the screen was already
            // in live state.
            if (curItem != null && !curItem.isPlayback() && isLiveBroadState()) {
                setLiveBroadState();
            }
            return true;
        } catch (Exception e) {
            Timber.d(Log.getStackTraceString(e));
            Timber.e(e);
        }
        return false;
    }

    /**
     * Puts a type -1 item with player id -1 and the same channel, page and speed into slot 0 of
     * the active page. It switches to single screen and sets the playback state flags.
     */
    public void switchToSingleChannelRecord() {
        PlayData playData = getPlayData();
        if (playData == null) {
            return;
        }
        PlayDataList playDataList = getPlayDataList();
        if (playDataList == null) {
            return;
        }

        PlayItem curItem = playData.getCurrentPlayItem();
        PlayItem newItem = new PlayItem();
        newItem.setPlayerId(-1);
        newItem.setChannel(curItem.getChannel());
        newItem.setType(-1);
        newItem.setPageNo(curItem.getPageNo());
        newItem.setSpeed(curItem.getSpeed());
        newItem.setMultiScreenMode(false);
        newItem.setCurrent(true);

        if (playDataList.isMultiScreenMode()) {
            playDataList.switchToSingleScreen();
        }

        PlayData activePlayData = playDataList.getActivePlayData();
        activePlayData.getPlayItemList().set(0, newItem);
        setCurrentPlayData(activePlayData);
        sharedData.getPlayDataListLiveData().setValue(playDataList);
        multiScreenLiveData.setValue(playDataList.isMultiScreenMode());
        setPlayBackState();
    }

    /**
     * Sets the request source and marks the selected date as switched by hand while in live state.
     */
    public void setCloudAndHand(boolean isCloudRequest) {
        setCloudRequestFlag(isCloudRequest);
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate != null) {
            playBackDate.setSwitchByHand(isLiveBroadState());
        }
    }

    /**
     * Perimeter support that is already known shows the detect area at once. An empty
     * intelligent-ability string, which failed lookups below store, warns without asking again.
     * Otherwise the device is queried, and "perimeter" in the serialized result enables the area.
     */
    public void checkPerimeterAbility() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        Channel channel = playItem.getChannel();
        if (channel == null) {
            return;
        }
        if (channel.hasPerimeterAbility()) {
            playItem.setShowDetectArea(true);
            refreshPlayData();
            return;
        }
        if ("".equals(channel.getIntelligentAbility())) {
            playItem.setShowDetectArea(false);
            refreshPlayData();
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.dev_not_support_smart));
            return;
        }
        String channelId = channel.getChannelId();
        String deviceId = channel.getParentDeviceId();
        sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.search_perimeter_ability));
        Subscription subscription = sharedData.getRepository().queryIntelligentAbility(deviceId, channelId)
                .subscribe(new CommonRequestAction<ResponseData<CmdResult<Object>>, PlayItem>(playItem, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<CmdResult<Object>> response) {
                        sharedData.getInfoLiveData().setValue("");
                        PlayItem current = PlayViewModel.this.getCurrentPlayItem();
                        if (isParamChanged(current)) {
                            return;
                        }
                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            if (response.getData() != null && response.getData().getResult() != null) {
                                // The whole result is serialized with Gson and searched as text
                                // for the word "perimeter".
                                String ability = new Gson().toJson(response.getData().getResult());
                                if (!TextUtils.isEmpty(ability) && ability.contains("perimeter")) {
                                    current.getChannel().setIntelligentAbility(ability);
                                    current.setShowDetectArea(true);
                                    refreshPlayData();
                                    return;
                                }
                                if (response.getData().getError() != null) {
                                    if (DevErrorUtil.INSTANCE.isKnownErrorCode(response.getData().getError().getErrorCode())) {
                                        sharedData.getWarningLiveData().setValue(
                                                DevErrorUtil.INSTANCE.getErrorMessage(response.getData().getError().getErrorCode()));
                                    } else {
                                        sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.dev_not_support_smart));
                                        current.getChannel().setIntelligentAbility("");
                                    }
                                } else if (response.getData() != null) {
                                    if (ErrorUtil.INSTANCE.shouldShowError(response.getData().getCode())) {
                                        sharedData.getWarningLiveData().setValue(
                                                ErrorUtil.INSTANCE.getErrorMessage(response.getData().getCode()));
                                    } else {
                                        sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.dev_not_support_smart));
                                        current.getChannel().setIntelligentAbility("");
                                    }
                                } else {
                                    sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.dev_not_support_smart));
                                    current.getChannel().setIntelligentAbility("");
                                }
                            } else {
                                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.dev_not_support_smart));
                                current.getChannel().setIntelligentAbility("");
                            }
                        } else {
                            sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                        // Every path that did not return above hides the detect area and
                        // republishes.
                        current.setShowDetectArea(false);
                        refreshPlayData();
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * reopen keeps the drawn perimeter region so it can be shown again. Otherwise the region is
     * discarded.
     */
    public void hideDetectArea(boolean reopen) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        playItem.setShowDetectArea(false);
        if (!reopen) {
            playItem.setPerimeterRegionBean(null);
        }
        refreshPlayData();
    }

    public boolean isDetectAreaShown() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return false;
        }
        return playItem.isShowDetectArea();
    }

    public void stopDetectIfNeeded() {
        PlayItem playItem = getCurrentPlayItem();
        if (this.isDetectAreaShown() || playItem.isDetectAreaOpen()) {
            this.hideDetectArea(false);
        }
    }

    /**
     * Reads the device row synchronously from the database. Only IPC channels that are not GB28181
     * can report no input, when their audio input count is 0. A missing item counts as no input.
     */
    public boolean hasNoAudioInput() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return true;
        }
        Channel channel = playItem.getChannel();
        if (channel != null && DeviceType.isIpc(channel.getParentDeviceType()) && !channel.isGB28181()) {
            Device device = AppDatabase.getInstance().deviceDao().getDeviceById(channel.getParentDeviceId());
            return device != null && device.getAudioInputCnt() == 0;
        }
        return false;
    }

    /**
     * Unpauses only when the status says paused. Unlike togglePause it skips the mask and
     * connection checks and publishes nothing to pauseLiveData.
     */
    public void resumeLive() {
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }

        PlayItem playItem = getCurrentPlayItem();
        if (liveStatus.isPaused()) {
            playItem.setPause(false);
            setLiveStatusFlag(4, true);
        }
    }

    /**
     * Blocked while a privacy mask is open, and pausing also needs an I-frame. Pausing first stops
     * recording, call and PTZ and hides the detect area.
     */
    public void togglePause() {
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }

        PlayItem item = getCurrentPlayItem();
        if (item == null || item.getChannel() == null) {
            return;
        }
        Channel channel = item.getChannel();
        if (StringUtils.isNotEmpty(channel.getMaskMode()) && "OPEN".equals(channel.getMaskMode())) {
            postWarning(ResUtils.getString(R.string.mask_covering_unable));
            return;
        }
        if (!item.isPause() && !item.isIFrameReceive()) {
            postWarning(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }

        if (liveStatus.isPaused()) {
            item.setPause(false);
            setLiveStatusFlag(4, true);
            pauseLiveData.setValue(true);
        } else {
            stopRecordCallAndPtz(true);
            stopDetectIfNeeded();
            item.setPause(true);
            setLiveStatusFlag(4, false);
            pauseLiveData.setValue(false);
        }
    }

    /**
     * Connections are dropped before either direction. Entering multi-screen also marks
     * multiScreenStarted, which saveChannelIds requires, and stops recording, call and PTZ.
     */
    public void toggleMultiScreen() {
        PlayDataList dataList = getPlayDataList();
        if (dataList == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }

        PlayConnectManager.INSTANCE.disconnectAll();

        if (dataList.isMultiScreenMode()) {
            dataList.switchToSingleScreen();
        } else {
            multiScreenStarted = true;
            stopRecordCallAndPtz(true);
            dataList.switchToMultiScreen();
        }

        setCurrentPlayData(dataList.getActivePlayData());
        sharedData.getPlayDataListLiveData().setValue(dataList);

        multiScreenLiveData.setValue(dataList.isMultiScreenMode());
        updatePageIndicator();
    }

    /**
     * Shows the 1-based page over the total, for example page 0 of 4 as "1/4".
     */
    public final void updatePageIndicator() {
        PlayDataList dataList = getPlayDataList();
        PlayData activePlayData = getPlayData();
        if (dataList == null || activePlayData == null) {
            return;
        }
        pageIndicatorLiveData.setValue((activePlayData.getPageNo() + 1) + "/" + dataList.getSize());
    }

    /**
     * Saves the chosen stream/definition for the channel, updates the item, marks it as switching
     * stream and turns off auto mode, then publishes both the play data and the current item.
     */
    public void switchDefinition(@NonNull StreamDefinition streamDefinition) {
        switchStreamLiveData.postValue(false);
        PlayData playData = getPlayData();
        if (playData == null) {
            return;
        }
        PlayItem item = playData.getCurrentPlayItem();
        if (item == null) {
            return;
        }

        saveDefinition(streamDefinition.getStreamType() + "/" + streamDefinition.getDefinition());
        item.setStream(streamDefinition.getStreamType());
        item.setDefinition(streamDefinition.getDefinition());
        item.setSwitchStream(true);
        item.setAutoMode(false);

        applyPlayData(playData);
    }

    /**
     * Stored under the key "parentDeviceId/channelId".
     */
    public void saveDefinition(String definition) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        AppDatabase.getInstance().channelDao().updateStreamType(definition, playItem.getChannel().getParentDeviceId() + "/"
                + playItem.getChannel().getChannelId());
    }

    public final void applyPlayData(PlayData playData) {
        setCurrentPlayData(playData);
        setCurrentPlayItem(playData);
    }

    /**
     * A failed or empty answer still gives a usable menu: stream 0 as 720P and stream 1 as D1.
     */
    public void loadStreamDetail() {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        Subscription subscription = sharedData.getRepository().fetchStreamDetail(item)
            .subscribe(new CommonRequestAction<ResponseData<GetStreamDetailResp>, PlayItem>(item, getRecycleIndicator()) {
                @Override
                public void onResponse(ResponseData<GetStreamDetailResp> response) {
                    if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                        return;
                    }

                    if (response.isSuccess() && response.getData() != null) {
                        GetStreamDetailResp streamDetailResp = response.getData();
                        streamInfoLiveData.postValue(streamDetailResp.getStreamInfo());
                    } else {
                        List<StreamInfoBean> list = new ArrayList<>();
                        list.add(new StreamInfoBean(0, "720P"));
                        list.add(new StreamInfoBean(1, "D1"));
                        streamInfoLiveData.postValue(list);
                    }
                }
            });
        subscriptionManager2.add(subscription);
    }

    /**
     * Requires an unpaused item, and a live type-1 item must have finished connecting. GB28181
     * channels are refused. A sub-stream request toggles the stream directly. Otherwise live asks
     * the player for resolutions and playback loads the stream detail list.
     */
    public void switchStream(boolean isSubStream) {
        PlayData playData = getPlayData();
        if (playData == null) {
            return;
        }
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }

        if (item.isPause() || (item.getType() == 1 && !item.isConnectCompleted())) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }

        if (item.getChannel().isGB28181()) {
            sharedData.getWarningLiveData().setValue("国标设备不支持切换码流");
            return;
        }

        if (isSubStream) {
            switchStreamDefinition(item);
            applyPlayData(playData);
            return;
        }

        if (!item.isPlayback()) {
            PlayUtil.getResolution(item.getPlayerId());
        } else {
            loadStreamDetail();
        }
    }

    /**
     * Throttled before anything else. It only runs when the status is already in live state. The
     * current slot is rebuilt as a live item, and the date goes back to today: when today is
     * already selected the records are shown as empty instead.
     */
    public void switchToLiveMode() {
        if (isOperationThrottled()) {
            return;
        }

        PlayConnectManager.INSTANCE.disconnectAll();

        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        if (checkPlayerReady(item)) {
            return;
        }
        LiveStatus status = liveStatusLiveData.getValue();
        if (status == null || !status.isLiveBroad()) {
            return;
        }
        resetPlayBackSwitchFlag();
        alarmNameLiveData.postValue("");

        // 更新Current项为直播状态
        updateCurrentPlayItem();

        setLiveBroadState();

        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate != null && CalendarDay.today().equals(playBackDate.getCalendarDay())) {
            showRecordsAsEmpty();
        } else {
            playBackDateLiveData.setValue(new PlayBackDate(CalendarDay.today(), false));
        }
    }

    /**
     * A missing item gets the same warning as an unconnected one. The overlay state is flipped on
     * the player and on the item together.
     */
    public void toggleTvl() {
        PlayItem item = getCurrentPlayItem();
        if (item == null || !item.isIFrameReceive()) {
            postWarning(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        boolean tvlEnable = item.isTvlEnable();
        PlayUtil.enableTlvOverlay(item.getPlayerId(), !tvlEnable);
        item.setTvlEnable(!tvlEnable);
        refreshPlayData();
    }

    /**
     * Slot 0 gets a new type-1, stream-1 item that keeps only the channel, page and overlay
     * setting. Speed, pause and listening start fresh.
     */
    public final void updateCurrentPlayItem() {
        PlayDataList dataList = getPlayDataList();
        PlayData playData = getPlayData();
        PlayItem curItem = getCurrentPlayItem();
        if (dataList == null || playData == null || curItem == null) {
            return;
        }

        Timber.d("new PlayItem in Update PlayItem");
        PlayItem newItem = new PlayItem();
        newItem.setMultiScreenMode(false);
        newItem.setCurrent(true);
        newItem.setType(1);
        newItem.setStream(1);
        newItem.setChannel(curItem.getChannel());
        newItem.setPageNo(curItem.getPageNo());
        newItem.setTvlEnable(curItem.isTvlEnable());
        newItem.setListening(false);

        playData.getPlayItemList().set(0, newItem);
        setCurrentPlayData(playData);
        sharedData.getPlayDataListLiveData().setValue(dataList);

        updatePageIndicator();
    }

    /**
     * Unlike togglePrivacyMask, this has no staleness check. On success the mode is flipped based
     * on the channel's mode at response time, saved to the database as "deviceId/channelId", and
     * reported with the item's page number.
     */
    public void togglePrivacyMaskAt(int pos) {
        PlayData playData = getPlayData();
        if (playData == null) {
            return;
        }
        PlayItem item = playData.getPlayItemList().get(pos);
        if (item == null) {
            return;
        }
        Channel channel = item.getChannel();

        if (StringUtils.isEmpty(channel.getMaskMode())) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.privacy_mask_tip));
            return;
        }
        String maskMode = "OPEN".equals(channel.getMaskMode()) ? "CLOSE" : "OPEN";

        maskLoadingLiveData.setValue(true);
        Subscription subscription = sharedData.getRepository()
                .getPrivacyMask(channel.getParentDeviceId(), channel.getChannelId(), maskMode)
                .subscribe(new CommonRequestAction<ResponseData<PrivacyMaskBean>, PlayItem>(item, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<PrivacyMaskBean> response) {
                        maskLoadingLiveData.setValue(false);
                        PlayItem playItem = getParam();
                        Channel c = playItem.getChannel();
                        int pageNo = playItem.getPageNo();
                        String curMaskMode = c.getMaskMode();
                        boolean closeMask = "OPEN".equals(curMaskMode);

                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            String toastStr;
                            if (closeMask) {
                                c.setMaskMode("CLOSE");
                                toastStr = ResUtils.getString(R.string.close_success);
                            } else {
                                c.setMaskMode("OPEN");
                                toastStr = ResUtils.getString(R.string.open_success);
                            }
                            maskResultLiveData.postValue(MaskResultBean.from(!closeMask, pageNo));
                            sharedData.getWarningLiveData().setValue(toastStr);

                            AppDatabase.getInstance().channelDao()
                                    .updateMaskMode(c.getParentDeviceId() + "/" + c.getChannelId(), c.getMaskMode());
                        } else {
                            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                                sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                            }
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Opening the mask on a paused item unpauses it first. The channel's mode is read again when
     * the answer arrives, so the flip matches the state at that time.
     */
    public void togglePrivacyMask() {
        PlayItem item = getCurrentPlayItem();
        Channel channel = item.getChannel();
        if (StringUtils.isEmpty(channel.getMaskMode())) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.privacy_mask_tip));
            return;
        }
        String maskMode = "OPEN".equals(channel.getMaskMode()) ? "CLOSE" : "OPEN";

        boolean closeMask = "OPEN".equals(channel.getMaskMode());
        if (!closeMask) {
            if (isPaused()) {
                // 设置点继续
                item.setPause(false);
                setLiveStatusFlag(4, true);
            }
        }

        maskLoadingLiveData.setValue(true);

        Subscription subscription = sharedData.getRepository().getPrivacyMask(channel.getParentDeviceId(), channel.getChannelId(), maskMode)
                .subscribe(new CommonRequestAction<ResponseData<PrivacyMaskBean>, PlayItem>(item, getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<PrivacyMaskBean> response) {
                        maskLoadingLiveData.setValue(false);
                        if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                            return;
                        }
                        PlayItem playItem = getParam();
                        Channel ch = playItem.getChannel();
                        String curMaskMode = ch.getMaskMode();
                        boolean closeMask = "OPEN".equals(curMaskMode);

                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            String toastStr;
                            if (closeMask) {
                                ch.setMaskMode("CLOSE");
                                toastStr = ResUtils.getString(R.string.close_success);
                            } else {
                                ch.setMaskMode("OPEN");
                                toastStr = ResUtils.getString(R.string.open_success);
                            }
                            maskResultLiveData.postValue(MaskResultBean.from(!closeMask, playItem.getPageNo()));
                            sharedData.getWarningLiveData().setValue(toastStr);

                            AppDatabase.getInstance().channelDao()
                                    .updateMaskMode(ch.getParentDeviceId() + "/" + ch.getChannelId(), ch.getMaskMode());
                        } else {
                            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                                sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                            }
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    public boolean isPaused() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return false;
        }
        return playItem.isPause();
    }

    /**
     * Updates every item on the active page that uses this player id.
     */
    public void setNetworkQualityDetectable(int playerId, boolean detectable) {
        PlayData playData = getPlayData();
        if (playData == null) {
            return;
        }
        for (PlayItem item : playData.getPlayItemList()) {
            if (item.getPlayerId() == playerId) {
                item.setNetworkQualityDetectable(detectable);
            }
        }
    }

    /**
     * The first call only records the item. Later calls publish the previous item when focus moves
     * to a different one.
     */
    public void setFocusedItem(PlayItem item) {
        if (focusedItem == null) {
            focusedItem = item;
            return;
        }
        if (item == focusedItem) {
            return;
        }
        previousItemLiveData.setValue(focusedItem);
        focusedItem = item;
    }

    public void resetAlarmPosition() {
        alarmPosition = -1;
        alarmTime = -1L;
    }

    public void cancelAlarmRequest() {
        if (alarmTypeSubscription != null && !alarmTypeSubscription.isUnsubscribed()) {
            alarmTypeSubscription.unsubscribe();
        }
    }

    public final void cancelRecordRequest() {
        if (recordSubscription != null && !recordSubscription.isUnsubscribed()) {
            recordSubscription.unsubscribe();
        }
    }

    /**
     * Success marks the records as typed and raises loaded and done, and raises the result only
     * for a waiting caller. Failure marks them untyped and raises loaded false. The waiting flag
     * is always cleared.
     */
    public void finishRequestAlarmTypes(@NonNull RecordData recordData, boolean success) {
        if (alarmTypeWaiting) {
            alarmTypeLoadingLiveData.postValue(false);
        }
        if (success) {
            recordData.finishRequestAlarmType(true);
            alarmTypeLoadedLiveData.postValue(true);
            alarmTypeDoneLiveData.postValue(true);

            if (alarmTypeWaiting) {
                alarmTypeResultLiveData.postValue(true);
            }
        } else {
            recordData.finishRequestAlarmType(false);
            alarmTypeLoadedLiveData.postValue(false);
        }
        alarmTypeWaiting = false;
    }

    /**
     * Builds download info from the current item and request source. Invalid info shows a toast
     * and the download screen does not open.
     */
    public void downloadRecord(Context context) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        DownloadInfo info = DownloadInfo.fromPlayItem(playItem, isCloudRequest());
        if (info.isInvalid()) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }

        DownloadActivity.start(context, info);
    }

    /**
     * Success means no failed entries, or a first failed channel whose code is one of two specific
     * strings. The item's favorite mark is then removed and the page republished.
     */
    public void removeFavorite() {
        Channel channel = getCurrentPlayItem().getChannel();
        if (channel == null) {
            sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.channel_info_not_be_null));
            return;
        }
        Subscription subscription = sharedData.getRepository().deleteFavorite(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new CommonRequestAction<ResponseData<DeleteFavResult>, PlayItem>(getCurrentPlayItem(),
                        getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<DeleteFavResult> response) {
                        if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                            return;
                        }
                        if (response.getCode() != ResponseData.SUCCESS_CODE || response.isDataNull()) {
                            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                                sharedData.getWarningLiveData()
                                        .postValue(ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                            } else {
                                sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.del_favorite_failed));
                            }
                            return;
                        }
                        DeleteFavResult deleteFavResult = response.getData();
                        if (deleteFavResult.getFailedNum() == 0) {
                            delSuccess();
                        } else {
                            List<DeleteFavChannel> channels = deleteFavResult.getChannels();
                            if (channels != null && channels.size() > 0 && channels.get(0) != null) {
                                DeleteFavChannelResult result = channels.get(0).getResult();
                                if ("IVM.10020057".equals(result.getCode())
                                        || "IVM.10022007".equals(result.getCode())) {
                                    delSuccess();
                                } else {
                                    sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.del_favorite_failed));
                                }
                            } else {
                                sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.del_favorite_failed));
                            }
                        }
                    }

                    public final void delSuccess() {
                        sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.del_favorite_success));
                        getParam().delFavChannel();
                        refreshPlayData();
                    }
                });
        subscriptionManager2.add(subscription);
    }

    /**
     * Refuses at the favorite limit. Code 22151 raises the same hint as the limit, and other
     * errors use the server message when shouldShowError accepts the code.
     */
    public void addFavorite() {
        if (PlayItem.isFavReachMaxCount()) {
            ptzHintLiveData.setValue(true);
            return;
        }
        Channel channel = getCurrentPlayItem().getChannel();
        if (channel == null) {
            sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.channel_info_not_be_null));
            return;
        }
        Subscription subscription = sharedData.getRepository().fetchSimpleResult(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new CommonRequestAction<ResponseData<Object>, PlayItem>(getCurrentPlayItem(),
                        getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<Object> response) {
                        if (isParamChanged(PlayViewModel.this.getCurrentPlayItem())) {
                            return;
                        }
                        if (response.getCode() == ResponseData.SUCCESS_CODE) {
                            sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.add_favorite_success));
                            getParam().addFavChannel();
                            refreshPlayData();
                        } else {
                            if (response.getCode() == 22151) {
                                ptzHintLiveData.setValue(true);
                            } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                                sharedData.getWarningLiveData().postValue(ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                            } else {
                                sharedData.getWarningLiveData().postValue(ResUtils.getString(R.string.add_favorite_failed));
                            }
                        }
                    }
                });
        subscriptionManager2.add(subscription);
    }

    public void toggleFavorite() {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.play_item_obtain_failed));
            return;
        }
        if (playItem.isAlreadyFavorite()) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    /**
     * Non-IPC channels first check whether the channel is allocated. An unallocated channel sends
     * null to the action, which reports the check with flag true. Allocated channels, IPC channels
     * and a null channel fetch the device organization info.
     */
    public void checkChannelOrgInfo(@Nullable Channel channel) {
        sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.loading));
        Subscription subscription;
        if (channel != null && !DeviceType.isIpc(channel.getParentDeviceType())) {
            if (channel.isGB28181()) {
                subscription = Api.Imp.getGb28181ChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                        .flatMap(new Func1<ResponseData<Gb28181ChannelInfo>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(ResponseData<Gb28181ChannelInfo> response) {
                                if (response.isSuccess() && response.getData() != null && response.getData().isUnAllocated()) {
                                    return Observable.just(Boolean.FALSE);
                                }
                                return Observable.just(Boolean.TRUE);
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<ResponseData<DevOrgInfoResp>>>() {
                            @Override
                            public Observable<ResponseData<DevOrgInfoResp>> call(Boolean allocated) {
                                if (allocated) {
                                    return sharedData.getRepository().fetchDevOrgInfo();
                                }
                                return Observable.just(null);
                            }
                        })
                        .subscribe(createDeviceOrgInfoAction(channel.getDeviceChannelId()));
            } else {
                subscription = Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                        .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(ResponseData<HoloChannelInfo> response) {
                                if (response.isSuccess() && response.getData() != null && response.getData().isUnAllocated()) {
                                    return Observable.just(Boolean.FALSE);
                                }
                                return Observable.just(Boolean.TRUE);
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<ResponseData<DevOrgInfoResp>>>() {
                            @Override
                            public Observable<ResponseData<DevOrgInfoResp>> call(Boolean allocated) {
                                if (allocated) {
                                    return sharedData.getRepository().fetchDevOrgInfo();
                                }
                                return Observable.just(null);
                            }
                        })
                        .subscribe(createDeviceOrgInfoAction(channel.getDeviceChannelId()));
            }
        } else {
            subscription = sharedData.getRepository().fetchDevOrgInfo()
                    .subscribe(createDeviceOrgInfoAction(channel == null ? null : channel.getDeviceChannelId()));
        }
        subscriptionManager2.add(subscription);
    }

    /**
     * Maps each successful device to its parent ids. A failed entry for the requested device
     * reports the check with flag true. Otherwise each loaded channel with known parents is
     * restored into PickCache as a hidden level-1 node, and non-IPC channels also get their parent
     * device id as a tag.
     */
    public final CommonRequestAction<ResponseData<DevOrgInfoResp>, String> createDeviceOrgInfoAction(String deviceChannelId) {
        return new CommonRequestAction<ResponseData<DevOrgInfoResp>, String>(deviceChannelId, getRecycleIndicator()) {
            @Override
            public void onResponse(ResponseData<DevOrgInfoResp> response) {
                sharedData.getInfoLiveData().setValue("");
                Timber.d("Linky resp = %s", response);
                if (response == null) {
                    deviceIdCheckLiveData.setValue(new DeviceIdCheckResult(getParam(), true));
                    return;
                }
                if (response.isSuccess()) {
                    if (response.getData() == null || response.getData().getDevices() == null) {
                        return;
                    }

                    List<Channel> channelList = sharedData.getRepository().getChannels();
                    Map<String, List<String>> deviceOrgMap = new HashMap<>();
                    for (DeviceOrgInfoBean orgInfoBean : response.getData().getDevices()) {
                        if (orgInfoBean.getResult().isSuccess()) {
                            deviceOrgMap.put(orgInfoBean.getDeviceId(), orgInfoBean.getPidsFromOrgList());
                            continue;
                        }
                        if (getParam() == null) {
                            continue;
                        }
                        // The captured id is "deviceId/channelId", so the first segment is the
                        // device id.
                        String deviceId = getParam().split("/")[0];
                        if (orgInfoBean.getDeviceId().equals(deviceId)) {
                            deviceIdCheckLiveData.setValue(new DeviceIdCheckResult(getParam(), true));
                            return;
                        }
                    }

                    for (Channel channel : channelList) {
                        List<String> pids = deviceOrgMap.get(channel.getParentDeviceId());
                        if (pids == null) {
                            continue;
                        }
                        Node node = new Node();
                        node.setLevel(1);
                        node.setIpc(true);
                        node.setHidden(true);
                        node.setPath(channel.getParentDeviceId() + "/" + channel.getChannelId());
                        List<String> tags = new ArrayList<>(pids);
                        if (!DeviceType.isIpc(channel.getParentDeviceType())) {
                            tags.add(channel.getParentDeviceId());
                        }
                        node.setTags(tags);
                        PickCache.INS.restoreNode(node);
                    }
                    deviceIdCheckLiveData.setValue(new DeviceIdCheckResult(getParam(), false));
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    } else if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                        sharedData.getWarningLiveData().setValue(ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
                    }
                }
            }
        };
    }

    /**
     * true restores audio that was remembered as muted. false mutes live audio and remembers it.
     * The published value is the item's resulting listening state.
     */
    public void setPreListening(boolean preListening) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        if (preListening) {
            if (playItem.isPreListening()) {
                playItem.setIsPreListening(false);
                playItem.setListening(true);
                PlayUtil.switchAudio(playItem.getPlayerId(), true);
            }
        } else {
            if (playItem.isListening()) {
                playItem.setIsPreListening(true);
                playItem.setListening(false);
                PlayUtil.switchAudio(playItem.getPlayerId(), false);
            }
        }
        listeningLiveData.setValue(playItem.isListening());
    }

    /**
     * In device mode, incoming dates are cached only when they answer the item's latest month
     * request. A visible calendar dialog is refreshed with the cache for the active source.
     */
    public void updateCalendarPicker(FragmentManager fragmentManager, int type, String[] recordDates) {
        if (!isCloudRequest()) {
            if (recordDates != null) {
                PlayItem item = getCurrentPlayItem();
                LocalRecordDatesRequest request = item.getLocalRecordDatesRequest();
                if (request == null || !request.isCurrRequest(type)) {
                    return;
                }
                calendarData.putAll(1, request.getTargetRangeRecordDates(recordDates));
            }
        }

        Fragment calendarPickDialog = (DialogFragment) fragmentManager.findFragmentByTag("CalendarPickDialog");
        if (calendarPickDialog instanceof CalendarPickDialog && calendarPickDialog.isVisible()) {
            ((CalendarPickDialog) calendarPickDialog).refreshRecords(!isCloudRequest() ? 1 : 0, calendarData);
        }
    }

    /**
     * Opens on the selected date, or today when none is selected, using the cache for the active
     * source. Paging to a month loads its dates, and picking a day sets the date with the true
     * flag.
     */
    public void showCalendarPicker(FragmentManager fragmentManager) {
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            playBackDate = new PlayBackDate(CalendarDay.today());
        }
        LiveStatus liveStatus = liveStatusLiveData.getValue();
        if (liveStatus == null) {
            return;
        }
        CalendarPickDialog dialog = CalendarPickDialog.newInstance(playBackDate, calendarData,
                liveStatusLiveData.getValue().isLandscape(),
                !isCloudRequest() ? 1 : 0);
        dialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onMonthChanged(CalendarDay currCalenderDay) {
                if (PlayViewModel.this.isCloudRequest()) {
                    loadCloudRecordDates(new PlayBackDate(currCalenderDay));
                } else {
                    loadLocalRecordsIfNotGb(new PlayBackDate(currCalenderDay));
                }
            }

            @Override
            public void onDateSelected(CalendarDay day) {
                playBackDateLiveData.setValue(new PlayBackDate(day, true));
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(fragmentManager, "CalendarPickDialog");
    }

    public LiveData<String> getAlarmNameLiveData() {
        return alarmNameLiveData;
    }

    /**
     * Walks the records from last to first and gives each still-"unknown" alarm record (type not
     * 0) at most one message type. The message index only moves forward, so matched messages are
     * not reused by later records. With one message, or once the index reaches the end, the last
     * message is tried within a tolerance of 5000.
     */
    public final void matchAlarmTypes(@NonNull List<Message> messages, @NonNull RecordData recordData) {
        if (messages.isEmpty() || recordData.isEmpty()) {
            return;
        }

        List<Record> records = recordData.getCleanRecords();
        int index = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (record.getRecordType() != 0 && record.getAlarmType().equals("unknown")) {
                long recordBeginTimeStamp = record.getStartTimeInMillis();
                long recordEndTimeStamp = record.getEndTimeInMillis();

                // 录像匹配
                if (messages.size() != 1 && index != messages.size()) {
                    for (; index < messages.size(); index++) {
                        Message message = messages.get(index);
                        if (!AlarmTypeSource.INSTANCE.containsAlarmRecordType(message.getEventType())) {
                            continue;
                        }
                        long eventTimeStampInMs = message.getAlarmTimeInSeconds();

                        // A message after the record's end is skipped unless it is the last
                        // message.
                        if (eventTimeStampInMs > recordEndTimeStamp) {
                            // 此事件在此录像之后，查看下一个事件
                            if (index < messages.size() - 1) {
                                continue;
                            }
                            // 当事件在此录像之后，且是最后一个事件，且时间晚于录像结束时间5s内，则认为二者可以相匹配
                            if (eventTimeStampInMs - 5000L > recordEndTimeStamp) {
                                break;
                            }
                            setRecordAlarmType(record, message.getEventType());
                        } else {
                            // 当某事件开始时间早于录像的开始时间，如果有更接近此录像的结束时间的事件，与该录像匹配；否则接着与下一条录像匹配
                            if (eventTimeStampInMs < recordBeginTimeStamp) {
                                matchAlarmTypeBefore(record, messages, index);
                                break;
                            }
                            setRecordAlarmType(record, message.getEventType());
                        }
                        index++;
                        break;
                    }
                } else {
                    // 只有一个事件或者事件已经用完，则与最后一个事件比较
                    int size = messages.size() - 1;
                    long aLastEventTimeStamp = messages.get(size).getAlarmTimeInSeconds();
                    if (AlarmTypeSource.INSTANCE.containsAlarmRecordType(messages.get(size).getEventType())
                            && isWithinRange(aLastEventTimeStamp, recordBeginTimeStamp, recordEndTimeStamp, 5000L)) {
                        setRecordAlarmType(record, messages.get(size).getEventType());
                    }
                }
            }
        }
    }

    /**
     * Candidates are the previous message, if it is no more than 5000 after the record's end, and
     * this message, if it is no more than 5000 before the start. Both must be alarm-record types.
     * When both qualify the smaller gap wins: previous gap 3000 against current gap 1000 picks the
     * current one.
     */
    public final void matchAlarmTypeBefore(@NonNull Record record, @NonNull List<Message> messages, int recordIndex) {
        long recordBeginTimeStamp = record.getStartTimeInMillis();
        long recordEndTimeStamp = record.getEndTimeInMillis();
        long alarmTime = messages.get(recordIndex).getAlarmTimeInSeconds();

        // 当第一个事件的开始时间早于该录像的开始时间，再往前判断是否有另外一个事件对该段录像是匹配的
        long lastEventTimeStamp = 0L;
        String lastEventType = "";
        if (recordIndex - 1 >= 0 && messages.get(recordIndex - 1).getAlarmTimeInSeconds() - 5000L <= recordEndTimeStamp) {
            if (AlarmTypeSource.INSTANCE.containsAlarmRecordType(messages.get(recordIndex - 1).getEventType())) {
                lastEventTimeStamp = messages.get(recordIndex - 1).getAlarmTimeInSeconds();
                lastEventType = messages.get(recordIndex - 1).getEventType();
            }
        }

        String curEventType = "";
        if (alarmTime + 5000L >= recordBeginTimeStamp) {
            if (AlarmTypeSource.INSTANCE.containsAlarmRecordType(messages.get(recordIndex).getEventType())) {
                curEventType = messages.get(recordIndex).getEventType();
            }
        }

        if ("".equals(lastEventType) && "".equals(curEventType)) {
            return;
        }

        if ("".equals(lastEventType)) {
            setRecordAlarmType(record, curEventType);
        } else if ("".equals(curEventType)) {
            setRecordAlarmType(record, lastEventType);
        } else {
            long lastEventGap = lastEventTimeStamp - recordEndTimeStamp;
            long curEventGap = alarmTime - recordBeginTimeStamp;
            if (Math.abs(lastEventGap) > Math.abs(curEventGap)) {
                setRecordAlarmType(record, curEventType);
            } else {
                setRecordAlarmType(record, lastEventType);
            }
        }
    }

    /**
     * One event name is stored under a different alarm name. All others are stored as given.
     */
    public final void setRecordAlarmType(Record record, String eventType) {
        if ("electric_bicycle_alarm".equals(eventType)) {
            eventType = "lift_electric_alarm";
        }
        record.setAlarmType(eventType);
    }

    /**
     * 是否在范围内：time 位于 [source - gap, target + gap] 之间.
     *
     * @param time time to check
     * @param source range start
     * @param target range end
     * @param gap allowed gap
     * @return true|false
     */
    public final boolean isWithinRange(long time, long source, long target, long gap) {
        if (source - gap <= time && time <= target + gap) {
            return true;
        }
        return false;
    }

    /**
     * Skips empty records and joins a request already running, showing loading when asked.
     * Official builds with stored messages for a past day match locally at once. Otherwise
     * messages are synced from the server, for today starting at the first stored message's time,
     * and matched when the sync answers.
     */
    public void requestAlarmTypes(boolean waitAlarmTypeResult) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        RecordData recordData = recordDataLiveData.getValue();
        if (recordData == null || recordData.isEmpty()) {
            return;
        }

        this.alarmTypeWaiting = waitAlarmTypeResult;

        if (recordData.isAlarmTypeRequesting()) {
            if (alarmTypeWaiting) {
                alarmTypeLoadingLiveData.postValue(true);
            }
            return;
        }
        cancelAlarmRequest();
        recordData.beginRequestAlarmType();

        // 获取消息
        String key = item.getChannel().getParentDeviceId() + "/" + item.getChannelNum();
        List<Message> messages = queryAlarmMessages(key, recordData);
        if (AppUtils.isOfficialBuild() && !messages.isEmpty() && !recordData.isToday()) {
            matchAlarmTypes(messages, recordData);
            finishRequestAlarmTypes(recordData, true);
            return;
        }
        if (waitAlarmTypeResult) {
            alarmTypeLoadingLiveData.postValue(true);
        }

        String queryBeginTime;
        if (recordData.isToday() && !messages.isEmpty()) {
            queryBeginTime = messages.get(0).getTimeOnly();
            Timber.d("startTime : %s", queryBeginTime);
        } else {
            queryBeginTime = recordData.getDate().getBeginTimeInHms();
        }
        String queryEndTime = recordData.getDate().getEndTimeInHms();
        // Cleared before the sync starts. It stays null if syncMessages returns no observable.
        alarmTypeSubscription = null;
        HoloOptional.ofNullable(ApiForMessage.INSTANCE.syncMessages(queryBeginTime, queryEndTime, key))
                .ifPresent(observable -> subscribeAlarmMessageSync(key, recordData, observable));
    }

    /**
     * Matching runs on the messages read again from the database after the sync, not on the sync
     * response body.
     */
    private void onAlarmMessagesSynced(String key, RecordData recordData, ResponseData response) {
        alarmTypeSubscription = null;
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            matchAlarmTypes(queryAlarmMessages(key, recordData), recordData);
            finishRequestAlarmTypes(recordData, true);
        } else {
            finishRequestAlarmTypes(recordData, false);
        }
    }

    private void subscribeAlarmMessageSync(String key, RecordData recordData, Observable observable) {
        alarmTypeSubscription = observable.subscribe(
                (Action1<ResponseData>) response -> onAlarmMessagesSynced(key, recordData, response));
    }

    /**
     * Returns the stored messages for the key that lie within the record day and are of the system
     * alarm types.
     */
    @NonNull
    public final List<Message> queryAlarmMessages(String key, RecordData recordData) {
        String playBeingTime = recordData.getDate().getBeginTimeInRFC3339Format();
        String playEndTime = recordData.getDate().getEndTimeInRFC3339Format();

        return AppDatabase.getInstance().messageDao()
                .queryMessages(key, playBeingTime, playEndTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
    }

    /**
     * Also true for an empty list.
     */
    public final boolean isAllAlarmFilterOff() {
        for (AlarmEventViewBean alarmEventViewBean : alarmFilterList) {
            if (alarmEventViewBean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only for channels that are not shared, when a cloud request is idle with empty cloud
     * records. Today is reloaded, and past days look up purchasable resources.
     */
    public void checkTodayRecords() {
        PlayItem item = getCurrentPlayItem();
        if (!isNotSharedChannel(item)) {
            return;
        }
        RecordData recordData = recordDataLiveData.getValue();
        if (isCloudRequest() && !isRequesting() && recordData != null) {
            if (recordData.isFromCloud() && recordData.isEmpty()) {
                if (recordData.isToday()) {
                    reloadRecords();
                } else {
                    loadResourcesForChannel(item);
                }
            }
        }
    }

    /**
     * True when at least two ids were saved, for example "a,b" but not "a".
     */
    public boolean hasMultipleStoredPlayIds() {
        String playIds = LocalStore.INSTANCE.getScopedString("play_list_ids");
        return !TextUtils.isEmpty(playIds) && playIds.split(",").length > 1;
    }

    /**
     * 筛选录像事件.
     */
    public void showEventFilter(FragmentManager fragmentManager) {
        if (alarmFilterList == null) {
            alarmFilterList = buildAlarmEventList();
        }

        if (alarmFilterList.isEmpty()) {
            smartHintLiveData.setValue(true);
            return;
        }
        Fragment eventFilterDialog = (DialogFragment) fragmentManager.findFragmentByTag("EventFilterDialog");
        if (eventFilterDialog instanceof EventFilterDialog && eventFilterDialog.isVisible()) {
            Timber.d("EventFilterDialog has exist and no more create");
            return;
        }

        Bundle data = new Bundle();
        data.putParcelableArrayList("alarm_types", alarmFilterList);
        EventFilterDialog filterDialog = EventFilterDialog.newInstance(data);
        filterDialog.setStyle(0, R.style.FullScreenDialogTheme);
        filterDialog.setResetListener(v -> resetAlarmFilter(filterDialog, v));
        filterDialog.setConfirmListener(v -> applyAlarmFilter(filterDialog, v));

        filterDialog.show(fragmentManager, "EventFilterDialog");
    }

    /**
     * Keeps the dialog's choices and builds the label from them. None selected gives an empty
     * label, all selected gives the "all" text, and two of three gives their names joined, as in
     * "A、B". The records are then filtered by the selected count.
     */
    private void applyAlarmFilter(EventFilterDialog filterDialog, ArrayList<AlarmEventViewBean> v) {
        filterDialog.dismiss();
        alarmFilterList = v;
        int size = 0;
        StringBuilder sb = new StringBuilder();
        for (AlarmEventViewBean e : v) {
            if (e.isSelected()) {
                size++;
                sb.append(e.getAlarmTypeName()).append("、");
            }
        }
        if (size == 0) {
            alarmFilterTextLiveData.setValue("");
        } else {
            if (size == alarmFilterList.size()) {
                alarmFilterTextLiveData.setValue(ResUtils.getString(R.string.all_filtered_alarm_type));
            } else {
                // Removes the trailing separator after the last selected name.
                sb.deleteCharAt(sb.length() - 1);
                alarmFilterTextLiveData.setValue(sb.toString());
            }
        }
        filterRecordsByAlarm(size);
    }

    /**
     * Orders by name. The TreeSet in buildAlarmEventList also uses it to drop duplicate names.
     */
    public static int compareByName(AlarmEventViewBean a, AlarmEventViewBean b) {
        return a.getAlarmTypeName().compareTo(b.getAlarmTypeName());
    }

    /**
     * Collects the distinct alarm types of records of type 1 whose alarm type is known. The result
     * is empty without records.
     */
    public final ArrayList<AlarmEventViewBean> buildAlarmEventList() {
        RecordData recordData = recordDataLiveData.getValue();
        if (recordData == null) {
            return new ArrayList<>();
        }

        TreeSet<AlarmEventViewBean> treeSet = new TreeSet<>(PlayViewModel::compareByName);

        for (Record r : recordData.getCleanRecords()) {
            if (r.getRecordType() == 1 && !"unknown".equals(r.getAlarmType())) {
                AlarmTypeBean alarmTypeBean = AlarmTypeSource.INSTANCE.getAlarmType(r.getAlarmType());
                if (alarmTypeBean != null && !TextUtils.equals(alarmTypeBean.getAlarmType(), "unknown")) {
                    treeSet.add(AlarmEventViewBean.create(alarmTypeBean));
                }
            }
        }
        return new ArrayList<>(treeSet);
    }

    /**
     * Goes back to the alarm date when one came from the intent, and to today otherwise.
     */
    public void resetPlayBackDate() {
        if (alarmDetail == null) {
            playBackDateLiveData.setValue(new PlayBackDate(CalendarDay.today(), false));
        } else {
            playBackDateLiveData.setValue(new PlayBackDate(alarmDetail.getDate(), false));
        }
    }

    public void updateNotTodayState() {
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        if (playBackDate == null) {
            return;
        }
        notTodayLiveData.setValue(!CalendarDay.today().equals(playBackDate.getCalendarDay()));
    }

    /**
     * Filters with size 0 while the list still exists, then clears the label and the choices.
     */
    private void resetAlarmFilter(EventFilterDialog filterDialog, Object v) {
        filterDialog.dismiss();
        filterRecordsByAlarm(0);
        alarmFilterTextLiveData.setValue("");
        alarmFilterList = null;
        sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.reset_success));
    }

    /**
     * Size 0 publishes an unfiltered copy. A non-zero size filters by the choices and keeps the
     * loaded-alarm-type mark. Empty records publish nothing.
     */
    public final void filterRecordsByAlarm(int filterSize) {
        if (alarmFilterList == null && filterSize != 0) {
            return;
        }
        RecordData recordData = recordDataLiveData.getValue();
        if (recordData == null || recordData.isEmpty()) {
            return;
        }

        if (filterSize == 0) {
            filteredRecordLiveData.postValue(recordData.filterWith(null, false));
        } else {
            RecordData newRecordData = recordData.filterWith(alarmFilterList, true);
            if (recordData.isAlarmTypeLoaded()) {
                newRecordData.setAlarmTypeLoaded();
            }
            filteredRecordLiveData.postValue(newRecordData);
        }
    }

    /**
     * Drops lists for a different device or for the other source. Both record LiveData get the
     * same records, and the filtered one also gets the alarm start time. Pending and requesting
     * state are then cleared, along with the one-shot alarm and the filter choices.
     */
    public final void applyRecordList(ArrayList<Record> records, boolean fromCloud, String deviceId) {
        PlayItem item = getCurrentPlayItem();
        if (item == null) {
            return;
        }
        if (deviceId != null && !deviceId.equals(item.getChannel().getParentDeviceId())) {
            return;
        }
        // Accepts only when the list's source matches the request mode: a device list that arrives
        // during a cloud request is discarded.
        if (!(isCloudRequest() && fromCloud || !isCloudRequest() && !fromCloud)) {
            return;
        }
        PlayBackDate playBackDate = playBackDateLiveData.getValue();
        recordDataLiveData.setValue(RecordData.from(playBackDate, isCloudRequest(), records, null, getCurrentChannel()));
        AlarmDetail detail = alarmDetail;
        filteredRecordLiveData.setValue(RecordData.from(playBackDate, isCloudRequest(), records,
                detail == null ? null : detail.getStartTime(), getCurrentChannel()));
        alarmDetail = null;
        recordRequestPending = false;
        setRequesting(false);
        alarmFilterList = null;
    }

    /**
     * Publishes the current filtered records for the empty display and raises the flag. The
     * records themselves are left unchanged.
     */
    public void showRecordsAsEmpty() {
        emptyRecordFlag.setValue(true);
        emptyRecordLiveData.setValue(filteredRecordLiveData.getValue());
    }
}
