/*
 * Keeps the options for a face attendance query (device, face groups, sign-in and sign-back
 * times), a day, week or month date window, and record paging state, and publishes them to the UI
 * through LiveData. restoreOptions rebuilds the options from a local JSON cache and saveOptions
 * writes them back under the same key. loadSummary sends the options and the statDate–endDate
 * window to the repository. A parsed summary goes to applyAttendanceResult, which stores its
 * session id and asks loadRecords for page 1; nextPage and setFilterType request further record
 * pages with that session id. The date methods (setDateType, showCalendarPicker, nextPeriod,
 * previousPeriod) only move statDate, endDate and the label and start no request themselves.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialog2;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Triple;

import rx.functions.Action1;
import rx.functions.Action3;

import timber.log.Timber;

/**
 * 考勤记录的ViewModel
 */
public class AttendanceRecordViewModel extends BaseViewModel {

    /**
     * Taken from the last non-null summary in applyAttendanceResult and sent with every record
     * request; it stays null until a summary has been applied.
     */
    public String sessionId;
    public AttendanceRepository repository;
    /**
     * Passed as-is as the filter argument of exportAttendance.
     */
    public String filter = "all";
    /**
     * One-based record page. nextPage raises it before the request, and the error paths of
     * loadRecords lower it again when it is above 1.
     */
    public int page = 1;
    /**
     * The same bean is changed in place by the pickers and result handlers and then re-posted so
     * observers see the change. restoreOptions is the only method that swaps in a new bean.
     */
    public final MutableLiveData<AttendanceOptionBean> optionData;
    public final MutableLiveData<String> dateLabel;
    public final MutableLiveData<String> remarkLive;
    public final MutableLiveData<String> statusLive;
    public final MutableLiveData<CMDFaceAttendanceRes> attendanceResult;
    public final MutableLiveData<String> errorLive;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Integer> countLive;
    public final MutableLiveData<Integer> totalLive;
    /**
     * Posted true only when a request for a page above 1 fails and page has been stepped back.
     */
    public final MutableLiveData<Boolean> pageErrorLive;

    /**
     * Set only by loadCachedGroups. It is false only when the cached device's group fetch fails
     * with one specific error code.
     */
    public final MutableLiveData<Boolean> hasGroups;

    /**
     * First value is the page the request was made for, second the page size (always 10 here),
     * third the parsed records.
     */
    public final MutableLiveData<Triple<Integer, Integer, CMDSignInRecordRes>> recordResult;

    // 刷新面孔组列表
    public final MutableLiveData<List<FaceGroup>> groupsLive;
    /**
     * Passed to the group picker as the current selection. onGroupsResult replaces it,
     * onDeviceResult clears it, and restoreOptions appends the cached groups to it.
     */
    public List<FaceGroup> selectedGroups;

    /**
     * Inclusive window bounds as yyyyMMdd strings. Only loadSummary sends them.
     */
    public String statDate;
    public String endDate;

    // 统计维度
    private static final int DAY = 5;
    /**
     * Mode values compared against dateType and also passed to CalendarPickDialog2 as its mode.
     */
    private static final int WEEK = 4;
    private static final int MONTH = 2;
    /**
     * Patterns for isSameAsToday: STR_DAY compares at day level, STR_MONTH at year-month level.
     */
    private static final String STR_DAY = "yyyy-MM-dd";
    private static final String STR_MONTH = "yyyy-MM";

    /**
     * Starts in day mode, which matches the initial "today" label set in the constructor.
     */
    public int dateType = DAY;
    /**
     * Anchor date for day and month modes. nextPeriod and previousPeriod shift it in place, and
     * the date picker replaces it.
     */
    public Calendar currentCalendar;
    /**
     * Week-mode bounds. nextPeriod and previousPeriod shift them by 7 days, so they must be set
     * first by setDateType(WEEK), the week picker or showCalendarPicker.
     */
    public Calendar weekStart;
    public Calendar weekEnd;


