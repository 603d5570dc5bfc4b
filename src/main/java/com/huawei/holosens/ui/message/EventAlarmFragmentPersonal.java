/*
 * Shows the personal alarm message list for one alarm tag and keeps its filter bar, calendar date
 * filter and stored FilterCondition in step. Filter state lives in three places that the methods
 * update together: the filterView widgets, the filterDate field, and the FilterCondition row in
 * AppDatabase keyed by alarmTag. Each filter change ends in loadAlarms. That covers a filter
 * screen result, a calendar clear, the restore-previous button and an alarm type change.
 * loadAlarms reads the condition back through messageViewModel and fetches a page bounded by
 * filterDate's day. Date filtering applies only to the "event_alarm" tag, while onResume refreshes
 * the filter bar from the stored row for every other tag.
 */
package com.huawei.holosens.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.adapter.MessageAdapter;
import com.huawei.holosens.ui.message.adapter.MessageAdapterPersonal;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterActivity;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.message.view.MsgPopupWindow;
import com.huawei.holosens.ui.message.view.OnFilterViewClickedListener;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import timber.log.Timber;

public class EventAlarmFragmentPersonal extends EventAlarmFragmentBase {
    public MsgPopupWindow popupWindow;

    /**
     * Stores the tag under the "alarm_tag" argument key so it is kept when the system recreates
     * the fragment.
     */
    public static EventAlarmFragmentPersonal newInstance(String alarmTag) {
        Bundle args = new Bundle();
        args.putString("alarm_tag", alarmTag);
        EventAlarmFragmentPersonal eventFragment = new EventAlarmFragmentPersonal();
        eventFragment.setArguments(args);
        return eventFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 100 is the filter screen, and only its filtered or cleared result codes touch
        // filter state here.
        if (requestCode == 100 && (resultCode == AlarmFilterActivity.RESULT_FILTERED || resultCode == AlarmFilterActivity.RESULT_CLEARED)) {
            // A missing intent or a missing extra both count as a change, so the next fresh load
            // shows the skeleton.
            conditionChanged = data == null || data.getBooleanExtra("condition_changed", true);
            filterView.setFiltered(resultCode == AlarmFilterActivity.RESULT_FILTERED);

            FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
            // A cleared filter leaves no condition stored for the tag.
            String msgFilterDate = condition == null ? null : condition.getMsgFilterDate();
            // The date chip is reset unless this is the event alarm tab, a filter is active and a
            // date is stored for the tag.
            if (!"event_alarm".equals(alarmTag) || !filterView.isFiltered() || StringUtils.isEmpty(msgFilterDate)) {
                filterView.setDate(getString(R.string.calendar));
                filterView.setDateFiltered(false);
                filterDate = null;
            } else {
                // Stored dates are year-month-day with a 1-based month, as formatDate writes them,
                // while CalendarDay.from takes a 0-based month, so a stored month of 5 becomes 4.
                String[] arr = msgFilterDate.split("-");
                CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
                String date = DateUtil.formatDayLabel(calendarDay.getDate());
                filterView.setDate(date);
                filterView.setDateFiltered(true);
                filterDate = calendarDay.getDate();
            }
        } else if (requestCode == AppConsts.ALARM_DETAIL_REQUEST_CODE) {
            // The flag makes the next onResume skip its reload after returning from alarm detail.
            returnedFromResult = true;
        } else {
            Timber.e("Unrecognized Request Code");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; the parent's more icon later shows this same window.
        initPopupWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is consumed here, and this resume does no reload.
        if (returnedFromResult) {
            returnedFromResult = false;
            return;
        }
        if (adapter.isEditMode()) {
            return;
        }
        // Tabs other than event_alarm have no date to restore, so only the bar is refreshed from
        // the stored row; a missing or blank row shows as unfiltered.
        if (!"event_alarm".equals(alarmTag)) {
            FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
            filterView.setFiltered(condition != null && !condition.isBlank());
            filterView.applyCondition(condition);
        }
        loadAlarms(false);
    }

    @Override
    public MessageAdapter createAdapter() {
        return new MessageAdapterPersonal(context, handler, alarmTag, createMsgClickListener());
    }

    @Override
    public void showCalendarPicker() {
        // The dialog opens on the current filter day, or with no preselected day when filterDate
        // is null.
        calendarDialog = CalendarPickDialogForMsg.newInstance(filterDate == null ? null : CalendarDay.from(filterDate).getCalendar());
        calendarDialog.setOnCalendarSelectListener(new CalendarPickDialogForMsg.OnCalendarSelectListener() {
            @Override
            public void onDateSelected(CalendarDay date) {
                // Each day selection asks the view model for month dates of that day's month under
                // the current condition; the device alarm tab skips this.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    MessageViewModel messageViewModel = EventAlarmFragmentPersonal.this.messageViewModel;
                    messageViewModel.loadMonthDates(date.getYear(), date.getMonth(), alarmTag,
                            messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered()));
                }
            }

            @Override
            public void onDateCleared(@Nullable CalendarDay date) {
                FilterCondition condition;
                // conditionChanged maps a null old or new date to time 0, so picking the same day
                // again, or clearing when no date was set, shows no skeleton.
                if ("event_alarm".equals(alarmTag)) {
                    // 只有在告警消息tab才能通过日历选择过滤
                    conditionChanged = !DateUtil.isSameDay(filterDate == null ? 0 : filterDate.getTime(),
                            date == null ? 0 : date.getDate().getTime());
                    String label = date == null ? getString(R.string.calendar) : DateUtil.formatDayLabel(date.getDate());
                    filterView.setDate(label);
                    filterView.setDateFiltered(date != null);
                    filterDate = date == null ? null : date.getDate();
                    // With a filter active the stored row is kept and only its date replaced;
                    // otherwise a fresh condition starts, so types or devices from an inactive
                    // filter are not brought back.
                    if (filterView.isFiltered()) {
                        condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
                        if (condition == null) {
                            condition = new FilterCondition(alarmTag);
                        }
                    } else {
                        condition = new FilterCondition(alarmTag);
                    }
                    // 无论有无，都设置进去，即使cleared，也要设置为空字符串
                    condition.setMsgFilterDate(formatDate(date));
                    // A condition with nothing left resets the filter bar for this tag instead of
                    // marking it filtered.
                    if (condition.isBlank()) {
                        filterView.reset(alarmTag);
                    } else {
                        filterView.setFiltered(true);
                    }
                    // 只清除了日期且没有其他过滤条件时，不写入DB
                    if (date == null && condition.isWithoutTypesOrDevices()) {
                        Timber.d("only date filtered, not change filter config");
                    } else {
                        AppDatabase.getInstance().filterConditionDao().insert(condition);
                    }
                    loadAlarms(false);
                    messageViewModel.clearCalendar();
                }
            }
        });
    }

    @Override
    public void bindFilterListener() {
        filterView.setType(alarmTag);
        filterView.setListener(new OnFilterViewClickedListener() {
            @Override
            public void onPrevClicked() {
                // Reapplies the saved row for the tag and puts its date, if any, back on the chip.
                // The row is read without a null check; loadAlarms shows this button only when the
                // view model reports a stored condition.
                filterView.setFiltered(true);
                conditionChanged = true;
                FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
                String msgFilterDate = condition.getMsgFilterDate();
                if (!StringUtils.isEmpty(msgFilterDate) && "event_alarm".equals(alarmTag)) {
                    String[] arr = msgFilterDate.split("-");
                    CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
                    String date = DateUtil.formatDayLabel(calendarDay.getDate());
                    filterView.setDate(date);
                    filterView.setDateFiltered(true);
                    filterDate = calendarDay.getDate();
                }
                loadAlarms(false);
            }

            @Override
            public void onDateClicked() {
                showCalendarDialog();
            }

            @Override
            public void onAlarmTypesChanged(String alarmTypes) {
                // Type changes are saved at once, creating the row if needed. The bar stays
                // filtered while either types or devices remain, so clearing types with devices
                // set keeps it filtered.
                FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
                if (condition == null) {
                    condition = new FilterCondition(alarmTag);
                }
                condition.setAlarmTypes(alarmTypes);
                AppDatabase.getInstance().filterConditionDao().insert(condition);
                filterView.setFiltered(!StringUtils.isEmpty(alarmTypes) || !StringUtils.isEmpty(condition.getDevices()));
                loadAlarms(false);
            }

            @Override
            public void onFilterClicked() {
                openFilter();
            }
        });
        // 系统告警消息不支持按照日期过滤
        filterView.setDateEnabled("event_alarm".equals(alarmTag));
    }

    @Override
    public void bindParentTopBar() {
        super.bindParentTopBar();
        if (getParentIconView() != null) {
            getParentIconView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Gravity.START the x offset is measured from the icon's left edge, so
                    // the popup starts 180 px left of the icon's right edge; a 48 px icon gives an
                    // offset of -132.
                    PopupWindowCompat.showAsDropDown(popupWindow, v, v.getWidth() - 180, 0, Gravity.START);
                }
            });
        }
    }

    @Override
    public void resetFilter() {
        super.resetFilter();
        // The date chip is cleared as well; filterDate itself is not changed here.
        filterView.setDateFiltered(false);
    }

    @Override
    public void showCalendarDialog() {
        // A dialog already added under the "CalendarDialog" tag blocks a second one, as on a quick
        // double tap.
        if (activity.getSupportFragmentManager().findFragmentByTag("CalendarDialog") != null) {
            return;
        }
        // Order matters: old calendar data is cleared, a new dialog and its listener are created,
        // and the month of filterDate or today is loaded before the dialog is shown.
        messageViewModel.clearCalendar();
        showCalendarPicker();
        CalendarDay calendarDay = filterDate != null ? CalendarDay.from(filterDate) : CalendarDay.today();
        MessageViewModel messageViewModel = this.messageViewModel;
        messageViewModel.loadMonthDates(calendarDay.getYear(), calendarDay.getMonth(), alarmTag,
                messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered()));
        calendarDialog.show(activity.getSupportFragmentManager(), "CalendarDialog");
    }

    @Override
    public void setMultiSelectMode(boolean multiSelect, boolean isMsgEmpty) {
        super.setMultiSelectMode(multiSelect, isMsgEmpty);
        if (TextUtils.equals(alarmTag, AlarmTag.DEVICE_ALARM.getValue()) ||
                TextUtils.equals(alarmTag, AlarmTag.SYSTEM_ALARM.getValue())) {
            filterView.updateVisibility(multiSelect, alarmTag);
        }
        // The parent's more icon is hidden during multi-select, so the popup cannot be opened
        // then.
        if (getParentIconView() != null) {
            getParentIconView().setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Writes year-month-day with a 1-based month and no zero padding, the form the split-and-parse
     * code reads back. Month index 0 is written as 1. A null date gives the empty string, which
     * clears the stored date.
     */
    public final String formatDate(CalendarDay date) {
        if (date == null) {
            return "";
        }
        int month = date.getMonth() + 1;
        return date.getYear() + "-" + month + "-" + date.getDay();
    }

    /**
     * Returns null when the parent is not a MessageFragmentPersonal, so callers check for null
     * before using the icon.
     */
    public final ImageView getParentIconView() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MessageFragmentPersonal) {
            MessageFragmentPersonal messageFragment = (MessageFragmentPersonal) parentFragment;
            return messageFragment.getMoreIcon() == null ? null : messageFragment.getMoreIcon();
        }
        return null;
    }

    /**
     * One listener serves all three popup rows and tells them apart by view id; every path
     * dismisses the popup except read-all in edit mode, which returns first.
     */
    public final void initPopupWindow() {
        popupWindow = new MsgPopupWindow(context);
        View contentView = popupWindow.getContentView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ll_read_all) {
                    // 编辑模式下禁用
                    if (adapter.isEditMode()) {
                        return;
                    }
                    messageViewModel.markAllAlarmsRead(alarmTag);
                    tabPosition = getParentTabLayout().getSelectedTabPosition();
                } else if (view.getId() == R.id.ll_multi_select) {
                    setMultiSelectMode(true, false);
                } else if (view.getId() == R.id.ll_msg_setting) {
                    MsgSettingsActivity.start(activity);
                }
                popupWindow.dismiss();
            }
        };
        contentView.findViewById(R.id.ll_read_all).setOnClickListener(listener);
        contentView.findViewById(R.id.ll_multi_select).setOnClickListener(listener);
        contentView.findViewById(R.id.ll_msg_setting).setOnClickListener(listener);
    }

    @Override
    public void loadAlarms(boolean fetchMore) {
        // The condition depends on whether the bar is filtered. The restore button shows on the
        // event alarm tab only when the active condition is blank but the view model reports a
        // stored one.
        FilterCondition condition = messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered());
        filterView.setFilterPrevVisible("event_alarm".equals(alarmTag) && condition
                .isBlank() && messageViewModel.hasFilterCondition(alarmTag)); // 修改顶部图标显示
        refreshLayout.setEnableLoadMore(true);
        // A fresh load hides the empty view and shows the skeleton only when the condition
        // changed, then consumes conditionChanged; fetching more skips both.
        if (!fetchMore) {
            setEmptyVisible(false);
            adapter.showSkeleton(conditionChanged);
            conditionChanged = false;
        }
        refreshAdapter();
        // The page is bounded by the start and end of filterDate's day, as formatted by DateUtil.
        messageViewModel.fetchAlarmPage(DateUtil.toStartOfDayIso(filterDate), DateUtil.toEndOfDayIso(filterDate),
                alarmTag, condition);
    }

    @Override
    public void applyAlarmList(ResponseData<AlarmListBean> response, boolean isFetchMore) {
        super.applyAlarmList(response, isFetchMore);
    }
}
