/*
 * Shows one tab of alarm messages, chosen by the alarm tag, in a pull-to-refresh list backed by
 * MessageViewModel and MessageAdapter. onCreate sets the tag and registers LiveData observers,
 * bindView finds the views and wires listeners, and onActivityCreated builds the adapter, so the
 * tag is known before the adapter is made. loadAlarms asks for a fresh page for the filter day and
 * the filter condition, while loadMoreAlarms pages on from the last loaded message. The observers
 * send each result to applyAlarmList or handleAlarmError. Multi-select mode hides and disables the
 * parent fragment's tabs and the main activity's tabs, and read or delete actions go through the
 * view model, whose observers update the list, the selection count and the red dots.
 */
package com.huawei.holosens.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSysMsgActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.systemmsg.UpgradeResultActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.adapter.MessageAdapter;
import com.huawei.holosens.ui.message.adapter.OnMsgClickedListener;
import com.huawei.holosens.ui.message.data.AlarmReadRespBean;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterActivity;
import com.huawei.holosens.ui.message.setting.CancelAlarmSettingActivity;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.message.view.FilterView;
import com.huawei.holosens.ui.message.view.OnFilterViewClickedListener;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class EventAlarmFragmentBase extends BaseFragment {
  /**
   * Created in initRecyclerView; holds the loaded messages, edit mode, the selection and the
   * popup, and most methods here read or change it.
   */
  public MessageAdapter adapter;

  public DeviceDetailViewModel deviceDetailViewModel;

  public MessageViewModel messageViewModel;

  public RecyclerView recyclerView;

  public LinearLayoutManager layoutManager;

  public SmartRefreshLayout refreshLayout;

  public RelativeLayout multiLayout;

  public TextView selectedNumText;

  public LinearLayout emptyView;

  public FilterView filterView;

  public LinearLayout allLayout;

  public ToggleButton allToggle;

  public Button readButton;

  public Button deleteButton;

  public CalendarPickDialogForMsg calendarDialog;

  /**
   * Tab index whose red dot observeReadAll clears after a successful read-all.
   */
  public int tabPosition;

  /**
   * Tab key read from the arguments or saved state; the code compares it with values such as
   * "device_alarm", "system_alarm" and the AlarmTag enum values to pick paging keys and features.
   */
  public String alarmTag;

  /**
   * Database name seen on the previous resume; checkDatabaseChange compares it with the current
   * one to detect a switch.
   */
  public String lastDbName;

  public ClearMessageDialog clearMessageDialog;

  /**
   * Day whose alarms are listed; null means no day was picked, and loadAlarms then sets it to the
   * current date.
   */
  public Date filterDate;

  /**
   * Set after returning from alarm detail so that onResume skips rebinding the top bar and
   * multi-select state.
   */
  public boolean returnedFromResult;

  /**
   * Tells the next non-refresh loadAlarms whether the filter or the day changed; it is passed to
   * showSkeleton and then reset to false.
   */
  public boolean conditionChanged;

  /**
   * Starts true when the "has_show_cancel_alarm" key exists in LocalStore, so the cancel-alarm tip
   * is marked at most once across launches.
   */
  public boolean cancelAlarmTipShown;

  /**
   * Touch-down position recorded by the root view's touch listener, used to measure how far and in
   * which direction a drag moved.
   */
  public float downX = 0;

  public float downY = 0;

  /**
   * System touch slop in pixels; a vertical drag must move further than this before the parent is
   * told not to intercept.
   */
  public int touchSlop;

  /**
   * Get the toolbar from the parent fragment.
   *
   * @return toolbar
   */
  public TopBarLayout getParentTopBar() {
    // Returns null when the parent is not a MessageFragmentBase or has no top bar, so every caller
    // checks for null before use.
    Fragment fragment = this.getParentFragment();
    if (fragment instanceof MessageFragmentBase) {
      MessageFragmentBase messageFragmentBase = (MessageFragmentBase) fragment;

      if (messageFragmentBase.getTopBarLayout() != null) {
        return messageFragmentBase.getTopBarLayout();
      }
    }

    return null;
  }

  /**
   * Asks the parent to refresh its tabs, but only when the parent is a MessageFragmentBase that
   * has a view pager.
   */
  public final void refreshParentTopBar() {
    Fragment fragment = this.getParentFragment();
    if (fragment instanceof MessageFragmentBase) {
      MessageFragmentBase messageFragmentBase = (MessageFragmentBase) fragment;

      if (messageFragmentBase.getViewPager() != null) {
        messageFragmentBase.refreshTabs();
      }
    }
  }

  /**
   * Get the tab layout from the parent fragment.
   *
   * @return tab layout
   */
  public TabLayout getParentTabLayout() {
    Fragment fragment = this.getParentFragment();
    if (fragment instanceof MessageFragmentBase) {
      MessageFragmentBase messageFragmentBase = (MessageFragmentBase) fragment;

      if (messageFragmentBase.getTabLayout() != null) {
        return messageFragmentBase.getTabLayout();
      }
    }

    return null;
  }

  /**
   * Get the view pager from parent fragment.
   *
   * @return view pager
   */
  public ViewPager2 getParentViewPager() {
    Fragment fragment = this.getParentFragment();
    if (fragment instanceof MessageFragmentBase) {
      MessageFragmentBase messageFragmentBase = (MessageFragmentBase) fragment;

      if (messageFragmentBase.getViewPager() != null) {
        return messageFragmentBase.getViewPager();
      }
    }

    return null;
  }

  /**
   * Screen y of the top edge of MainActivity's bottom tab bar, or 0 when the fragment sits in
   * another activity.
   */
  public final int getMainTabBarY() {
    if (!isMainActivity(getActivity())) {
      return 0;
    }
    int[] location = new int[2];
    ((MainActivity) getActivity()).getTabLayout().getLocationOnScreen(location);
    return location[1];
  }

  public final boolean isMainActivity(Activity activity) {
    return activity instanceof MainActivity;
  }

  /**
   * On a fresh load (fromLoadMore false) the list is cleared and the empty view shown for any
   * outcome, including a success with no alarms. A failed load-more keeps the list as it is.
   */
  public final void handleAlarmError(ResponseData<AlarmListBean> data, boolean fromLoadMore) {
    if (!fromLoadMore) {
      setEmptyVisible(true);
      adapter.clearMessages(true);
    }

    // A successful response reaching here carried no alarms, so it shows no toast.
    if (data.isSuccess()) {
      return;
    }

    // At most one toast is shown: this code gets its own message, then known error codes use the
    // IVM message, and otherwise the numeric code decides whether a generic message is shown.
    if (ErrorUtil.INSTANCE.isErrorCode10022042(data.getErrorCode())) {
      ToastUtils.showToastRes(activity, R.string.device_not_exist_please_filter_again);
    } else if (!TextUtils.isEmpty(data.getErrorCode())
        && ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
      ToastUtils.showToastIfNotEmpty(
          activity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
    } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
      ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
    }
  }

  public void loadAlarms(boolean refresh) {
    // No request is sent when the app is not the Holosens app and no enterprise is set.
    if (AppUtils.isNotHolosensApp() && AppUtils.isEnterpriseUnset()) {
      return;
    }
    // The condition is looked up with the filter view's current filtered flag, so the result
    // depends on whether a filter is applied right now.
    FilterCondition filterCondition =
        messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered());

    // update filter view status
    filterView.setFilterPrevVisible(
        filterCondition.isBlank() && messageViewModel.hasFilterCondition(alarmTag));
    // Pull-to-refresh is turned back on, because multi-select mode turns it off.
    refreshLayout.setEnableRefresh(true);

    // A pull-to-refresh already shows its own header, so the skeleton is shown only for loads
    // started another way, such as a date pick or a filter change.
    if (!refresh) {
      // show skeleton, hide empty tip
      setEmptyVisible(false);
      adapter.showSkeleton(conditionChanged);
      conditionChanged = false;
    }

    // close popup when refreshing list
    adapter.dismissPopup();

    // With no day picked, the request covers today, from the start to the end of the current day.
    if (filterDate == null) {
      filterDate = new Date();
    }

    // fetch data
    messageViewModel.fetchAlarmPage(
        DateUtil.toStartOfDayIso(filterDate),
        DateUtil.toEndOfDayIso(filterDate),
        alarmTag,
        filterCondition);
  }

  /**
   * Next-page load for the same day and condition, cursored by the newest loaded message of this
   * tab.
   */
  public final void loadMoreAlarms() {
    if (AppUtils.isNotHolosensApp() && AppUtils.isEnterpriseUnset()) {
      return;
    }
    FilterCondition condition =
        messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered());
    // The paging key depends on the tab: device alarms page by the message time string and other
    // tabs page by the numeric alarm id, given as text. With no loaded message the key stays null.
    Message latestMessage = adapter.getLatestMessage(alarmTag);
    String filterId = null;
    if (latestMessage != null) {
      filterId =
          "device_alarm".equals(alarmTag)
              ? latestMessage.getTime()
              : String.valueOf(latestMessage.getAlarmId());
    }

    // fetch data
    messageViewModel.fetchAlarmList(
        DateUtil.toStartOfDayIso(filterDate),
        DateUtil.toEndOfDayIso(filterDate),
        alarmTag,
        condition,
        filterId);
  }

  /**
   * Shared by both paths: append is false for a fresh page, which replaces the list, and true for
   * load-more, which adds to it.
   */
  public void applyAlarmList(ResponseData<AlarmListBean> data, boolean append) {
    setEmptyVisible(false);
    // System alarms skip the MessageUtil preparation step that every other tab's messages go
    // through before display.
    if (!"system_alarm".equals(alarmTag)) {
      MessageUtil.initMessages(data.getData().getAlarms());
    }
    if (append) {
      adapter.setKeyword(filterView.getFilterDate());
      adapter.appendMessages(data.getData().getAlarms());
      // New rows are appended unselected, so in edit mode the select-all toggle is synced again
      // and may turn off.
      if (adapter.isEditMode()) {
        allToggle.setChecked(adapter.isAllSelected());
      }
    } else {
      adapter.setKeyword(filterView.getFilterDate());
      adapter.replaceMessages(data.getData().getAlarms());
    }
    // Read counts may have changed with the new data, so the parent tabs are refreshed.
    refreshParentTopBar();
  }

  public void bindFilterListener() {
    filterView.setListener(
        new OnFilterViewClickedListener() {
          @Override
          public void onDateClicked() {
            // calendar
            showCalendarDialog();
          }

          @Override
          public void onAlarmTypesChanged(String alarmTypes) {}

          @Override
          public void onPrevClicked() {
            // Re-applies the stored filter: marking the view filtered makes loadAlarms look the
            // condition up with the filtered flag set, and conditionChanged shows the skeleton.
            filterView.setFiltered(true);
            conditionChanged = true;
            loadAlarms(false);
          }

          @Override
          public void onFilterClicked() {
            // filter
            openFilter();
          }
        });

    // The device alarm tab has no date filter.
    filterView.setDateEnabled(!"device_alarm".equals(alarmTag));
  }

  /**
   * Builds a new picker each time, preselecting filterDate if one is set; the dialog is stored in
   * calendarDialog so observeCalendarRange can push month data into it.
   */
  public void showCalendarPicker() {
    calendarDialog = CalendarPickDialogForMsg.newInstance(
        filterDate == null ? null : CalendarDay.from(filterDate).getCalendar());
    calendarDialog.setOnCalendarSelectListener(
        new CalendarPickDialogForMsg.OnCalendarSelectListener() {
          @Override
          public void onDateSelected(CalendarDay calendarDay) {
            // Loads the dates that have alarms for the month shown in the picker, for every tab
            // except device alarms.
            if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
              messageViewModel.loadMonthDates(
                  calendarDay.getYear(),
                  calendarDay.getMonth(),
                  alarmTag,
                  messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered()));
            }
          }

          @Override
          public void onDateCleared(CalendarDay calendarDay) {
            // A null day means the picker was reset: the list is emptied, the date label and
            // filterDate are cleared, and loadAlarms(true) fetches today without the skeleton.
            if (calendarDay == null) {
              // reset, show real time
              adapter.clearMessages(true);
              filterView.resetDate();
              filterDate = null;
              loadAlarms(true);
            } else {
              // select, show that day
              String showDate = DateUtil.formatDayLabel(calendarDay.getDate());
              filterView.setDate(showDate);

              // conditionChanged is true only when the day differs. With no earlier pick the old
              // day counts as epoch 0, so any real date differs; picking the same day as before
              // gives false, and showSkeleton gets false.
              conditionChanged = !DateUtil.isSameDay(
                  filterDate == null ? 0L : filterDate.getTime(),
                  calendarDay.getDate().getTime());
              filterDate = calendarDay.getDate();

              loadAlarms(false);

              // clear calendar
              if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                messageViewModel.clearCalendar();
              }
            }
          }
        });
  }

  /**
   * The count is formatted into an HTML string resource. Read and delete are enabled only when at
   * least one message is selected, and the select-all toggle follows the adapter.
   */
  public void updateSelectedCount(int selectedCount) {
    Spanned spanned =
        Html.fromHtml(String.format(getString(R.string.select_msg_amount), selectedCount + ""));
    selectedNumText.setText(spanned);
    readButton.setEnabled(selectedCount != 0);
    deleteButton.setEnabled(selectedCount != 0);
    boolean isAllSelected = adapter.isAllSelected();
    allToggle.setChecked(isAllSelected);
  }

  public void setEmptyVisible(boolean visible) {
    emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * enter shows or hides the multi-select chrome. refresh true, used by onResume, applies the
   * chrome again without touching the adapter's edit mode, toggle or count, so an existing
   * selection survives a resume.
   */
  public void setMultiSelectMode(boolean enter, boolean refresh) {
    // maintabs
    if (isMainActivity(getActivity())) {
      ((MainActivity) getActivity()).getTabLayout().setVisibility(enter ? View.GONE : View.VISIBLE);
    }

    // title bar
    if (getParentTopBar() != null) {
      // In multi-select the top bar shows "cancel" on the right and "clean all" on the left;
      // leaving clears both texts.
      getParentTopBar().setRightText(enter ? getString(R.string.cancel) : "", R.color.black);
      getParentTopBar().setLeftText(enter ? getString(R.string.clean_all) : "", false);
    }

    // tabs
    if (getParentTabLayout() != null) {
      getParentTabLayout().setVisibility(enter ? View.GONE : View.VISIBLE);
    }

    // view pager
    if (getParentViewPager() != null) {
      // Swiping between tabs is blocked while selecting so the selection stays on one tab.
      getParentViewPager().setUserInputEnabled(!enter);
    }

    // multi select layout
    multiLayout.setVisibility(enter ? View.VISIBLE : View.GONE);

    // filter view
    filterView.updateVisibility(enter, alarmTag);

    // refresh layout
    refreshLayout.setEnableRefresh(!enter);

    if (!refresh) {
      adapter.setEditMode(enter);
      allToggle.setChecked(adapter.isAllSelected());
      updateSelectedCount(0);
    }
  }

  /**
   * Does nothing while in edit mode, so a reset cannot wipe a selection in progress. Otherwise it
   * drops the day, the messages and the filter state, and closes any open calendar.
   */
  public void resetFilter() {
    if (adapter.isEditMode()) {
      return;
    }

    filterDate = null;
    adapter.clearMessages(true);
    filterView.reset(alarmTag);
    if (calendarDialog != null) {
      calendarDialog.dismiss();
    }
    calendarDialog = null;
  }

  public void showCalendarDialog() {
    // The tag check stops a second calendar dialog from opening. It queries the activity's
    // manager, the same one show() below attaches the dialog to.
    if (activity.getSupportFragmentManager().findFragmentByTag("CalendarDialog") != null) {
      return;
    }

    // The picker is created before loadMonthDates runs so that calendarDialog is already set when
    // observeCalendarRange receives the month data; with it still null the month data would be
    // ignored.
    messageViewModel.clearCalendar();
    showCalendarPicker();

    // The first month loaded is the filter day's month, or the current month when no day is
    // picked.
    CalendarDay filterDay = filterDate != null ? CalendarDay.from(filterDate) : CalendarDay.today();
    messageViewModel.loadMonthDates(
        filterDay.getYear(),
        filterDay.getMonth(),
        alarmTag,
        messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered()));
    calendarDialog.show(activity.getSupportFragmentManager(), "CalendarDialog");
  }

  /**
   * Request code 100 is the one onActivityResult checks for filter results.
   */
  public void openFilter() {
    AlarmFilterActivity.startFilterActivity(
        this,
        alarmTag,
        messageViewModel.findFilterCondition(alarmTag, filterView.isFiltered()),
        100);
  }

  public void bindParentTopBar() {
    if (getParentTopBar() != null) {
      // "Cancel" on the right leaves multi-select and resets the selection display.
      getParentTopBar().getRightText().setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              setMultiSelectMode(false, false);
            }
          });

      // "Clean all" on the left opens the confirm dialog in whole-tab mode, with no ids.
      getParentTopBar().getTvLeft().setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showClearDialog(null, true);
            }
          });
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_alarm;
  }

  public final void startAlarmDetail(Message msg) {
    // Started for a result; onActivityResult matches the detail request code and sets
    // returnedFromResult.
    AlarmDetailActivity.launchFromFragment(this, msg);
  }

  public final void startUpgradeResult(Message msg) {
    UpgradeResultActivity.start(this, msg);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The recycler view is found in bindView, so initRecyclerView runs here, after the views
    // exist.
    initRecyclerView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 100 && (resultCode == AlarmFilterActivity.RESULT_FILTERED || resultCode == AlarmFilterActivity.RESULT_CLEARED)) {
      // Returned from filter, mark condition changed
      conditionChanged = data == null || data.getBooleanExtra("condition_changed", true);
      // RESULT_FILTERED means the filter is applied and RESULT_CLEARED means it was cleared; any
      // other result code on request 100 falls through to the unrecognized branch.
      filterView.setFiltered(resultCode == AlarmFilterActivity.RESULT_FILTERED);
    } else if (requestCode == AppConsts.ALARM_DETAIL_REQUEST_CODE) {
      // The alarm detail request sets this flag so that onResume returns before rebinding the top
      // bar or multi-select state. The flag is never reset here.
      returnedFromResult = true;
    } else {
      Timber.e("Unrecognized Request Code");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state is read first and the arguments second, so when both are present the argument
    // value wins.
    if (savedInstanceState != null) {
      alarmTag = savedInstanceState.getString("alarm_tag");
    }

    if (getArguments() != null) {
      alarmTag = getArguments().getString("alarm_tag");
    }
    // Only the key's presence is checked, not its stored value.
    cancelAlarmTipShown = LocalStore.INSTANCE.contains("has_show_cancel_alarm");
    initViewModels();
  }

  /**
   * Both view models are scoped to this fragment. Each observer is registered once here with the
   * fragment as lifecycle owner, so LiveData delivers only while the fragment is started, after
   * the adapter exists.
   */
  public final void initViewModels() {
    deviceDetailViewModel =
        new ViewModelProvider(this, new DeviceDetailViewModelFactory())
            .get(DeviceDetailViewModel.class);
    messageViewModel =
        new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
    observeRead();
    observeDeletedIds();
    observeReadAll();
    observeDelete();
    observeAlarmData();
    observeAlarmList();
    observeCalendarRange();
    observeToast();
  }

  public final void initRecyclerView() {
    // A main-thread Handler is made only when the base fragment has not provided one and an
    // activity is attached; the adapter receives it.
    if (handler == null && activity != null) {
      handler = new Handler(activity.getMainLooper());
    }
    adapter = createAdapter();
    layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Each scroll checks whether a newly visible row should carry the cancel-alarm tip and
            // closes any open row popup.
            checkCancelAlarmTip();
            adapter.dismissPopup();
            super.onScrolled(recyclerView, dx, dy);
          }
        });
  }

  public final void initRefreshLayout() {
    // Pull-down reloads the current day without the skeleton; pull-up pages onward through
    // loadMoreAlarms.
    refreshLayout.setOnRefreshListener(
        new OnRefreshListener() {
          @Override
          public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadAlarms(true);
          }
        });

    refreshLayout.setOnLoadMoreListener(
        new OnLoadMoreListener() {
          @Override
          public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadMoreAlarms();
          }
        });
  }

  public final void bindButtonClicks() {
    allLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // With an empty list the tap does nothing, so the toggle cannot show "all selected"
            // over no rows.
            if (adapter.getItemCount() == 0) {
              return;
            }
            // The new state is the opposite of the toggle. When selectAll returns true the
            // max-selection tip is shown, and the toggle is still set to the new state.
            boolean isChecked = !allToggle.isChecked();
            if (adapter.selectAll(isChecked)) {
              ToastUtils.showToastIfNotEmpty(activity, getString(R.string.max_alarm_tip));
            }
            allToggle.setChecked(isChecked);
          }
        });

    readButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Marks the selected messages through the view model with read false; observeRead
            // applies the response.
            messageViewModel.markAlarmsRead(alarmTag, adapter.getSelectedIds(), false);
          }
        });

    deleteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Asks for confirmation before deleting only the selected ids.
            showClearDialog(adapter.getSelectedIds(), false);
          }
        });
  }

  /**
   * Marks the first fully visible "lift_electric_alarm" message as the latest e-bike alarm on the
   * event alarm tab, at most once, and saves that in LocalStore.
   */
  public final void checkCancelAlarmTip() {
    if (!TextUtils.equals(alarmTag, AlarmTag.EVENT_ALARM.getValue())) {
      return;
    }
    if (cancelAlarmTipShown) {
      return;
    }
    int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
    List<Message> items = adapter.getMessages();
    int itemCount = items.size();
    // Stops when no row is fully visible (-1) or when the visible range runs past the message
    // list. For example, 5 messages with last position 5 returns, because index 5 does not exist.
    if (firstVisiblePosition == -1
        || lastVisiblePosition == -1
        || ArrayUtil.isCollectionEmpty(items)
        || itemCount <= lastVisiblePosition) {
      return;
    }

    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
      Message message = items.get(i);
      if ("lift_electric_alarm".equals(message.getEventType())) {
        message.setIsLatestEleBikeAlarm(true);
        adapter.notifyItemChanged(i);
        // Set in memory and saved, so neither later scrolls nor later launches mark another
        // message.
        cancelAlarmTipShown = true;
        LocalStore.INSTANCE.putBoolean("has_show_cancel_alarm", true);
        break;
      }
    }
  }

  /**
   * ids names the messages to delete when readAllMessage is false; when it is true the whole tab
   * is cleared and ids is not used.
   */
  public void showClearDialog(List<String> ids, final boolean readAllMessage) {
    // One dialog is reused, but the listener is replaced on every call so the captured ids and
    // mode match this call.
    if (clearMessageDialog == null) {
      clearMessageDialog = new ClearMessageDialog(activity);
    }
    clearMessageDialog.setOnClickBottomListener(
        new ClearMessageDialog.OnClickBottonListener() {
          @Override
          public void onNegativeClick() {
            clearMessageDialog.dismiss();
          }

          @Override
          public void onPositiveClick() {
            // Whole-tab and selected-id deletes go to different view model calls, and their
            // results arrive through different observers.
            if (readAllMessage) {
              messageViewModel.markAllRead(alarmTag);
            } else {
              messageViewModel.markReadByIds(alarmTag, ids);
            }
            clearMessageDialog.dismiss();
          }
        });
    clearMessageDialog.show();
    clearMessageDialog.setNegativeText(getResources().getString(R.string.cancel));
    clearMessageDialog.setPositiveText(getResources().getString(R.string.delete));
    // The wording follows the mode: a whole-tab warning or a single-message warning.
    clearMessageDialog.setMessage(
        getResources().getString(readAllMessage
            ? R.string.delete_all_message_tip
            : R.string.msg_delete_single_msg_tip));
  }

  @Override
  public void bindView(View rootView) {
    // The root view claims the touch-down so it receives the rest of the gesture, then measures
    // how far each move drifted.
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
          return false;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            return true;
          case MotionEvent.ACTION_MOVE:
            float moveX = Math.abs(event.getX() - downX);
            float moveY = Math.abs(event.getY() - downY);
            Timber.d("拦截触摸事件");
            // For example, with slop 24, a move of 30 down and 10 across counts as vertical. A
            // move that is not vertical falls through to default and returns false.
            if (moveY > touchSlop && moveY > moveX) {
              // vertical drag: keep the parent from intercepting the touch events
              v.getParent().requestDisallowInterceptTouchEvent(true);
              return true;
            }
          default:
            break;
        }
        Timber.d("do nothing");
        return false;
      }
    });
    recyclerView = rootView.findViewById(R.id.alarm_recycler);
    refreshLayout = rootView.findViewById(R.id.alarm_refresh_layout);
    multiLayout = rootView.findViewById(R.id.alarm_multi_layout);
    selectedNumText = rootView.findViewById(R.id.alarm_sel_num);
    emptyView = rootView.findViewById(R.id.alarm_empty_view);
    filterView = rootView.findViewById(R.id.alarm_filter_view);
    allLayout = rootView.findViewById(R.id.alarm_layout_all);
    allToggle = rootView.findViewById(R.id.alarm_toggle_btn_all);
    readButton = rootView.findViewById(R.id.alarm_multi_read);
    deleteButton = rootView.findViewById(R.id.alarm_multi_delete);

    // The listeners are bound here, after the view fields are assigned, because they use those
    // fields.
    initRefreshLayout();
    bindButtonClicks();
    bindFilterListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The database check runs before anything else so messages from a previous database are
    // cleared before the top bar is refreshed.
    checkDatabaseChange();
    refreshParentTopBar();
    if (returnedFromResult) {
      return;
    }
    // When returning in edit mode, the multi-select chrome is applied again with refresh true so
    // the selection is kept; otherwise the normal top bar click handlers are bound again.
    if (adapter.isEditMode()) {
      setMultiSelectMode(true, true);
    } else {
      bindParentTopBar();
    }
  }

  @Override
  public void onDetach() {
    // The calendar dialog is closed so it does not outlive the fragment.
    if (calendarDialog != null) {
      calendarDialog.dismiss();
    }
    super.onDetach();
  }

  public final void checkDatabaseChange() {
    // On the first call lastDbName is empty, so the name is only recorded. After that, any change
    // of database name clears the list.
    if (!TextUtils.isEmpty(lastDbName) && !AppDatabase.getDatabaseName().equals(lastDbName)) {
      adapter.clearMessages(true);
    }
    lastDbName = AppDatabase.getDatabaseName();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Restored in onCreate, where arguments still take priority.
    outState.putString("alarm_tag", alarmTag);
    super.onSaveInstanceState(outState);
  }

  public MessageAdapter createAdapter() {
    // Needs the handler and alarmTag, so it is called only from initRecyclerView.
    return new MessageAdapter(context, handler, alarmTag, createMsgClickListener());
  }

  public void refreshAdapter() {
    if (adapter != null) {
      adapter.dismissPopup();
    }
  }

  @NonNull
  public OnMsgClickedListener createMsgClickListener() {
    // Adapter callbacks: each one either opens a screen, asks the view model to change read state,
    // or calls the API directly and shows the result.
    return new OnMsgClickedListener() {
      @Override
      public void onMessageClicked(Message message) {
        // The upgrade result screen opens only when the device lookup returns the success code;
        // any other code shows a "device not exist" tip.
        deviceDetailViewModel
            .fetchDevInfo(message.getDeviceId(), false)
            .subscribe(
                new Action1<ResponseData<DevInfoBean>>() {
                  @Override
                  public void call(ResponseData<DevInfoBean> data) {
                    if (data.getCode() == ResponseData.SUCCESS_CODE) {
                      startUpgradeResult(message);
                    } else {
                      showTip(getString(R.string.device_not_exist_tip));
                    }
                  }
                });
      }

      @Override
      public boolean onPositionLongPressed(int y) {
        // whether there is enough room between y and the main tab bar
        int result = getMainTabBarY() - y;
        return result >= ScreenUtils.dpToPx(60.0F);
      }

      @Override
      public void onMessageChecked(Message msg) {
        // The e-bike marker is cleared before leaving so the row no longer shows the tip.
        adapter.clearLatestEleBikeAlarm();
        startAlarmDetail(msg);
      }

      @Override
      public void onTagToggled(String msgId, View v1, boolean read) {
        // The single id is wrapped in a list to reuse the batch read call, passing the row's read
        // flag through.
        List<String> messageList = new ArrayList<>();
        messageList.add(msgId);
        messageViewModel.markAlarmsRead(alarmTag, messageList, read);
      }

      @Override
      public void onMessageDetail(Message msg) {
        // Calls the cancel API directly; on success the toast includes the "cancel_alarm_time"
        // value from LocalStore, which defaults to 3.
        Api.Imp.cancelAlarm(msg.getDeviceId(), msg.getChannelIdStr(), String.valueOf(msg.getAlarmId()))
            .subscribe(
                new Action1<ResponseData<CancelAlarmResp>>() {
                  @Override
                  public void call(ResponseData<CancelAlarmResp> response) {
                    Timber.w(response.toString());
                    if (response.hasError()) {
                      handleResponseError(response, getString(R.string.cancel_alarm_failed));
                    } else {
                      ToastUtils.showToastIfNotEmpty(
                          activity,
                          getString(
                              R.string.cancel_alarm_success,
                              LocalStore.INSTANCE.getInt("cancel_alarm_time", 3)));
                    }
                  }
                });
      }

      @Override
      public void onSelectionChanged(int selectedCount) {
        // Above 100 selected, the tip is shown and the count label is not updated.
        if (selectedCount > 100) {
          ToastUtils.showToastIfNotEmpty(activity, getString(R.string.max_alarm_tip));
        } else {
          updateSelectedCount(selectedCount);
        }
      }

      @Override
      public void onMessageLongClicked(Message msg) {
        if (!NetWorkUtil.isNetworkConnected()) {
          ToastUtils.showToastRes(context, R.string.error_no_net);
          return;
        }
        // A channel id of -1 is sent as channel 0.
        int channelId = msg.getChannelId();
        channelId = channelId == -1 ? 0 : channelId;
        Api.Imp.getHoloChannelInfo(msg.getDeviceId(), String.valueOf(channelId))
            .subscribe(
                new Action1<ResponseData<HoloChannelInfo>>() {
                  @Override
                  public void call(ResponseData<HoloChannelInfo> data) {
                    // A failed request shows a "device not exist" tip. A success without data
                    // shows a query-failed toast, and the cloud storage screen opens only with
                    // channel info.
                    if (data.isFailed()) {
                      showTip(getString(R.string.device_not_exist_tip2));
                      return;
                    }
                    if (data.isDataNotNull()) {
                      CloudStorageSysMsgActivity.start(context, msg, data.getData());
                    } else {
                      ToastUtils.showToastRes(context, R.string.device_info_query_failed);
                    }
                  }
                });
      }

      @Override
      public void onTagClicked(String msgId, View v) {
        // A single row delete goes through the same confirm dialog as a batch delete.
        List<String> messageList = new ArrayList<>();
        messageList.add(msgId);
        showClearDialog(messageList, false);
      }

      @Override
      public void onMessageAction(Message message) {
        // Both settings screens are started from the given context, one after the other.
        MsgSettingsActivity.start(context);
        CancelAlarmSettingActivity.start(context);
      }
    };
  }

  /**
   * Shows or hides the red dot of one tab, then sets the main tab bar's unread dot if any of the
   * first three tabs still shows one. For example, with dots on tabs 0 and 2, clearing tab 0 keeps
   * the main dot on because of tab 2.
   */
  public final void updateRedDot(boolean redDot, int tabPosition) {
    // 更新Tab红点
    boolean hasRedDot = false;
    // Only the first three tabs are checked; a tab without a custom view or a red dot view is
    // skipped.
    for (int i = 0; i < 3; i++) {
      TabLayout.Tab tab = getParentTabLayout().getTabAt(i);
      if (tab != null && tab.getCustomView() != null) {
        View viewById = tab.getCustomView().findViewById(R.id.message_tab_red_dot);
        if (viewById != null) {
          if (i == tabPosition) {
            viewById.setVisibility(redDot ? View.VISIBLE : View.GONE);
          }
          if (viewById.getVisibility() == View.VISIBLE) {
            hasRedDot = true;
          }
        }
      }
    }

    // sync the red dot on the main tab
    if (isMainActivity(getActivity())) {
      ((MainActivity) getActivity()).getTabConfigStrategy().setMessageUnreadVisible(hasRedDot);
    }
  }

  public final void observeRead() {
    // read selected
    messageViewModel
        .getAlarmReadLiveData()
        .observe(
            this,
            new Observer<ResponseData<AlarmReadRespBean>>() {
              @Override
              public void onChanged(ResponseData<AlarmReadRespBean> data) {
                // A failed read-all response shows no toast here; a failed marking of selected
                // messages shows the read-failed toast.
                if (data.hasError()) {
                  if (!data.getData().isReadAll()) {
                    handleResponseError(data, getString(R.string.tp_msg_read_failed));
                  }
                  return;
                }
                // On success the returned ids are marked read in the list, the count resets to 0
                // and the parent tabs refresh. The toast is shown only for marking selected
                // messages, not for read-all.
                adapter.markReadByIds(data.getData().getAlarmIds());
                updateSelectedCount(0);
                refreshParentTopBar();
                if (!data.getData().isReadAll()) {
                  ToastUtils.showToastIfNotEmpty(activity, getString(R.string.tip_msg_read));
                }
              }
            });
  }

  public final void observeDeletedIds() {
    // get deleted ids and remove
    messageViewModel
        .getReadIdsLiveData()
        .observe(
            this,
            new Observer<ResponseData<List<String>>>() {
              @Override
              public void onChanged(ResponseData<List<String>> data) {
                // Results of deleting by id: on success the rows are removed, and the empty view
                // is shown once no message is left.
                if (data.hasError()) {
                  handleResponseError(data, getString(R.string.tp_msg_delete_failed));
                  return;
                }
                adapter.removeMessagesById(data.getData());
                updateSelectedCount(0);
                if (ArrayUtil.isCollectionEmpty(adapter.getMessages())) {
                  setEmptyVisible(true);
                }
                refreshParentTopBar();
                ToastUtils.showToastRes(activity, R.string.delete_success);
              }
            });
  }

  public final void observeReadAll() {
    // read all
    messageViewModel
        .getMarkAllReadLiveData()
        .observe(
            this,
            new Observer<ResponseData<Object>>() {
              @Override
              public void onChanged(ResponseData<Object> data) {
                // Read-all success marks every row read and clears the red dot for tabPosition.
                if (data.hasError()) {
                  handleResponseError(data, getString(R.string.tp_msg_read_failed));
                  return;
                }
                adapter.markAllRead();
                updateRedDot(false, tabPosition);
                ToastUtils.showToastRes(activity, R.string.tip_msg_read_all);
              }
            });
  }

  public final void observeDelete() {
    // delete all
    messageViewModel
        .getMarkReadLiveData()
        .observe(
            this,
            new Observer<ResponseData<Object>>() {
              @Override
              public void onChanged(ResponseData<Object> data) {
                // Whole-tab clear: on success the list is emptied and the red dot of the parent's
                // selected tab is cleared. The parent tab layout must exist here, or the lookup
                // would fail.
                if (data.hasError()) {
                  handleResponseError(data, getString(R.string.tp_msg_delete_failed));
                  return;
                }
                adapter.clearMessages(true);
                updateSelectedCount(0);
                updateRedDot(false, getParentTabLayout().getSelectedTabPosition());
                ToastUtils.showToastRes(activity, R.string.delete_success);
                setEmptyVisible(true);
              }
            });
  }

  public final void observeAlarmData() {
    // The result is applied only after the adapter finishes removing the skeleton rows, so
    // skeleton and real rows never mix.
    messageViewModel
        .getAlarmListLiveData()
        .observe(this, data -> adapter.dismissSkeletonList(() -> applyAlarmData(data)));
  }

  private void applyAlarmData(ResponseData<AlarmListBean> data) {
    // The refresh header is always closed. A non-empty success replaces the list; anything else,
    // including an empty success, goes to the fresh-load error path, which shows the empty view.
    refreshLayout.finishRefresh();
    if (data.isSuccess()
        && data.isDataNotNull()
        && data.getData().getAlarms() != null
        && !data.getData().getAlarms().isEmpty()) {
      applyAlarmList(data, false);
    } else {
      handleAlarmError(data, false);
    }
  }

  public final void observeAlarmList() {
    messageViewModel
        .getAlarmQueryLiveData()
        .observe(
            this,
            data -> {
              // Load-more results: the footer is always closed. A non-empty page is appended;
              // anything else keeps the current rows and may show a toast.
              refreshLayout.finishLoadMore();
              if (data.isSuccess()
                  && data.isDataNotNull()
                  && data.getData().getAlarms() != null
                  && !data.getData().getAlarms().isEmpty()) {
                applyAlarmList(data, true);
              } else {
                handleAlarmError(data, true);
              }
            });
  }

  public final void observeCalendarRange() {
    messageViewModel
        .getMonthChangeLiveData()
        .observe(
            this,
            monthData -> {
              // Month data arriving with no open picker is dropped; otherwise the first and second
              // values are passed on with the view model's calendar.
              if (calendarDialog != null) {
                calendarDialog.updateSchemes(
                    messageViewModel.getCalendar(), monthData.first, monthData.second);
              }
            });
  }

  public final void observeToast() {
    messageViewModel
        .getErrorLiveData()
        .observe(
            this,
            error -> {
              // Error strings from the view model are shown as toasts, and empty ones are skipped.
              ToastUtils.showToastIfNotEmpty(context, error);
            });
  }

  public final void showTip(String msg) {
    // A one-button tip dialog with an empty title; the acknowledge button only dismisses it.
    NewTipDialog newTipDialog = new NewTipDialog(activity);
    newTipDialog
        .setTitle("")
        .setMessage(msg)
        .setHideButtons(true)
        .setPositiveColor(R.color.black)
        .setPositiveText(getString(R.string.acknowledge))
        .setOnClickBottomListener(
            new TipDialog.OnClickBottomListener() {
              @Override
              public void onNegativeClick() {
                // do nothing
              }

              @Override
              public void onPositiveClick() {
                newTipDialog.dismiss();
              }
            })
        .show();
  }
}