    /**
     * Creates every LiveData up front so observers can attach at once. optionData starts with an
     * empty bean and dateLabel with the "today" text. statDate and endDate stay null until
     * setDateType or restoreOptions runs.
     */
    public AttendanceRecordViewModel(AttendanceRepository repository) {
        this.repository = repository;

        optionData = new MutableLiveData<>(new AttendanceOptionBean());
        dateLabel = new MutableLiveData<>(AppUtils.getStringById(R.string.today));
        remarkLive = new MutableLiveData<>();
        statusLive = new MutableLiveData<>();
        attendanceResult = new MutableLiveData<>();
        errorLive = new MutableLiveData<>();
        loading = new MutableLiveData<>(false);
        countLive = new MutableLiveData<>();
        totalLive = new MutableLiveData<>();
        pageErrorLive = new MutableLiveData<>();

        hasGroups = new MutableLiveData<>();

        recordResult = new MutableLiveData<>();

        groupsLive = new MutableLiveData<>();
        selectedGroups = new ArrayList<>();
    }

    /**
     * Setting the current filter again returns early without a request. A new filter restarts at
     * page 1, because older pages were fetched under the old filter.
     */
    public void setFilterType(String filterType) {
        if (TextUtils.equals(this.filter, filterType)) {
            return;
        }
        this.filter = filterType;
        page = 1;
        loadRecords();
    }

    // 刷新统计，查询考勤结果后，自动拉第一页数据
    public final void applyAttendanceResult(CMDFaceAttendanceRes result) {
        if (result == null) {
            attendanceResult.postValue(null);
            return;
        }
        this.sessionId = result.getSessionId();

        if (attendanceResult.getValue() == null || !attendanceResult.getValue().equals(result)) {
            attendanceResult.postValue(result);
        }
        page = 1;
        loadRecords();
    }

    /**
     * Without a selected device it only shows a toast. Otherwise it opens the group picker for the
     * device's parent device, with the current selection and request code 1002.
     */
    public void selectGroups(Activity activity) {
        if (optionData == null || optionData.getValue() == null || optionData
                .getValue().getSelectedDevice() == null) {
            ToastUtils.showToastRes(activity, R.string.select_dev_first);
            return;
        }
        Channel channel = optionData.getValue().getSelectedDevice();
        PeopleGroupSelectActivity.startForResult(activity, channel.getParentDeviceId(), 0,
                channel.getParentDeviceType(), selectedGroups, 1002);
    }

