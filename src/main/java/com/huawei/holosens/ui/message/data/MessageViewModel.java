/*
 * Serves the alarm message screens. Each action method starts a request on MessageRepository,
 * subscribes to the returned Observable and posts the result into its own MutableLiveData for the
 * UI, sometimes rewrapped with the request's arguments. Month calendar data is cached in the
 * shared MessageCalendar. The month loaders request only the months it lacks, store them, then
 * announce the month to show through monthChangeLiveData, while loadTargetWeek slices seven days
 * out of the cache for calendarDaysLiveData. Failed responses go through showRequestError into
 * errorLiveData, and filter conditions are read from the app database on the calling thread.
 */
package com.huawei.holosens.ui.message.data;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import rx.Observable;

import timber.log.Timber;

public class MessageViewModel extends BaseViewModel {
    public MessageRepository repository;
    /**
     * Receives deleteAlarms results from markAlarmsRead, wrapped with the requested ids and the
     * deleteAll flag.
     */
    public MutableLiveData<ResponseData<AlarmReadRespBean>> alarmReadLiveData;
    public MutableLiveData<ResponseData<List<String>>> readIdsLiveData;
    public MutableLiveData<ResponseData<Object>> markAllReadLiveData;
    public MutableLiveData<ResponseData<Object>> markReadLiveData;
    public MutableLiveData<ResponseData<AlarmListBean>> alarmListLiveData;
    public MutableLiveData<ResponseData<AlarmListBean>> alarmQueryLiveData;
    public MutableLiveData<ResponseData<AlarmReadStatusBean>> unreadStatusLiveData;
    public MutableLiveData<ResponseData<CancelAlarmResp>> cancelAlarmLiveData;
    /**
     * Month data cache written by the loaders below and read back by loadTargetWeek; clearCalendar
     * empties it.
     */
    public final MessageCalendar calendar;
    /**
     * Carries the (year, month) to display, posted by the loaders once that month is cached or
     * already present.
     */
    public final MutableLiveData<Pair<Integer, Integer>> monthChangeLiveData = new MutableLiveData<>();
    /**
     * Seven-day slices from loadTargetWeek, ending on the target day.
     */
    public final MutableLiveData<List<CalendarDayWithStatus>> calendarDaysLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData;
    public final MutableLiveData<String> titleClickLiveData = new MutableLiveData<>();

    public MessageViewModel(MessageRepository repository) {
        this.repository = repository;
        alarmReadLiveData = new MutableLiveData<>();
        readIdsLiveData = new MutableLiveData<>();
        markAllReadLiveData = new MutableLiveData<>();
        markReadLiveData = new MutableLiveData<>();
        alarmListLiveData = new MutableLiveData<>();
        alarmQueryLiveData = new MutableLiveData<>();
        unreadStatusLiveData = new MutableLiveData<>();
        cancelAlarmLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        calendar = new MessageCalendar();
    }

    /**
     * 若 firstMonth 为 true，则从数据库读取对应的过滤条件；未读取或数据库中不存在时，返回新的过滤条件。
     */
    public FilterCondition findFilterCondition(String account, boolean firstMonth) {
        // Only the first month looks in the database; for other months, or when the account has no
        // stored row, a fresh FilterCondition(account) is returned, so the result is never null.
        FilterCondition filterCondition =
            firstMonth ? AppDatabase.getInstance().filterConditionDao().getByTag(account) : null;
        return filterCondition == null ? new FilterCondition(account) : filterCondition;
    }

    public MutableLiveData<ResponseData<AlarmReadStatusBean>> getUnreadStatusLiveData() {
        return unreadStatusLiveData;
    }

