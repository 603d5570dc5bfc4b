/*
 * Drives a record-download screen: it holds the chosen playback date, fetches that day's record
 * list from one of three sources, and keeps a per-month calendar of days that have records. Cloud
 * channels query personal or enterprise storage depending on the user type. Channels with a GB
 * channel ID page through local records 100 at a time. Other channels go through a P2P query whose
 * list call only returns a request ID, kept in loadingRequestId for isRequestActive checks.
 * Results and states go to LiveData observers, and showRecords stamps each record with this
 * channel's identity before requesting the calendar for the shown month. Calendar months are
 * cached in calendarData under type 0 for cloud and type 1 for P2P, while localCalendar tracks
 * in-flight month requests so that duplicates are filtered and replies can be matched.
 */
package com.huawei.holosens.ui.home.download;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.HoloLocalCalendar;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.dratelor.jvplay.PlayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class DownloadViewModel extends BaseViewModel {
    /**
     * The dialog is shown under this tag and later looked up by it in refreshCalendarDialog and
     * onCalendarDatesLoaded, so all three uses must stay the same.
     */
    private static final String CALENDAR_DIALOG_TAG = "CalendarPickDialog";
    /**
     * Appended to the day string from getCurrentDay to build the whole-day range for personal
     * cloud records; the leading space separates the date from the time.
     */
    private static final String DEFAULT_BEGIN_TIME = " 00:00:00";
    private static final String DEFAULT_END_TIME = " 23:59:59";

    private String deviceId;
    private int channelId;
    /**
     * Always 0 from the constructor, so getStreamName yields the primary stream, and non-cloud
     * records are stamped with 0.
     */
    private final int streamType;
    private String channelName;
    private MutableLiveData<RecordData> recordData = new MutableLiveData<>();
    private MutableLiveData<PlayBackDate> playBackDate = new MutableLiveData<>();
    private MutableLiveData<LoadingStatus> loadingStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> requesting = new MutableLiveData<>();
    /**
     * Set only by updateTodayState, true when the playback date is not today.
     */
    private MutableLiveData<Boolean> notToday = new MutableLiveData<>();
    /**
     * Posted true when calendar data for the requested month is already cached or has just been
     * stored; postValue lets it be set from any thread.
     */
    private MutableLiveData<Boolean> cacheReady = new MutableLiveData<>();
    private MutableLiveData<String> toastMessage = new MutableLiveData<>();

    /**
     * Tracks calendar month requests by ID so a reply can be mapped back to its year and month,
     * and so a month already in flight is not requested twice.
     */
    private HoloLocalCalendar localCalendar = new HoloLocalCalendar();

    /**
     * Zero-based page for GB record paging, advanced in handleLocalRecordResponse and reset by
     * resetPaging.
     */
    private int pageIndex = 0;
    private final DownloadRepository repository = DownloadRepository.INSTANCE;
    /**
     * Record-date cache keyed by calendar type (0 for cloud, 1 for P2P), including months
     * remembered as empty; the same object is handed to the calendar dialog.
     */
    private PbCalendarData calendarData = new PbCalendarData(new HashMap<>());
    private boolean cloud;
    /**
     * Accumulates GB records across pages; null marks a fresh paging run, and the list is created
     * on the first page sized to the total count.
     */
    private ArrayList<Record> records;
    /**
     * Month that the open calendar dialog is showing, so that failure toasts also fire for that
     * month when it differs from the playback date.
     */
    private CalendarDay selectedDay;

    /**
     * 设备使用的 GB 通道 ID。
     * 仅当使用GB通道回放时有值。
     */
    private String gbChannelId;

    /**
     * 设备型号，用来区分 IPC/IVS。
     */
    private String deviceModel;
    /**
     * ID returned by the P2P record list call; cancelPendingRequest sets it to -1, so
     * isRequestActive then rejects the earlier ID.
     */
    private int loadingRequestId;

    /**
     * Only the personal and enterprise record requests assign this, so cancelPendingRequest can
     * drop their earlier reply before a new one starts.
     */
    private Subscription subscription;

    /**
     * A null channel ID from downloadInfo means no GB channel, which sends record requests down
     * the P2P path instead of GB paging.
     */
    public DownloadViewModel(DownloadInfo downloadInfo) {
        deviceId = downloadInfo.getDeviceId();
        channelId = downloadInfo.getChannelNo();
        streamType = 0;
        channelName = downloadInfo.getChannelName();
        gbChannelId = downloadInfo.getChannelId();
        deviceModel = downloadInfo.getDeviceType();
    }

    /**
     * 切换到前一天或后一天。
     *
     * @param previous true 切换到前一天，false 切换到后一天
     */
    public void shiftPlayBackDate(boolean previous) {
        // Does nothing before a date is set; the new date only notifies observers and does not
        // request records itself.
        PlayBackDate currentDate = playBackDate.getValue();
        if (currentDate == null) {
            return;
        }

        if (previous) {
            playBackDate.setValue(currentDate.preDate());
        } else {
            playBackDate.setValue(currentDate.nextDate());
        }
    }

    /**
     * 日历数据请求失败，发出提示消息。
     *
     * @param requestId 请求编码
     */
    public void notifyCalendarRequestFailed(int requestId) {
        // Without a playback date, no toast is shown.
        PlayBackDate date = playBackDate.getValue();
        if (date == null) {
            return;
        }

        CalendarDay day = date.getCalendarDay();
        // Stays empty unless the failed request's month matches the playback month or, failing
        // that, the month open in the dialog.
        int[] calendarYearAndMonth = new int[0];

        if (isRequestedMonth(day, requestId)) {
            calendarYearAndMonth = new int[] {day.getYear(), day.getMonth()};
        } else if (selectedDay != null && isRequestedMonth(selectedDay, requestId)) {
            calendarYearAndMonth = new int[] {selectedDay.getYear(), selectedDay.getMonth()};
        }

        if (calendarYearAndMonth.length == 2) {
            // The month is shown plus one, so a stored month of 4 appears as 5.
            String message = String.format(ResUtils.getString(R.string.calendar_request_failed), calendarYearAndMonth[0],
                    calendarYearAndMonth[1] + 1);
            toastMessage.setValue(message);
        }
    }

    /**
     * 显示加载状态的同时设置重试回调。
     */
    private void postLoading(Runnable retry) {
        // Cancelling first stops a reply from an earlier request from overwriting the new loading
        // state; the runnable re-runs the same request on retry.
        cancelPendingRequest();
        loadingStatus.setValue(new LoadingStatus(0, retry));
    }

    /**
     * 取消正在进行的请求。
     */
    private void cancelPendingRequest() {
        // Invalidates the pending P2P list ID as well as the Rx subscription.
        loadingRequestId = -1;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 请求指定日期所在月份的日历。
     *
     * @param playDate 指定日期
     */
    private void requestRecordsForDate(PlayBackDate playDate) {
        if (isCloud()) {
            requestCloudCalendar(playDate);
        } else {
            requestCalendarUnlessGb(playDate);
        }
    }

    public String getChannelIdentifier() {
        // Uses the GB ID when present, else the channel number as text; requestCalendarMonth
        // passes the channel number directly instead.
        return hasGbChannel() ? gbChannelId : String.valueOf(channelId);
    }

    private void requestCloudCalendar(PlayBackDate playDate) {
        // A null argument falls back to the current playback date; if both are null, nothing is
        // requested.
        if (playDate == null) {
            playDate = playBackDate.getValue();
        }

        if (playDate == null) {
            return;
        }

        // 云存储日历
        int type = 0;
        // A cached month only signals readiness, with no network call.
        if (calendarData.hasCache(type, playDate)) {
            Timber.d("PlayUtil hasCache(PbCalendarData.CLOUD, playDate)");
            cacheReady.postValue(true);
            return;
        }

        // This subscription is not stored, so cancelPendingRequest does not stop it; unsuccessful
        // or empty responses produce no signal at all.
        repository.getRecordDates2(deviceId, getChannelIdentifier(), playDate).subscribe(new Action1<ResponseData<RecordDatesBean>>() {
            @Override
            public void call(ResponseData<RecordDatesBean> recordDatesBeanResponseData) {
                if (recordDatesBeanResponseData.isSuccess() && !recordDatesBeanResponseData.isDataNull()) {
                    calendarData.putAll(type, recordDatesBeanResponseData.getData());
                    cacheReady.postValue(true);
                }
            }
        });
    }

    /**
     * 从企业存储获取录像。
     */
    private void requestCloudRecords() {
        Timber.d("getEnterPriseRecordsFromNet");

        PlayBackDate nowPlayDate = playBackDate.getValue();
        if (nowPlayDate == null) {
            return;
        }

        // Passing itself as the retry lets the loading view re-run exactly this request.
        postLoading(this::requestCloudRecords);

        // The range runs from the start of the playback day to the start of the next day.
        subscription =
                repository.getCloudRecordList(deviceId, getChannelIdentifier(), nowPlayDate.getBeginTimeInHms(),
                                nowPlayDate.getNextDayBeginTimeInHms())
                          .subscribe(new Action1<ResponseData<CloudRecordList>>() {
                              private void retry() {
                                  requestCloudRecords();
                              }

                              @Override
                              public void call(ResponseData<CloudRecordList> cloudRecordListResponseData) {
                                  // Success shows the returned list; codes 22068 and 22067 are
                                  // shown as an empty list rather than an error; any other code
                                  // shows status 2 with a retry.
                                  if (cloudRecordListResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                                      loadingStatus.setValue(new LoadingStatus(1));
                                      CloudRecordList data = cloudRecordListResponseData.getData();
                                      showRecords(data.getRecords());
                                  } else if (cloudRecordListResponseData.getCode() == 22068
                                          || cloudRecordListResponseData.getCode() == 22067) {
                                      loadingStatus.setValue(new LoadingStatus(1));
                                      showRecords(new ArrayList<>(0));
                                  } else {
                                      loadingStatus.setValue(new LoadingStatus(2, this::retry));
                                  }
                              }
                          });
    }

    /**
     * 从第一页重新加载 GB 通道录像。
     */
    private void reloadRecords() {
        // Resetting first keeps records from an earlier date out of the new run; the true flag
        // shows the loading state for the first page only.
        resetPaging();
        requestRecordPage(true);
    }

    private void requestCalendarForDate(PlayBackDate playDate) {
        if (playDate == null) {
            return;
        }

        // Type 1 is the P2P calendar cache, the same type onCalendarDatesLoaded writes to.
        int type = 1;
        if (calendarData.hasCache(type, playDate)) {
            cacheReady.postValue(true);

            // 当前月份的日历已有缓存时，预先请求前一个月的日历。
            PlayBackDate preMonthDate = new PlayBackDate(playDate.previousMonth());
            final boolean hasCache = calendarData.hasCache(type, preMonthDate);
            if (!hasCache) {
                Timber.d("[records download] preloading the calendar of previous month");
                requestCalendarMonth(preMonthDate);
            } else {
                Timber.d("[records download] the calendar of previous month has been preloaded");
            }
            return;
        }

        // Skips the request when the same year and month is already registered in localCalendar.
        if (localCalendar.containsSpecificYearAndMonthRequest(playDate.getCalendarDay())) {
            Timber.d("[records download] filter out a calendar request");
            return;
        }

        requestCalendarMonth(playDate);
    }

    /**
     * 获取 P2P 录像。
     */
    public void requestP2PRecords() {
        final PlayBackDate recordDate = playBackDate.getValue();
        if (recordDate == null) {
            return;
        }

        long retryTimeout = 20000L;
        // Loading state with a 20000 ms timeout; its retry re-runs this whole method.
        loadingStatus.setValue(new LoadingStatus(0, retryTimeout, this::requestP2PRecords));

        String streamName = getStreamName(streamType);
        repository.queryLocalPbChannels(deviceId, getChannelIdentifier(), streamName).subscribe(new Action1<ResponseData<P2PResp>>() {
            private void retryOffline() {
                requestP2PRecords();
            }

            @Override
            public void call(ResponseData<P2PResp> p2PRespResponseData) {
                if (p2PRespResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    loadingStatus.setValue(new LoadingStatus(2, this::retryFailed));
                    return;
                }

                // Only the first P2P connection is read, and the device counts as online only if
                // its state equals "ONLINE" exactly.
                P2PDevicesResp p2PDevicesResp = p2PRespResponseData.getData().getP2p_connections().get(0);
                boolean isOnline = p2PDevicesResp.getDevice_state().equals("ONLINE");
                if (!isOnline) {
                    loadingStatus.setValue(
                            new LoadingStatus(2, this::retryOffline).withMessage(
                                    ResUtils.getString(R.string.device_status_is_abnormal)));
                    return;
                }

                // The whole response data is serialized to JSON for PlayUtil; the call returns
                // only an ID, stored so isRequestActive can match the later reply.
                String p2pInfo = JSON.toJSONString(p2PRespResponseData.getData());
                loadingRequestId = PlayUtil.getPlaybackRecordList(p2pInfo, channelId, streamType,
                        recordDate.getBeginTimeInRFC3339Format(), recordDate.getEndTimeInRFC3339Format(),
                        "DownloadActivity");
            }

            private void retryFailed() {
                requestP2PRecords();
            }
        });
    }

    /**
     * 使用 GB 通道时不请求日历，否则通过 P2P 请求日历。
     */
    private void requestCalendarUnlessGb(PlayBackDate playDate) {
        // GB channels have no calendar here, so this returns without a request.
        if (hasGbChannel()) {
            return;
        }

        requestCalendarForDate(playDate);
    }

    /**
     * 获取个人录像记录。
     */
    private void requestPersonalRecords() {
        Timber.d("getPersonalRecordsFromNet");

        PlayBackDate nowPlayDate = playBackDate.getValue();
        if (nowPlayDate == null) {
            return;
        }

        postLoading(this::requestPersonalRecords);

        // Both ends share the day string from getCurrentDay, covering the day from 00:00:00 to
        // 23:59:59.
        String beginTime = nowPlayDate.getCurrentDay() + DEFAULT_BEGIN_TIME;
        String endTime = nowPlayDate.getCurrentDay() + DEFAULT_END_TIME;
        subscription = repository.getCloudPlayRecords(deviceId, getChannelIdentifier(), beginTime, endTime)
                                 .subscribe(new Action1<ResponseData<CloudPlayRecordsBean>>() {
                                     private void retry() {
                                         requestPersonalRecords();
                                     }

                                     @Override
                                     public void call(ResponseData<CloudPlayRecordsBean> cloudPlayRecordsBeanResponseData) {
                                         if (cloudPlayRecordsBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                                             CloudPlayRecordsBean bean = cloudPlayRecordsBeanResponseData.getData();
                                             loadingStatus.setValue(new LoadingStatus(1));
                                             showRecords(bean.toRecords());
                                         } else if (cloudPlayRecordsBeanResponseData.getCode()
                                                 == 22068 || cloudPlayRecordsBeanResponseData.getCode()
                                                 == 22067) {
                                             loadingStatus.setValue(new LoadingStatus(1));
                                             showRecords(new ArrayList<>(0));
                                         } else {
                                             loadingStatus.setValue(new LoadingStatus(2, this::retry));
                                         }
                                     }
                                 });
    }

    public LiveData<PlayBackDate> getPlayBackDateLiveData() {
        return playBackDate;
    }

    public LiveData<RecordData> getRecordDataLiveData() {
        return recordData;
    }

    public void requestRecordList() {
        Timber.d("[records download] start to request recordList");

        // Cloud is checked first, so a cloud channel with a GB ID still uses cloud storage.
        if (isCloud()) {
            requestRecordsByType();
        } else if (hasGbChannel()) {
            reloadRecords();
        } else {
            requestP2PRecords();
        }
    }

    /**
     * 根据用户版本请求个人或企业录像。
     */
    public void requestRecordsByType() {
        if (AppUtils.isPersonalUser()) {
            requestPersonalRecords();
        } else {
            requestCloudRecords();
        }
    }

    public LiveData<LoadingStatus> getLoadingStatusLiveData() {
        return loadingStatus;
    }

    private String getStreamName(int streamType) {
        String streamName;
        // Only 1 maps to the secondary stream; every other value, including the 0 used here, maps
        // to the primary stream.
        if (streamType == 1) {
            streamName = "SECONDARY_STREAM_1";
        } else {
            streamName = "PRIMARY_STREAM";
        }
        return streamName;
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastMessage;
    }

    public LiveData<Boolean> getNotTodayLiveData() {
        return notToday;
    }

    public void selectDate(PlayBackDate playBackDate) {
        // Sets the date and requests its month's calendar; the record list itself is not requested
        // here.
        this.playBackDate.setValue(playBackDate);
        requestRecordsForDate(playBackDate);
    }

    public boolean isCloud() {
        return cloud;
    }

    public boolean isRequestActive(int requestId) {
        return loadingRequestId == requestId;
    }

    public boolean hasGbChannel() {
        return gbChannelId != null;
    }

    /**
     * 是否与当前日期处于同一年同一月。
     *
     * @param day 日期
     * @return 年月相同则返回 true，反之返回 false
     */
    private boolean isSameDayAsSelected(CalendarDay day) {
        // Compares year and month only; returns false when no playback date is set.
        PlayBackDate nowPlayDate = playBackDate.getValue();
        if (nowPlayDate == null) {
            return false;
        }

        CalendarDay nowCalendarDay = nowPlayDate.getCalendarDay();
        return nowCalendarDay.getYear() == day.getYear() && nowCalendarDay.getMonth() == day.getMonth();
    }

    private boolean isRequestedMonth(CalendarDay requestedCalendarDay, int requestId) {
        // An array of any length other than 2 means the request ID is not known, so it never
        // matches.
        int[] calendarYearAndMonth = localCalendar.getRequestCalendarYearAndMonth(requestId);
        if (calendarYearAndMonth.length != 2) {
            return false;
        }

        return requestedCalendarDay.getYear() == calendarYearAndMonth[0]
                && requestedCalendarDay.getMonth() == calendarYearAndMonth[1];
    }

    public LiveData<Boolean> getCacheReadyLiveData() {
        return cacheReady;
    }

    /**
     * 请求第 {@link #pageIndex} 页录像数据。
     */
    private void requestRecordPage(boolean postLoading) {
        PlayBackDate date = playBackDate.getValue();
        if (date == null) {
            return;
        }

        // Only the first page shows loading with a 20000 ms timeout; later pages keep the existing
        // state.
        if (postLoading) {
            long retryTimeout = 20000L;
            loadingStatus.setValue(new LoadingStatus(0, retryTimeout, this::reloadRecords));
        }

        String startTime = date.getBeginTimeInRFC3339Format();
        String endTime = date.getEndTimeInRFC3339Format();
        // Passes gbChannelId directly, with a page size of 100 starting at pageIndex.
        repository.getLocalRecords(deviceId, gbChannelId, streamType, startTime, endTime, pageIndex, 100)
                  .subscribe(this::handleLocalRecordResponse);
    }

    private void handleLocalRecordResponse(
            ResponseData<CmdResult<LocalRecordBean>> localRecordBeanResponseData) {
        // Failures are checked in three layers: the response code, the command result, and the
        // offline case, which is shown as an empty list rather than an error.
        if (localRecordBeanResponseData.getCode() != ResponseData.SUCCESS_CODE) {
            loadingStatus.setValue(new LoadingStatus(2, this::reloadRecords).withMessage(
                    ResUtils.getString(R.string.request_fail)));
            return;
        }

        CmdResult<LocalRecordBean> cmdResult = localRecordBeanResponseData.getData();
        if (!cmdResult.isSuccess()) {
            if (cmdResult.isOffline()) {
                showRecords(new ArrayList<>(0));
                return;
            }

            loadingStatus.setValue(
                    new LoadingStatus(2, this::reloadRecords).withMessage(cmdResult.errorMessage()));
            return;
        }

        LocalRecordBean bean = cmdResult.getResult();
        // A total of zero ends paging with an empty list.
        if (bean.getTotalCount() == 0) {
            showRecords(new ArrayList<>(0));
            return;
        }

        List<LocalRecordListBean> fileList = bean.getFileList();
        // The list is created only on the first page of a run, sized to the server's total.
        if (records == null) {
            records = new ArrayList<>(bean.getTotalCount());
        }
        for (LocalRecordListBean itemBean : fileList) {
            records.add(itemBean.toGbRecord(gbChannelId));
        }

        // Paging continues until the collected count reaches the server's total; each page holds
        // up to 100 entries. For example, a total of 250 takes pages 0, 1 and 2. If a page comes
        // back empty while the total is still unmet, paging stops and the collected records are shown.
        if (records.size() < bean.getTotalCount() && !fileList.isEmpty()) {
            ++pageIndex;
            requestRecordPage(false);
        } else {
            showRecords(records);
        }
    }

    /**
     * 记录重置，恢复到原始状态。
     */
    private void resetPaging() {
        // Clearing records to null makes the next page 0 start a new list.
        pageIndex = 0;
        records = null;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    /**
     * 如果日历对话框正在显示，刷新日历数据。
     */
    public void refreshCalendarDialog(FragmentManager manager) {
        // The lookup may return null or another fragment type; instanceof handles both, and this
        // refresh always uses calendar type 0.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(CALENDAR_DIALOG_TAG);

        if (dialog instanceof CalendarPickDialog) {
            CalendarPickDialog calendarPickDialog = (CalendarPickDialog) dialog;
            if (calendarPickDialog.isVisible()) {
                calendarPickDialog.refreshRecords(0, calendarData);
            }
        }
    }

    /**
     * 日历数据请求结果回调。
     *
     * @param manager     管理者
     * @param requestId   请求编号，用来判断日历数据对应的具体区间
     * @param calendarStr 返回数据
     */
    public void onCalendarDatesLoaded(FragmentManager manager, int requestId, String[] calendarStr) {
        // A positive ID with null data marks that month's request as failed; the dialog below is
        // still refreshed.
        if (requestId > 0 && calendarStr == null) {
            localCalendar.requestSpecificYearAndMonthFailed(requestId);
        }

        if (calendarStr != null) {
            // 忽略未登记的请求
            if (localCalendar == null || !localCalendar.containsRequestId(requestId)) {
                return;
            }

            // Keeps only returned dates within the request's range; an empty result records the
            // month as empty so it is still stored even though it has no dates.
            String[] targetRangeDates = localCalendar.getTargetRangeDates(requestId, calendarStr);
            if (targetRangeDates.length == 0) {
                // 该月没有录像，记录为空月份
                int[] date = localCalendar.getRequestCalendarYearAndMonth(requestId);
                calendarData.rememberEmptyYearAndMonth(1, date);
            } else {
                // 内含录像日期
                RecordDatesBean bean = new RecordDatesBean(targetRangeDates);
                calendarData.putAll(1, bean);
            }

            // Marked successful only after calendarData has been updated.
            localCalendar.requestSpecificYearAndMonthSuccess(requestId);
        }

        // 更新已打开的日历窗口
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(CALENDAR_DIALOG_TAG);
        if (dialog instanceof CalendarPickDialog) {
            CalendarPickDialog calendarPickDialog = (CalendarPickDialog) dialog;
            if (calendarPickDialog.isVisible()) {
                calendarPickDialog.refreshRecords(1, calendarData);
            }
        }
    }

    /**
     * 展示列表记录。
     */
    public void showRecords(ArrayList<Record> records) {
        Timber.d("[records download] already to set recordList!");

        // A null or empty list skips stamping but is still published below.
        if (!ArrayUtil.isEmpty(records)) {
            for (Record record : records) {
                if (isCloud()) {
                    // Cloud records get stream type -1; others get the fixed streamType.
                    record.setStreamType(-1);
                } else {
                    record.setStreamType(streamType);
                }

                record.setDeviceId(deviceId);
                record.setGbChannelId(gbChannelId);
                record.setChannelId(channelId);
                record.setChannelName(channelName);
            }
        }

        // Sets the loaded state even when the caller already did, covering paths such as GB paging
        // that do not set it themselves.
        loadingStatus.setValue(new LoadingStatus(1));

        PlayBackDate nowPlayBackDate = playBackDate.getValue();
        this.recordData.setValue(RecordData.from(nowPlayBackDate, isCloud(), records));

        // Every list shown also requests its month's calendar; cached months return early.
        requestRecordsForDate(nowPlayBackDate);
    }

    /**
     * 打开时间选择 Dialog。
     */
    public void showCalendarPicker(FragmentManager manager) {
        PlayBackDate playDate = playBackDate.getValue();
        // Falls back to today for the dialog without storing it as the playback date.
        if (playDate == null) {
            playDate = new PlayBackDate(CalendarDay.today());
        }

        requestRecordsForDate(playDate);

        // Type 0 for cloud and 1 otherwise, matching the cache types used by the calendar
        // requests.
        int calendarType = isCloud() ? 0 : 1;
        CalendarPickDialog dialog =
                CalendarPickDialog.newInstance(playDate, calendarData, false, calendarType);
        dialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onMonthChanged(CalendarDay date) {
                // Month navigation requests that month's calendar and records the month so failure
                // toasts can match it.
                selectedDay = date;
                PlayBackDate newPlayBackDate = new PlayBackDate(date);
                requestRecordsForDate(newPlayBackDate);
            }

            @Override
            public void onDateSelected(CalendarDay date) {
                PlayBackDate newPlayBackDate = new PlayBackDate(date, true);
                // Only sets the new date; any record request must come from observers of the date.
                playBackDate.setValue(newPlayBackDate);
            }

            @Override
            public void onDismiss() {
                selectedDay = null;
            }
        });

        dialog.show(manager, CALENDAR_DIALOG_TAG);
    }

    /**
     * 通过指定日期请求某月的日历。
     *
     * @param playDate 指定日期
     */
    private void requestCalendarMonth(PlayBackDate playDate) {
        String streamName = getStreamName(streamType);
        // Registered before the P2P query, so requestCalendarForDate filters repeats while this
        // request is in flight; the ID is linked to the SDK call later.
        long requestId = localCalendar.addSpecificYearAndMonthRequest(playDate.getCalendarDay());
        repository.queryLocalPbChannels(deviceId, String.valueOf(channelId), streamName)
                  .subscribe(new Action1<ResponseData<P2PResp>>() {
                      @Override
                      public void call(ResponseData<P2PResp> p2PRespResponseData) {
                          if (p2PRespResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                              handleFailure(playDate);
                              return;
                          }

                          // Reads only the first connection; any state other than "ONLINE" goes to
                          // handleFailure.
                          P2PDevicesResp p2PDevicesResp = p2PRespResponseData.getData().getP2p_connections().get(0);
                          boolean isOnline = p2PDevicesResp.getDevice_state().equals("ONLINE");
                          if (isOnline) {
                              String p2pInfo = JSON.toJSONString(p2PRespResponseData.getData());
                              handleOnlineRecords(p2pInfo, playDate);
                          } else {
                              handleFailure(playDate);
                          }
                      }

                      private void handleFailure(PlayBackDate playDate) {
                          CalendarDay day = playDate.getCalendarDay();

                          // 仅当失败的月份正在显示时提醒用户
                          final boolean currentDayChanged = isSameDayAsSelected(day);
                          // Toasts only when the failed month matches the playback month or the
                          // month open in the dialog; the failure is recorded in localCalendar
                          // either way.
                          if (currentDayChanged
                                  || (selectedDay != null && selectedDay.getYear() == day.getYear() && selectedDay.getMonth()
                                  == day.getMonth())) {
                              String message = String.format(ResUtils.getString(R.string.calendar_request_failed), day.getYear(),
                                      day.getMonth() + 1);
                              toastMessage.setValue(message);
                          }

                          localCalendar.requestSpecificYearAndMonthFailed(day);
                      }

                      private void handleOnlineRecords(String p2pInfo, PlayBackDate playDate) {
                          String startTime = playDate.getFirstDayThisMonthInRFC3339Format();
                          String endTime;
                          // IVS devices query up to the first day of the next month; other devices
                          // stop at the last day of this month.
                          if (DeviceType.isIvs(deviceModel)) {
                              endTime = playDate.getFirstDayNextMonthInRFC3339Format();
                          } else {
                              endTime = playDate.getLastDayThisMonthInRFC3339Format();
                          }
                          int requestSDKCallId = PlayUtil.getPlaybackRecordDates(p2pInfo, channelId, streamType, startTime,
                                  endTime, "DownloadActivity");
                          // A zero or negative call ID is treated as a failure.
                          if (requestSDKCallId <= 0) {
                              handleFailure(playDate);
                              return;
                          }

                          // Links the SDK call ID to this month and its earlier local ID, so
                          // onCalendarDatesLoaded can map the reply.
                          localCalendar.updateSpecificYearAndMonthRequest(playDate.getCalendarDay(), requestSDKCallId,
                                  requestId);
                      }
                  });
    }

    public void updateTodayState() {
        PlayBackDate playDate = playBackDate.getValue();
        if (playDate == null) {
            return;
        }

        CalendarDay today = CalendarDay.today();
        // Compares today with the playback day.
        notToday.setValue(!today.equals(playDate.getCalendarDay()));
    }

    public void onRecordRequestFailed() {
        Timber.d("[records download] request recordList failed");
        Runnable retry;
        // The retry follows the channel type: the full P2P request when there is no GB channel,
        // otherwise a GB reload from page 0.
        if (gbChannelId == null) {
            retry = this::requestP2PRecords;
        } else {
            retry = this::reloadRecords;
        }

        loadingStatus.setValue(new LoadingStatus(2, retry));
    }
}