    /**
     * The picker gets every hour 0–23 and minute 0–59 and starts at the stored "HH:mm" time. For
     * example, "08:30" splits to hour 8 and minute 30. With no stored time it starts at 9:00 for
     * sign-in or 18:00 for sign-back. A stored time without ":" would throw here, which is why
     * restoreOptions keeps only times containing ":".
     */
    public void showTimePicker(FragmentManager fm, final boolean isSignIn) {
        Bundle bundle = new Bundle();
        int hour = 0;
        int minute = 0;
        int[] hours = new int[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i;
        }
        int[] minutes = new int[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = i;
        }
        AttendanceOptionBean options = optionData.getValue();
        if (options == null) {
            return;
        }
        if (isSignIn) {
            String timeStr = options.getSignInTime();
            if (timeStr == null) {
                hour = 9;
            } else {
                hour = Integer.parseInt(timeStr.split(":")[0]);
                minute = Integer.parseInt(timeStr.split(":")[1]);
            }
        } else {
            String timeStr = options.getSignBackTime();
            if (timeStr == null) {
                hour = 18;
            } else {
                hour = Integer.parseInt(timeStr.split(":")[0]);
                minute = Integer.parseInt(timeStr.split(":")[1]);
            }
        }
        bundle.putIntArray("hours", hours);
        bundle.putIntArray("minutes", minutes);
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        bundle.putBoolean("only_hour_minute", true);
        TimePickDialog picker = TimePickDialog.newInstance(bundle);
        // The dialog is always dismissed. Only on confirm is the chosen string written into the
        // current options bean, which is then re-posted.
        picker.setCallback(new Action3<DialogFragment, Boolean, String>() {
            @Override
            public void call(DialogFragment dialogFragment, Boolean confirm, String timeStr) {
                dialogFragment.dismiss();
                if (confirm) {
                    AttendanceOptionBean options = optionData.getValue();
                    if (isSignIn) {
                        options.setSignTime(timeStr);
                    } else {
                        options.setSignBackTime(timeStr);
                    }
                    optionData.postValue(options);
                }
            }
        });
        picker.show(fm, "");
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setDateLabel(String text) {
        dateLabel.postValue(text);
    }

    /**
     * Resets the window to the current day, week or month and sets the matching label. Day and
     * month modes replace currentCalendar; week mode sets only weekStart and weekEnd. An unknown
     * type is logged, leaves the window as it was, and is still stored in dateType.
     */
    public void setDateType(int type) {
        switch (type) {
            case DAY:
                currentCalendar = Calendar.getInstance();
                setStartDate(DateUtil.formatNow("yyyyMMdd"));
                setEndDate(DateUtil.formatNow("yyyyMMdd"));

                setDateLabel(AppUtils.getStringById(R.string.today));
                break;
            case WEEK:
                Calendar[] pair = DateUtil.getWeekBounds(Calendar.getInstance());
                weekStart = pair[0];
                weekEnd = pair[1];

                // Both bounds come from the same pair, so weekStart and pair[1] hold the same
                // dates as the stored fields.
                setStartDate(DateUtil.formatWithPattern(weekStart.getTimeInMillis(), "yyyyMMdd"));
                setEndDate(DateUtil.formatWithPattern(pair[1].getTimeInMillis(), "yyyyMMdd"));

                setDateLabel(AppUtils.getStringById(R.string.this_week));
                break;
            case MONTH:
                currentCalendar = Calendar.getInstance();
                int year = currentCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based (January is 0). getMonthBounds gets year and month
                // in that form and returns the start and end strings.
                int month = currentCalendar.get(Calendar.MONTH);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String[] days = DateUtil.getMonthBounds(sdf, year, month);
                setStartDate(days[0]);
                setEndDate(days[1]);

                setDateLabel(AppUtils.getStringById(R.string.this_month));
                break;
            default:
                Timber.d("unknown condition");
        }
        this.dateType = type;
    }

    public void setStartDate(String startDate) {
        this.statDate = startDate;
    }

    /**
     * Week mode opens a range picker seeded with the stored week, or the current week if none is
     * stored yet. Other modes open a single-date picker with dateType and currentCalendar,
     * creating currentCalendar first if needed.
     */
    public void showCalendarPicker(FragmentManager fm) {
        CalendarPickDialog2 calendarPicker;
        if (dateType == WEEK) {
            if (weekStart == null) {
                Calendar[] pair = DateUtil.getCurrentWeekBounds();
                weekStart = pair[0];
                weekEnd = pair[1];
            }
            calendarPicker = new CalendarPickDialog2(weekStart, weekEnd);
        } else {
            if (currentCalendar == null) {
                currentCalendar = Calendar.getInstance();
            }
            calendarPicker = new CalendarPickDialog2(dateType, currentCalendar);
        }
        calendarPicker.setOnCalendarSelectListener(new CalendarPickDialog2.OnCalendarSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar, int type) {
                // The picked calendar replaces currentCalendar. The branch below uses this view
                // model's dateType, not the callback's type, which is only logged.
                AttendanceRecordViewModel.this.currentCalendar = calendar;
                Timber.d("dimension : %s", type);
                String labelStr;
                if (dateType == DAY) {
                    // Day mode: start and end are the same day. The label reads "today" only when
                    // the picked date matches the current date.
                    statDate = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                            "yyyyMMdd");
                    endDate = statDate;
                    if (isSameAsToday(STR_DAY)) {
                        labelStr = ResUtils.getString(R.string.today);
                    } else {
                        labelStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                                AppUtils.getStringById(R.string.month_day));
                    }
                } else {
                    // Any mode other than day is treated as month here: the window is the picked
                    // month's first-to-last bounds.
                    int year = currentCalendar.get(Calendar.YEAR);
                    int month = currentCalendar.get(Calendar.MONTH);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String[] days = DateUtil.getMonthBounds(sdf, year, month);

                    statDate = days[0];
                    endDate = days[1];

                    if (isSameAsToday(STR_MONTH)) {
                        labelStr = ResUtils.getString(R.string.this_month);
                    } else {
                        labelStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                                AppUtils.getStringById(R.string.year_month));
                    }
                }
                dateLabel.postValue(labelStr);
            }

            @Override
            public void onRangeSelected(Calendar from, Calendar to) {
                AttendanceRecordViewModel.this.weekStart = from;
                AttendanceRecordViewModel.this.weekEnd = to;

                statDate = DateUtil.formatWithPattern(weekStart.getTimeInMillis(), "yyyyMMdd");
                endDate = DateUtil.formatWithPattern(weekEnd.getTimeInMillis(), "yyyyMMdd");
                Timber.d("statDate : %s, endDate : %s", statDate, endDate);
                String timeStr =
                        DateUtil.formatWithPattern(weekStart.getTimeInMillis(), AppUtils.getStringById(R.string.month_day))
                                + " - "
                                + DateUtil.formatWithPattern(weekEnd.getTimeInMillis(),
                                AppUtils.getStringById(R.string.month_day));
                if (isNowBetween(weekStart, weekEnd)) {
                    dateLabel.postValue(ResUtils.getString(R.string.this_week));
                } else {
                    dateLabel.postValue(timeStr);
                }
            }
        });
        calendarPicker.show(fm, "");
    }

    /**
     * Official builds read the cache under the plain key and others under the scoped key, which
     * matches how saveOptions writes it. Gson returns null for a null or empty JSON string, so a
     * missing cache takes the else branch and reports groups as available.
     */
    public void loadCachedGroups() {
        AttendanceOptionBean cached;
        String jsonStr = AppUtils.isOfficialBuild()
                ? LocalStore.INSTANCE.getString("smart_cache_face_attendance")
                : LocalStore.INSTANCE.getScopedString("smart_cache_face_attendance");
        cached = new Gson().fromJson(jsonStr, AttendanceOptionBean.class);
        if (cached != null && !TextUtils.isEmpty(cached.getDeviceId())) {
            loading.setValue(true);
            // setValue inside this callback needs the subscription to deliver on the main thread,
            // because LiveData.setValue rejects other threads.
            repository.fetchFaceGroups(cached.getDeviceId()).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
                @Override
                public void call(ResponseData<FaceGroupListBean> data) {
                    loading.setValue(false);
                    // Only a failure with code IVM.10022042 wipes the cached options and reports
                    // no groups. Any other failure, like a success, reports groups as available.
                    if (!data.isSuccess() && "IVM.10022042".equals(data.getErrorCode())) {
                        if (AppUtils.isOfficialBuild()) {
                            LocalStore.INSTANCE.putString("smart_cache_face_attendance", "");
                        } else {
                            LocalStore.INSTANCE.putScopedString("smart_cache_face_attendance", "");
                        }
                        hasGroups.setValue(false);
                    } else {
                        hasGroups.setValue(true);
                    }
                }
            });
        } else {
            hasGroups.setValue(true);
        }
    }

    /**
     * Does nothing until the options are complete and a device is selected. The spinner is shown
     * only for page 1, so loading later pages does not raise it.
     */
    public void loadRecords() {
        AttendanceOptionBean options = optionData.getValue();
        if (options == null || !options.isComplete()) {
            return;
        }
        if (page == 1) {
            loading.postValue(true);
        }
        Channel channel = options.getSelectedDevice();
        if (channel == null) {
            return;
        }
        // Captured so the posted Triple carries the page this request asked for, even if page
        // changes before the response arrives.
        final int requestedPage = page;
        final Action1<ResponseData<CmdResult<Object>>> subscription;
        subscription = new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> result) {
                loading.postValue(false);
                // A transport success can still carry a device-level failure: first the error
                // object's code is checked (0 means success), then the data's own code. A
                // transport failure is surfaced only when ErrorUtil says it should be shown.
                if (result.getCode() == ResponseData.SUCCESS_CODE) {
                    if (result.getData() != null && result.getData().getError() != null) {
                        if (result.getData().getError().getErrorCode() == 0) {
                            // Round-trips the untyped result through JSON to turn it into a typed
                            // CMDSignInRecordRes.
                            CMDSignInRecordRes attendanceRes = new Gson().fromJson(
                                    new Gson().toJson(result.getData().getResult()), CMDSignInRecordRes.class);
                            if (attendanceRes != null) {
                                recordResult.postValue(new Triple<>(requestedPage, 10, attendanceRes));
                            }
                        } else {
                            if (DevErrorUtil.INSTANCE.hasErrorCode(result.getData().getError().getErrorCode())) {
                                errorLive.postValue(DevErrorUtil.INSTANCE.getErrorMessage(result.getData().getError().getErrorCode()));
                                // Stepping back lets the next nextPage retry the same page. For
                                // example, if page 3 fails, page returns to 2 and the next
                                // nextPage asks for 3 again.
                                if (page > 1) {
                                    page--;
                                    pageErrorLive.postValue(true);
                                }
                            } else {
                                // Unrecognised device codes show a generic failure and leave page
                                // as it is.
                                errorLive.postValue(AppUtils.getStringById(R.string.opration_fail));
                            }
                        }
                        return;
                    }
                    // 错误码分为，业务失败，业务成功但设备错误，两种
                    if (result.getData() != null) {
                        int code = result.getData().getCode();
                        if (DevErrorUtil.INSTANCE.hasErrorCode(code)) {
                            errorLive.postValue(DevErrorUtil.INSTANCE.getErrorMessage(code));
                            if (page > 1) {
                                page--;
                                pageErrorLive.postValue(true);
                            }
                        }
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    errorLive.postValue(ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    if (page > 1) {
                        page--;
                        pageErrorLive.postValue(true);
                    }
                }
            }
        };
        // The channel id must be numeric, or parseInt throws before any request is sent. The page
        // size of 10 here must match the 10 posted in recordResult.
        repository.exportAttendance(sessionId, channel.getParentDeviceId(),
                Integer.parseInt(channel.getChannelId()), page, 10, filter).subscribe(subscription);
    }

    /**
     * No upper bound is checked here; the caller decides whether another page exists.
     */
    public void nextPage() {
        page++;
        loadRecords();
    }

    public void onGroupsResult(Intent data) {
        if (data == null) {
            return;
        }
        // A missing extra becomes an empty list. Names are joined with "、" and the trailing
        // separator is cut off, so ["A", "B"] gives "A、B".
        selectedGroups = ArrayUtil.orEmptyList((List<FaceGroup>) data.getSerializableExtra("face_group_bean"));
        StringBuilder groupBuilder = new StringBuilder();
        for (int i = 0; i < selectedGroups.size(); i++) {
            groupBuilder.append(selectedGroups.get(i).getName()).append("、");
        }
        // With an empty selection, selectedGroups becomes empty but the options keep their earlier
        // groups and nothing is posted.
        if (groupBuilder.length() > 0) {
            AttendanceOptionBean options = optionData.getValue();
            if (options == null) {
                return;
            }
            options.setGroups(selectedGroups);
            options.setAttendanceGroupStr(groupBuilder.substring(0, groupBuilder.length() - 1));
            groupsLive.postValue(selectedGroups);
            optionData.postValue(options);
        }
    }

    /**
     * Picking the device already selected (by equals) returns early and keeps the groups. A
     * different device clears the picker selection, the option groups and the group text, because
     * those groups belonged to the old device.
     */
    public void onDeviceResult(Intent data) {
        if (data == null) {
            return;
        }
        Channel selected = (Channel) data.getSerializableExtra("SELECTED_CHANNEL");
        AttendanceOptionBean options = optionData.getValue();
        if (options == null) {
            return;
        }
        if (options.getSelectedDevice() != null && options.getSelectedDevice().equals(selected)) {
            return;
        }
        selectedGroups.clear();

        options.setSelectedDevice(selected);
        options.setGroups(null);
        options.setAttendanceGroupStr("");

        // 清空面孔组数据
        groupsLive.postValue(null);
        optionData.postValue(options);
    }

    /**
     * Formats currentCalendar and the current date with the same pattern and compares the strings,
     * so STR_DAY matches the same calendar day and STR_MONTH the same year and month.
     * currentCalendar must be non-null.
     */
    public final boolean isSameAsToday(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String currentStr = sdf.format(currentCalendar.getTime());
        String todayStr = sdf.format(new Date());

        if (currentStr.equals(todayStr)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both ends are inclusive, compared in milliseconds against the current instant.
     */
    public final boolean isNowBetween(Calendar begin, Calendar end) {
        boolean isBetween = false;
        Date currentTime = new Date();
        if (begin.getTimeInMillis() <= currentTime.getTime()
                && currentTime.getTime() <= end.getTimeInMillis()) {
            isBetween = true;
        }
        return isBetween;
    }

    /**
     * Moves the window one day, week or month forward, but never past the current period: if the
     * window already holds today it returns early. For example, in day mode, yesterday moves to
     * today and gets the "today" label, while today stays as it is.
     */
    public void nextPeriod() {
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
        }
        if (dateType == DAY) {
            if (isSameAsToday(STR_DAY)) {
                return;
            }
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
            statDate = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(), "yyyyMMdd");
            endDate = statDate;

            if (isSameAsToday(STR_DAY)) {
                dateLabel.postValue(ResUtils.getString(R.string.today));
            } else {
                String timeStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                        AppUtils.getStringById(R.string.month_day));
                dateLabel.postValue(timeStr);
            }
        } else if (dateType == WEEK) {
            if (isNowBetween(weekStart, weekEnd)) {
                return;
            }
            // Both bounds shift by the same 7 days, so the window keeps its length.
            weekStart.add(Calendar.DATE, 7);
            weekEnd.add(Calendar.DATE, 7);

            statDate = DateUtil.formatWithPattern(weekStart.getTimeInMillis(), "yyyyMMdd");
            endDate = DateUtil.formatWithPattern(weekEnd.getTimeInMillis(), "yyyyMMdd");

            if (isNowBetween(weekStart, weekEnd)) {
                dateLabel.postValue(ResUtils.getString(R.string.this_week));
            } else {
                String timeStr = DateUtil.formatWithPattern(weekStart.getTimeInMillis(), AppUtils.getStringById(R.string.month_day))
                        + " - "
                        + DateUtil.formatWithPattern(weekEnd.getTimeInMillis(), AppUtils.getStringById(R.string.month_day));
                dateLabel.postValue(timeStr);
            }
        } else if (dateType == MONTH) {
            if (isSameAsToday(STR_MONTH)) {
                return;
            }
            // Calendar.add clamps the day, so January 31 becomes the end of February. Only year
            // and month are read afterwards, so the clamp does not matter.
            currentCalendar.add(Calendar.MONTH, 1);

            int year = currentCalendar.get(Calendar.YEAR);
            int month = currentCalendar.get(Calendar.MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String[] days = DateUtil.getMonthBounds(sdf, year, month);
            statDate = days[0];
            endDate = days[1];

            if (isSameAsToday(STR_MONTH)) {
                dateLabel.postValue(ResUtils.getString(R.string.this_month));
            } else {
                String timeStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                        AppUtils.getStringById(R.string.year_month));
                dateLabel.postValue(timeStr);
            }
        }
    }

    /**
     * Moves one period back with no lower limit. The label is always an explicit date, never
     * "today", "this week" or "this month", because an earlier period cannot contain the current
     * date.
     */
    public void previousPeriod() {
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
        }
        if (dateType == DAY) {
            currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
            statDate = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(), "yyyyMMdd");
            endDate = statDate;

            String timeStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                    AppUtils.getStringById(R.string.month_day));
            dateLabel.postValue(timeStr);
        } else if (dateType == WEEK) {
            // Needs weekStart and weekEnd to be set already, as in nextPeriod.
            weekStart.add(Calendar.DATE, -7);
            weekEnd.add(Calendar.DATE, -7);

            statDate = DateUtil.formatWithPattern(weekStart.getTimeInMillis(), "yyyyMMdd");
            endDate = DateUtil.formatWithPattern(weekEnd.getTimeInMillis(), "yyyyMMdd");

            String timeStr = DateUtil.formatWithPattern(weekStart.getTimeInMillis(),
                    AppUtils.getStringById(R.string.month_day))
                    + " - "
                    + DateUtil.formatWithPattern(weekEnd.getTimeInMillis(),
                    AppUtils.getStringById(R.string.month_day));
            dateLabel.postValue(timeStr);
        } else if (dateType == MONTH) {
            currentCalendar.add(Calendar.MONTH, -1);

            int year = currentCalendar.get(Calendar.YEAR);
            int month = currentCalendar.get(Calendar.MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String[] days = DateUtil.getMonthBounds(sdf, year, month);
            statDate = days[0];
            endDate = days[1];
            Timber.d("statDate : %s, endDate : %s", statDate, endDate);
            String timeStr = DateUtil.formatWithPattern(currentCalendar.getTimeInMillis(),
                    AppUtils.getStringById(R.string.year_month));
            dateLabel.postValue(timeStr);
        }
    }

    /**
     * Requests a summary only when the options are complete and at least one face group is
     * selected; otherwise it returns without touching the spinner. The groups, both times and the
     * statDate–endDate window are sent for the selected device's channel.
     */
    public void loadSummary() {
        AttendanceOptionBean options = optionData.getValue();
        if (options == null || !options.isComplete()) {
            return;
        }

        Channel channel = options.getSelectedDevice();
        String workInTime = options.getSignInTime();
        String workOffTime = options.getSignBackTime();
        List<FaceGroup> groupList = options.getGroups();

        Timber.d("channel %s, workInTime: %s, workOffTime: %s, groupList : %s",
                channel, workInTime, workOffTime, groupList);

        if (groupList != null && groupList.size() > 0) {
            loading.postValue(true);
            Action1<ResponseData<CmdResult<Object>>> subscription = new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> result) {
                    if (result.getCode() == ResponseData.SUCCESS_CODE) {
                        if (result.getData() != null && result.getData().getError() != null) {
                            // On a parsed success the spinner stays up: applyAttendanceResult
                            // calls loadRecords for page 1, which clears it when the record
                            // response arrives.
                            if (result.getData().getError().getErrorCode() == 0) {
                                CMDFaceAttendanceRes attendanceRes = new Gson().fromJson(
                                        new Gson().toJson(result.getData().getResult()), CMDFaceAttendanceRes.class);
                                if (attendanceRes != null) {
                                    applyAttendanceResult(attendanceRes);
                                } else {
                                    // 无结果直接关闭菊花
                                    loading.postValue(false);
                                }
                            } else {
                                if (DevErrorUtil.INSTANCE.hasErrorCode(result.getData().getError().getErrorCode())) {
                                    loading.postValue(false);
                                    errorLive.postValue(DevErrorUtil.INSTANCE.getErrorMessage(result.getData().getError().getErrorCode()));
                                } else {
                                    loading.postValue(false);
                                }
                            }
                            return;
                        }
                        // Success with no error object ends the spinner. A message is shown only
                        // when the data code is a known device error.
                        loading.postValue(false);
                        // 错误码分为，业务失败，业务成功但设备错误，两种
                        if (result.getData() != null) {
                            int code = result.getData().getCode();
                            if (DevErrorUtil.INSTANCE.hasErrorCode(code)) {
                                loading.postValue(false);
                                errorLive.postValue(DevErrorUtil.INSTANCE.getErrorMessage(code));
                            }
                        }
                    } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        loading.postValue(false);
                        errorLive.postValue(ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    } else {
                        loading.postValue(false);
                    }
                }
            };

            repository.getAttendanceSummary(channel.getParentDeviceId(),
                    channel.getChannelId(), groupList, workInTime, workOffTime, statDate, endDate)
                    .subscribe(subscription);
        }
    }

    /**
     * Builds a fresh bean from the cache, copying only the device, the non-empty group list and
     * times that contain ":", so malformed times never reach showTimePicker's parsing. The cached
     * groups are appended to selectedGroups and get their "、"-joined text. The date window and
     * label are reset to today whether or not a cache exists.
     */
    public void restoreOptions() {
        AttendanceOptionBean cached;
        String jsonStr = AppUtils.isOfficialBuild()
                ? LocalStore.INSTANCE.getString("smart_cache_face_attendance")
                : LocalStore.INSTANCE.getScopedString("smart_cache_face_attendance");
        cached = new Gson().fromJson(jsonStr, AttendanceOptionBean.class);
        if (cached != null && !TextUtils.isEmpty(cached.getDeviceId())) {
            AttendanceOptionBean restored = new AttendanceOptionBean();
            if (cached.getSelectedDevice() != null) {
                restored.setSelectedDevice(cached.getSelectedDevice());
            }
            if (cached.getGroups() != null) {
                List<FaceGroup> groups = cached.getGroups();
                StringBuilder groupBuilder = new StringBuilder();
                for (int i = 0; i < groups.size(); i++) {
                    groupBuilder.append(groups.get(i).getName()).append("、");
                }
                selectedGroups.addAll(groups);
                if (groupBuilder.length() > 0) {
                    restored.setGroups(groups);
                    restored.setAttendanceGroupStr(groupBuilder.substring(0, groupBuilder.length() - 1));

                    groupsLive.postValue(groups);
                }
            }
            if (!TextUtils.isEmpty(cached.getSignInTime()) && cached.getSignInTime().contains(":")) {
                restored.setSignTime(cached.getSignInTime());
            }
            if (!TextUtils.isEmpty(cached.getSignBackTime()) && cached.getSignBackTime().contains(":")) {
                restored.setSignBackTime(cached.getSignBackTime());
            }
            optionData.postValue(restored);
        }
        dateLabel.postValue(AppUtils.getStringById(R.string.today));
        statDate = DateUtil.formatNow("yyyyMMdd");
        endDate = statDate;
    }

    /**
     * Saves only when a device is chosen, under the same key and the same scoped or plain choice
     * that restoreOptions and loadCachedGroups read.
     */
    public void saveOptions() {
        AttendanceOptionBean options = optionData.getValue();
        if (options == null || TextUtils.isEmpty(options.getDeviceId())) {
            return;
        }
        if (AppUtils.isOfficialBuild()) {
            LocalStore.INSTANCE.putString("smart_cache_face_attendance", new Gson().toJson(options));
        } else {
            LocalStore.INSTANCE.putScopedString("smart_cache_face_attendance", new Gson().toJson(options));
        }
    }
}