    public MutableLiveData<ResponseData<CancelAlarmResp>> getCancelAlarmLiveData() {
        return cancelAlarmLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getMarkReadLiveData() {
        return markReadLiveData;
    }

    public MutableLiveData<ResponseData<AlarmListBean>> getAlarmQueryLiveData() {
        return alarmQueryLiveData;
    }

    public MessageCalendar getCalendar() {
        return calendar;
    }

    public MutableLiveData<Pair<Integer, Integer>> getMonthChangeLiveData() {
        return monthChangeLiveData;
    }

    public MutableLiveData<List<CalendarDayWithStatus>> getCalendarDaysLiveData() {
        return calendarDaysLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getMarkAllReadLiveData() {
        return markAllReadLiveData;
    }

    public MutableLiveData<ResponseData<AlarmReadRespBean>> getAlarmReadLiveData() {
        return alarmReadLiveData;
    }

    public MutableLiveData<ResponseData<List<String>>> getReadIdsLiveData() {
        return readIdsLiveData;
    }

    public MutableLiveData<ResponseData<AlarmListBean>> getAlarmListLiveData() {
        return alarmListLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * 拉取告警的未读状态，仅在已登录时请求。
     */
    public void fetchUnreadStatus() {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        // Runs only when logged in; the response, failed or not, goes straight to
        // unreadStatusLiveData without passing through showRequestError.
        repository.getAlarmReadStatus().subscribe(unreadStatusLiveData::postValue);
    }

    public void clearCalendar() {
        calendar.clearAll();
    }

    public void markReadByIds(String account, List<String> readIds) {
        // The repository's answer is rewrapped in a new ResponseData whose data is the readIds
        // list passed in, so observers of readIdsLiveData know which ids the request covered.
        repository.markAlarmsRead(account, readIds)
            .flatMap(o -> {
                ResponseData<List<String>> responseData = new ResponseData<>(o);
                responseData.setData(readIds);
                return Observable.just(responseData);
            })
            .subscribe(readIdsLiveData::postValue);
    }

    public void markAllRead(String account) {
        // Passes a null id list and posts the bare result to markReadLiveData, not
        // readIdsLiveData, so no id list comes with it.
        repository.markAlarmsRead(account, null).subscribe(markReadLiveData::postValue);
    }

    /**
     * 删除告警的请求逻辑
     */
    public void markAlarmsRead(String account, List<String> alarmIds, final boolean deleteAll) {
        // Calls deleteAlarms and rewraps the result with an AlarmReadRespBean built from the ids
        // and deleteAll, so the observer of alarmReadLiveData can tell which alarms the response
        // refers to.
        repository.deleteAlarms(account, alarmIds)
            .flatMap(o -> {
                ResponseData<AlarmReadRespBean> responseData = new ResponseData<>(o);
                responseData.setData(new AlarmReadRespBean(alarmIds, deleteAll));
                return Observable.just(responseData);
            })
            .subscribe(alarmReadLiveData::postValue);
    }

    public void cancelAlarm(String account, String id, String alarmType) {
        repository.cancelAlarm(account, id, alarmType).subscribe(cancelAlarmLiveData::postValue);
    }

    public void markAllAlarmsRead(String account) {
        // Passes a null id list to deleteAlarms and posts the bare result to markAllReadLiveData.
        repository.deleteAlarms(account, null).subscribe(markAllReadLiveData::postValue);
    }

    public void fetchAlarmPage(String account, String type, String disposeFlag, FilterCondition filterCondition) {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        // Skipped when logged out; results go to alarmListLiveData, while fetchAlarmList below has
        // no login check, also passes a timestamp and posts to alarmQueryLiveData, keeping the two
        // streams apart.
        repository.getAlarmListFiltered(account, type, filterCondition, disposeFlag)
            .subscribe(alarmListLiveData::postValue);
    }

    public void fetchAlarmList(String account, String type, String disposeFlag, FilterCondition filterCondition,
        String timestamp) {
        repository.getAlarmList(account, type, filterCondition, disposeFlag, timestamp)
            .subscribe(alarmQueryLiveData::postValue);
    }

    /**
     * Records a tap on the title of the alarm list of the tag; observers of getTitleClickLiveData
     * react to it.
     */
    public void onTitleClick(String account) {
        // setValue delivers synchronously, which LiveData only allows on the main thread, unlike
        // the postValue calls elsewhere here.
        titleClickLiveData.setValue(account);
    }

    public MutableLiveData<String> getTitleClickLiveData() {
        return titleClickLiveData;
    }

    public boolean hasFilterCondition(String account) {
        // Queries the database on every call, independent of what findFilterCondition returned
        // earlier.
        return AppDatabase.getInstance().filterConditionDao().getByTag(account) != null;
    }

    public final void showRequestError(ResponseData<?> result) {
        // A known error code wins: its message is posted and the general code is not consulted;
        // otherwise a message is posted only when shouldShowError accepts the code, so some
        // failures stay silent.
        if (ErrorUtil.INSTANCE.isKnownErrorCode(result.getErrorCode())) {
            errorLiveData.postValue(ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
        } else {
            if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                errorLiveData.postValue(ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
            }
        }
    }

    /*
    加载目标日期及其前六天所在月份的日期数据，并发布这七天的日期状态
     */
    public void loadTargetWeek(final CalendarDay targetDay, String account, FilterCondition filterCondition,
        final String queryDate) {
        final Calendar targetDate = targetDay.getCalendar();
        // firstDate is six days before the target, so firstDate through targetDate span seven
        // days; when they fall in different months, both months must be fetched.
        final Calendar firstDate = DateUtil.getDateSixDaysBefore(targetDay.getCalendar());
        final int firstMonth = firstDate.get(Calendar.MONTH);
        final int targetMonth = targetDate.get(Calendar.MONTH);
        boolean isCrossMonth = firstMonth != targetMonth;
        if (!isCrossMonth) {
            // 非跨月
            final MonthSpec curMonthSpec =
                new MonthSpec(targetDay.getYear(), targetDay.getMonth());

            Observable<ResponseData<MsgMonthCalendar>> curMonthObservable =
                this.repository.getMonthCalendar(curMonthSpec, account, filterCondition);
            curMonthObservable
                .subscribe(datesResult -> {
                    Timber.i("queryTargetWeek finished.");
                    // A failed response is reported and nothing is cached or posted.
                    if (datesResult.isFailed()) {
                        showRequestError(datesResult);
                        return;
                    }

                    MsgMonthCalendar calendar = datesResult.getData();
                    if (calendar != null && calendar.getDates() != null) {
                        // The month is cached before its day statuses are read back, so
                        // getDayStatuses sees this fresh data.
                        MessageViewModel.this.calendar.putMonthData(curMonthSpec, calendar);
                        // 本月
                        List<CalendarDayWithStatus> days = MessageViewModel.this.calendar.getDayStatuses(curMonthSpec.getYear(),
                            curMonthSpec.getMonth());
                        // Marks the day matching queryDate as selected on these objects before
                        // they are sliced.
                        setDayRead(days, queryDate);
                        // Example: target day 10 gives firstDate day 4, so startIndex 3 and
                        // endIndex 10, and subList(3, 10) keeps seven entries, days 4 to 10, when
                        // day d sits at index d - 1.
                        int startIndex = firstDate.get(Calendar.DAY_OF_MONTH) - 1;
                        // 日期索引从1开始
                        int endIndex = targetDate.get(Calendar.DAY_OF_MONTH);
                        calendarDaysLiveData.postValue(days.subList(startIndex, endIndex));
                    } else {
                        // Posted when a successful response carries no calendar or no date list.
                        errorLiveData.postValue(ResUtils.getString(R.string.msg_unread_dates_data_error));
                    }
                });
        } else {
            // 跨月
            final MonthSpec firstMonthSpec = new MonthSpec(firstDate.get(Calendar.YEAR),
                firstMonth);
            final MonthSpec targetMonthSpec = new MonthSpec(targetDate.get(Calendar.YEAR),
                targetMonth);
            Observable<ResponseData<MsgMonthCalendar>> firstMonthObservable =
                this.repository.getMonthCalendar(firstMonthSpec, account, filterCondition);
            Observable<ResponseData<MsgMonthCalendar>> targetMonthObservable =
                this.repository.getMonthCalendar(targetMonthSpec, account, filterCondition);
            // loadTwoMonths subscribes its own zip over these same Observables, caching both
            // months and posting the target month to monthChangeLiveData; the zip below subscribes
            // them again to build the week slice.
            loadTwoMonths(targetMonthSpec, firstMonthSpec, targetMonthObservable, firstMonthObservable);
            Observable.zip(firstMonthObservable, targetMonthObservable,
                (firstMonthCalendar, targetMonthCalendar) -> {
                    // Either month failing reports that error and stops, so this zip caches
                    // neither month and posts no days.
                    if (firstMonthCalendar.isFailed()) {
                        showRequestError(firstMonthCalendar);
                        return null;
                    }
                    if (targetMonthCalendar.isFailed()) {
                        showRequestError(targetMonthCalendar);
                        return null;
                    }

                    MessageViewModel.this.calendar.putMonthData(firstMonthSpec,
                        firstMonthCalendar.getData());
                    MessageViewModel.this.calendar.putMonthData(targetMonthSpec,
                        targetMonthCalendar.getData());

                    // The first month's days come first and the target month's follow, giving one
                    // list in date order across the month boundary.
                    List<CalendarDayWithStatus> days = MessageViewModel.this.calendar
                        .getDayStatuses(firstMonthSpec.getYear(), firstMonthSpec.getMonth());
                    days.addAll(MessageViewModel.this.calendar.getDayStatuses(targetMonthSpec.getYear(),
                        targetMonthSpec.getMonth()));
                    setDayRead(days, queryDate);
                    // Arrays.binarySearch needs that sorted order and compares through
                    // CalendarDayWithStatus's natural ordering; the probe built from targetDay
                    // finds the target's index.
                    int index = Arrays.binarySearch(days.toArray(),
                        new CalendarDayWithStatus(targetDay, false, false, false));

                    // Example: with one entry per day, a target on day 2 after a 31-day month sits
                    // at index 32, so subList(26, 33) returns days 27 to 31 of the first month
                    // plus days 1 and 2.
                    calendarDaysLiveData.postValue(days.subList(index - 6, index + 1));
                    return null;
                }).subscribe(o -> Timber.i("queryTargetWeek finished."));
        }
    }

    /**
     * 加载指定月份及前后各一个月长度的日期数据
     *
     * @param year  年
     * @param month 月
     */
    public void loadMonthDates(int year, int month, String account, FilterCondition filterCondition) {
        // Checks which of the month and its two neighbours the cache already holds and requests
        // only what is missing.
        final MonthSpec previousMonthSpec = MonthSpec.previousMonth(year, month);
        final MonthSpec nextMonthSpec = MonthSpec.nextMonth(year, month);
        final boolean previousMonthLoaded = calendar.isMonthLoaded(previousMonthSpec);
        final boolean currMonthLoaded = calendar.isMonthLoaded(year, month);
        final boolean nextMonthLoaded = calendar.isMonthLoaded(nextMonthSpec);

        if (previousMonthLoaded && currMonthLoaded && nextMonthLoaded) {
            // 3个月同时已加载
            monthChangeLiveData.postValue(new Pair<>(year, month));
        } else {
            // With the month cached, the view switches at once and one neighbour is fetched in the
            // background: the previous one if missing, else the next, so when both are missing
            // only the previous is requested here.
            if (currMonthLoaded) {
                // 当前月已加载
                Observable<ResponseData<MsgMonthCalendar>> observable =
                    !previousMonthLoaded ? this.repository.getMonthCalendar(previousMonthSpec, account,
                        filterCondition) : this.repository.getMonthCalendar(nextMonthSpec, account, filterCondition);
                observable.subscribe(result -> handleMonthData(!previousMonthLoaded ? previousMonthSpec : nextMonthSpec,
                    result));
                monthChangeLiveData.postValue(new Pair<>(year, month));
            } else {
                // When the month itself is missing, one cached neighbour means two requests (the
                // month plus the other neighbour) and none means three.
                if (previousMonthLoaded || nextMonthLoaded) {
                    if (!previousMonthLoaded) {
                        // 上一月未加载，加载上一月和当月
                        loadPreviousAndCurrentMonth(year, month, account, filterCondition);
                    } else {
                        // 下一月未加载，加载当月和下一月
                        loadCurrentAndNextMonth(year, month, account, filterCondition);
                    }
                } else {
                    // 均未加载，同时加载三个月
                    loadThreeMonths(year, month, account, filterCondition);
                }
            }
        }
    }

    public final void loadCurrentAndNextMonth(int year, int month, String account, FilterCondition filterCondition) {
        final MonthSpec currMonth = new MonthSpec(year, month);
        final MonthSpec nextMonth = MonthSpec.nextMonth(year, month);
        final Observable<ResponseData<MsgMonthCalendar>> currMonthObservable = this.repository
            .getMonthCalendar(currMonth, account, filterCondition);
        final Observable<ResponseData<MsgMonthCalendar>> nextMonthObservable = this.repository
            .getMonthCalendar(nextMonth, account, filterCondition);
        // The current month is passed first so that loadTwoMonths posts it to monthChangeLiveData.
        loadTwoMonths(currMonth, nextMonth, currMonthObservable, nextMonthObservable);
    }

    public final void loadPreviousAndCurrentMonth(int year, int month, String account, FilterCondition filterCondition) {
        final MonthSpec previousMonth = MonthSpec.previousMonth(year, month);
        final MonthSpec currMonth = new MonthSpec(year, month);
        final Observable<ResponseData<MsgMonthCalendar>> currMonthObservable = this.repository
            .getMonthCalendar(currMonth, account, filterCondition);
        final Observable<ResponseData<MsgMonthCalendar>> previousMonthObservable =
            this.repository.getMonthCalendar(previousMonth, account, filterCondition);
        // The previous month goes second, so monthChangeLiveData still receives the current month.
        loadTwoMonths(currMonth, previousMonth, currMonthObservable, previousMonthObservable);
    }

    public final void loadThreeMonths(int year, int month, String account, FilterCondition filterCondition) {
        final MonthSpec previousMonth = MonthSpec.previousMonth(year, month);
        final MonthSpec currMonth = new MonthSpec(year, month);
        final MonthSpec nextMonth = MonthSpec.nextMonth(year, month);
        final Observable<ResponseData<MsgMonthCalendar>> previousMonthObservable =
            this.repository.getMonthCalendar(previousMonth, account, filterCondition);
        final Observable<ResponseData<MsgMonthCalendar>> currMonthObservable = this.repository
            .getMonthCalendar(currMonth, account, filterCondition);
        final Observable<ResponseData<MsgMonthCalendar>> nextMonthObservable = this.repository
            .getMonthCalendar(nextMonth, account, filterCondition);

        // zip waits for all three responses; a failure reports the first failed one in previous,
        // current, next order, and then none of the three is cached.
        Observable.zip(previousMonthObservable, currMonthObservable, nextMonthObservable, (pre, curr, next) -> {
            if (pre.isFailed()) {
                showRequestError(pre);
                return null;
            }
            if (curr.isFailed()) {
                showRequestError(curr);
                return null;
            }
            if (next.isFailed()) {
                showRequestError(next);
                return null;
            }

            calendar.putMonthData(previousMonth, pre.getData());
            calendar.putMonthData(currMonth, curr.getData());
            calendar.putMonthData(nextMonth, next.getData());
            // Posted only after all three months are stored.
            monthChangeLiveData.postValue(new Pair<>(year, month));
            return null;
        }).subscribe(o -> Timber.i("three month dates query finished."));
    }

    public final void loadTwoMonths(MonthSpec firstMonth, final MonthSpec secondMonth,
        Observable<ResponseData<MsgMonthCalendar>> firstMonthObservable,
        Observable<ResponseData<MsgMonthCalendar>> secondMonthObservable) {
        // Both months are cached only when both succeed; monthChangeLiveData then receives
        // firstMonth, so callers pass the month to display as firstMonth.
        Observable.zip(firstMonthObservable, secondMonthObservable,
            (firstMonthResult, secondMonthResult) -> {
                if (firstMonthResult.isFailed()) {
                    showRequestError(firstMonthResult);
                    return null;
                }
                if (secondMonthResult.isFailed()) {
                    showRequestError(secondMonthResult);
                    return null;
                }

                MessageViewModel.this.calendar.putMonthData(firstMonth, firstMonthResult.getData());
                MessageViewModel.this.calendar.putMonthData(secondMonth, secondMonthResult.getData());
                monthChangeLiveData.postValue(new Pair<>(firstMonth.getYear(), firstMonth.getMonth()));
                return null;
            }
        ).subscribe(o -> Timber.i("three month dates query finished."));
    }

    public final void handleMonthData(MonthSpec monthSpec, ResponseData<MsgMonthCalendar> result) {
        if (result.isFailed()) {
            showRequestError(result);
            return;
        }

        MsgMonthCalendar calendar = result.getData();
        // Unlike the zip loaders, this checks that the data and its date list exist before caching
        // and reports a data error otherwise.
        if (calendar != null && calendar.getDates() != null) {
            this.calendar.putMonthData(monthSpec, calendar);
        } else {
            errorLiveData.postValue(ResUtils.getString(R.string.msg_unread_dates_data_error));
        }
    }

    public final void setDayRead(List<CalendarDayWithStatus> days, String queryDate) {
        // Only the first day whose date string equals queryDate is selected; a null queryDate
        // matches a day whose date string is null, and the other days keep their previous selected
        // state.
        for (CalendarDayWithStatus day : days) {
            if (Objects.equals(queryDate, day.getDateString())) {
                day.setSelected(true);
                break;
            }
        }
    }
}
