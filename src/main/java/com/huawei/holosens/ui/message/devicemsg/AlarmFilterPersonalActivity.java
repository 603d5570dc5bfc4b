/*
 * Adds two things to the base alarm filter screen: a device tree whose rows carry check boxes,
 * and, for the event_alarm tag, a row of date chips with a calendar dialog. initViewModel must run
 * before loadAlarmTypes and loadAlarmRecords, because the observers and loads in those two methods
 * use messageViewModel. Device rows report taps through a SelectDeviceAdapter listener, which
 * expands or collapses nodes or toggles their check state and then calls onDeviceListChanged.
 * selectedChannelIds is capped at 100 entries and shared with the base screen. initialDate is
 * shared by the chips, the calendar dialog and getDate.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.message.devicemsg.adapter.DateAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlarmFilterPersonalActivity extends AlarmFilterActivity {
    /**
     * Created only by setupDateAdapter, which initConcatAdapter calls just for the event_alarm
     * tag.
     */
    public DateAdapter dateAdapter;
    /**
     * Rebuilt on every showCalendarDialog call and null until the first one, which is why the
     * month-change observer checks it.
     */
    public CalendarPickDialogForMsg calendarDialog;
    /**
     * Supplies calendar day lists, month-change events, week loads and error text, all observed
     * with this activity as lifecycle owner.
     */
    public MessageViewModel messageViewModel;
    /**
     * Set once a chip matches initialDate and never reset, so at most one chip is preselected per
     * activity.
     */
    public boolean defaultDateSet = false;
    /**
     * A failed response only shows an error and leaves the current device list in place. A
     * successful one replaces the list and then expands its first node.
     */
    public final Observer<ResponseData<List<BaseNode>>> alarmObserver = new Observer<ResponseData<List<BaseNode>>>() {
        @Override
        public void onChanged(ResponseData<List<BaseNode>> responseData) {
            // A failed response keeps the old tree on screen and only shows an error.
            if (responseData.isFailed()) {
                showErrorToastIfNeed(responseData);
                return;
            }
            selectDeviceAdapter.setList(responseData.getData());
            selectDeviceAdapter.expand(0);
        }
    };

    /**
     * Builds one row of seven chips, from six days ago (i = -6) to today (i = 0). If initialDate
     * equals the date string of the chip at i = -2, only that chip starts selected. Tapping a
     * chip's date text opens the calendar dialog.
     */
    public final void setupDateAdapter() {
        dateAdapter = new DateAdapter(R.layout.item_filter_date);
        dateAdapter.addChildClickViewIds(R.id.tv_date);
        dateAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                showCalendarDialog();
            }
        });
        // The outer list has one element because the adapter draws the whole week as a single
        // item.
        List<List<CalendarDayWithStatus>> list = new ArrayList<>(1);
        List<CalendarDayWithStatus> calendarList = new ArrayList<>();
        final int FETCHED_DAYS = 6;
        CalendarDay today = CalendarDay.today();
        for (int i = -FETCHED_DAYS; i <= 0; i++) {
            CalendarDayWithStatus day = new CalendarDayWithStatus(today.getCalendar(), i);
            // The defaultDateSet check lets no more than one chip become selected.
            if (!defaultDateSet && day.getDateString().equals(initialDate)) {
                day.setSelected(true);
                defaultDateSet = true;
            }
            calendarList.add(day);
        }
        list.add(calendarList);
        dateAdapter.setList(list);
        // When initialDate is empty or lies outside the seven-day window, no chip matches, so the
        // date is shown as text instead.
        if (!defaultDateSet) {
            dateAdapter.setDateText(initialDate);
        }
    }

    /**
     * Walks upward from the node and recomputes each ancestor's state from its children until a
     * node has no parent, repainting each recomputed parent.
     */
    public final void updateParentCheckStatus(ItemNode itemNode) {
        ItemNode parentNode = itemNode.getParent();
        if (parentNode == null) {
            Timber.d("parentNode is null");
            return;
        }
        int checkStatus = parentNode.getCheckStatusByChildren();
        parentNode.setCheckStatus(checkStatus);
        // findParentNode gives the adapter position of the parent row, so that row is repainted
        // with the new state before the walk goes one level higher.
        int indexIpc = selectDeviceAdapter.findParentNode(itemNode);
        selectDeviceAdapter.notifyItemChanged(indexIpc);
        updateParentCheckStatus(parentNode);
    }

    /**
     * Each error posted by the view model is shown as a toast; empty messages produce no toast.
     */
    public final void observeErrorMessages() {
        messageViewModel.getErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                ToastUtils.showToastIfNotEmpty(currentActivity, error);
            }
        });
    }

    @Override
    public String getDate() {
        // May be an empty string after the user clears the date in the dialog or deselects a chip.
        return initialDate;
    }

    public final void observeSelectedDate() {
        // On each month change, the dialog's day marks are redrawn from the view model's calendar
        // data for that year and month.
        messageViewModel.getMonthChangeLiveData().observe(this, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> yearAndMonth) {
                if (calendarDialog != null) {
                    calendarDialog.updateSchemes(messageViewModel.getCalendar(), yearAndMonth.first, yearAndMonth.second);
                } else {
                    Timber.e("mCalendarDialog is null");
                }
            }
        });
    }

    public final void showCalendarDialog() {
        // The tag lookup stops a second dialog from opening while one is already attached.
        if (getSupportFragmentManager().findFragmentByTag("CalendarDialog") != null) {
            return;
        }
        // calendarDialog is assigned here, before any month data is requested below.
        initCalendarDialog();
        String dialogTag = "CalendarDialog";
        calendarDialog.show(getSupportFragmentManager(), dialogTag);
        CalendarDay calendarDay;
        if (!StringUtils.isEmpty(initialDate)) {
            // initialDate is "year-month-day" with a one-based month, and this CalendarDay call
            // takes a zero-based month, hence the -1. A month part of 3 becomes index 2.
            String[] separated = initialDate.split("-");
            calendarDay = CalendarDay.from(Integer.parseInt(separated[0]), Integer.parseInt(separated[1]) - 1, Integer.parseInt(separated[2]));
        } else {
            // If not set date, set it to today
            calendarDay = CalendarDay.today();
        }
        // Requests the marks for the month that the dialog opens on, using the current filter
        // conditions for this tag.
        messageViewModel.loadMonthDates(calendarDay.getYear(), calendarDay.getMonth(), alarmTag,
                messageViewModel.findFilterCondition(alarmTag, false));
    }

    @Override
    public void initConcatAdapter() {
        super.initConcatAdapter();
        // Inserting at index 0 puts the date row above every adapter the base class added.
        if ("event_alarm".equals(alarmTag)) {
            setupDateAdapter();
            concatAdapter.addAdapter(0, dateAdapter);
        }
    }

    @Override
    public void initSelectDeviceAdapter() {
        super.initSelectDeviceAdapter();
        // The listener translates row taps into expanding, collapsing or check toggling, and each
        // handler ends with onDeviceListChanged so the filter reflects the change.
        selectDeviceAdapter.setListener(new SelectDeviceAdapter.ListenerPersonal() {
            @Override
            public void onNeedMorePages(BaseViewHolder baseViewHolder, ItemNode itemNode) {

            }

            @Override
            public void onPersonalClick(BaseViewHolder helper, View view, ItemNode itemNode, int position) {
                // The tapped node is expanded or collapsed, then the filter is refreshed.
                selectDeviceAdapter.expandOrCollapse(position);
                onDeviceListChanged();
            }

            @Override
            public void onItemClick(BaseViewHolder helper, View view, ItemNode itemNode, int position) {
                Timber.d("onNvrClick");
                // A node with no children has nothing to expand, so the tap is ignored.
                List<BaseNode> childNodes = itemNode.getChildNode();
                if (ArrayUtil.isCollectionEmpty(childNodes)) {
                    return;
                }
                selectDeviceAdapter.expandOrCollapse(position);
                onDeviceListChanged();
            }

            @Override
            public void onItemLongClick(BaseViewHolder helper, View view, ItemNode itemNode, int position) {
                // Toggles only the node's direct children. onPersonalLongClick below toggles the
                // whole subtree.
                toggleNodeChildren(itemNode, position);
                onDeviceListChanged();
            }

            @Override
            public void onPersonalLongClick(BaseViewHolder baseViewHolder, View view, ItemNode itemNode, int position) {
                toggleNodeTree(itemNode, position);
                onDeviceListChanged();
            }

            @Override
            public void onIpcClick(BaseViewHolder helper, View view, ItemNode itemNode, int position) {
                // A single device row toggles only itself.
                toggleNodeSelection(itemNode, position);
                onDeviceListChanged();
            }
        });
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
        // Posted when a chip is tapped. A selected chip becomes the date and clears the free-text
        // date so both are not shown together. A deselected chip leaves no date.
        LiveEventBus.get("calendar_click", CalendarDayWithStatus.class).observe(this, new Observer<CalendarDayWithStatus>() {
            @Override
            public void onChanged(CalendarDayWithStatus day) {
                if (day.isSelected()) {
                    initialDate = day.getDateString();
                    dateAdapter.setDateText("");
                } else {
                    initialDate = "";
                }
                updateRightButton();
            }
        });
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onFixedNodeBind(View convertView, final int position, final int itemType, final ItemNode node) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (itemType == 0) {
                    ((SelectDeviceAdapter.ListenerPersonal) selectDeviceAdapter.getListener()).onPersonalClick(null, convertView, node, position);
                } else {
                    selectDeviceAdapter.getListener().onItemClick(null, convertView, node, position);
                }
            }
        });
        View cb = convertView.findViewById(R.id.cb);
        cb.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (itemType == 0) {
                    ((SelectDeviceAdapter.ListenerPersonal) selectDeviceAdapter.getListener()).onPersonalLongClick(null, convertView, node, position);
                } else {
                    selectDeviceAdapter.getListener().onItemLongClick(null, convertView, node, position);
                }
            }
        });
    }

    /**
     * If the node is not fully checked, checks its descendants depth first until the 100-entry
     * cap. Otherwise it unchecks all of them. With 98 ids selected and five unchecked leaf
     * devices, the first two are added (reaching 100), the third shows the toast and the loop
     * stops, and the node gets a mixed state from its children.
     */
    public final void toggleNodeTree(ItemNode nvr, int position) {
        // get nvr's child nodes
        List<BaseNode> childNodes = nvr.getChildNode();
        if (ArrayUtil.isCollectionEmpty(childNodes)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }
        // Status 1 is the fully checked state as this code sets it. Any other value leads to
        // checking.
        if (nvr.getCheckStatus() != 1) {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode node = (ItemNode) childNodes.get(i);
                if (node.getCheckStatus() != 1) {
                    if (selectedChannelIds.size() >= 100) {
                        ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip);
                        break;
                    } else {
                        // Descends first so grandchildren are processed before this child. A
                        // child with its own children keeps the state computed from them.
                        toggleNodeTree(node, position + 1);
                        if (ArrayUtil.isCollectionEmpty(node.getChildNode())) {
                            node.setCheckStatus(1);
                        }
                        if (node.isIpc()) {
                            selectedChannelIds.add(node.getOrgOrDeviceId());
                        }
                        // Children are repainted only while the parent is expanded, because
                        // collapsed children are not in the adapter's list.
                        if (nvr.isExpanded()) {
                            int indexIpc = selectDeviceAdapter.getItemPosition(node);
                            selectDeviceAdapter.notifyItemChanged(indexIpc);
                        }
                    }

                }
            }
            // The node's own state is derived from its children, so a loop cut short by the cap
            // leaves it partly checked.
            int checkStatus = nvr.getCheckStatusByChildren();
            nvr.setCheckStatus(checkStatus);
        } else {
            // Unchecking has no cap. Recursion clears the grandchildren before each child is set
            // to 0.
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode node = (ItemNode) childNodes.get(i);
                toggleNodeTree(node, position + 1);
                node.setCheckStatus(0);
                selectedChannelIds.remove(node.getOrgOrDeviceId());
                if (nvr.isExpanded()) {
                    int indexIpc = selectDeviceAdapter.getItemPosition(node);
                    selectDeviceAdapter.notifyItemChanged(indexIpc);
                }
            }
            nvr.setCheckStatus(0);
        }
        // Unlike toggleNodeChildren, this method does not recompute ancestors above the node. It
        // only repaints the node and refreshes the count and the right button.
        selectDeviceAdapter.notifyItemChanged(position);
        resetSelectedCount();
        updateRightButton();
    }

    /**
     * Unchecking is always allowed. Checking is refused with a toast once 100 ids are selected,
     * and in that case nothing is repainted or recomputed.
     */
    public void toggleNodeSelection(ItemNode ipcNode, int position) {
        if (ipcNode.getCheckStatus() == 1) {
            ipcNode.setCheckStatus(0);
            selectedChannelIds.remove(ipcNode.getOrgOrDeviceId());
        } else {
            if (selectedChannelIds.size() >= 100) {
                ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip);
                return;
            }
            ipcNode.setCheckStatus(1);
            selectedChannelIds.add(ipcNode.getOrgOrDeviceId());
        }
        resetSelectedCount();
        updateRightButton();
        selectDeviceAdapter.notifyItemChanged(position);
        // Runs after the row is repainted, so each ancestor's state is recomputed from the new
        // value.
        updateParentCheckStatus(ipcNode);
    }

    /**
     * Works on one level only. Every child gets status 1 and its id added whether or not it is a
     * device, still subject to the 100-entry cap checked before each child.
     */
    public void toggleNodeChildren(ItemNode nvr, int position) {
        // get nvr's child nodes
        List<BaseNode> childNodes = nvr.getChildNode();
        if (ArrayUtil.isCollectionEmpty(childNodes)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }
        if (nvr.getCheckStatus() != 1) {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode node = (ItemNode) childNodes.get(i);
                if (node.getCheckStatus() != 1) {
                    if (selectedChannelIds.size() >= 100) {
                        ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip);
                        break;
                    } else {
                        node.setCheckStatus(1);
                        selectedChannelIds.add(node.getOrgOrDeviceId());
                        if (nvr.isExpanded()) {
                            int indexIpc = selectDeviceAdapter.getItemPosition(node);
                            selectDeviceAdapter.notifyItemChanged(indexIpc);
                        }
                    }

                }
            }
            int checkStatus = nvr.getCheckStatusByChildren();
            nvr.setCheckStatus(checkStatus);
        } else {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode node = (ItemNode) childNodes.get(i);
                node.setCheckStatus(0);
                selectedChannelIds.remove(node.getOrgOrDeviceId());
                if (nvr.isExpanded()) {
                    int indexIpc = selectDeviceAdapter.getItemPosition(node);
                    selectDeviceAdapter.notifyItemChanged(indexIpc);
                }
            }
            nvr.setCheckStatus(0);
        }
        selectDeviceAdapter.notifyItemChanged(position);
        // Propagates the node's new state up through all its ancestors.
        updateParentCheckStatus(nvr);
        resetSelectedCount();
        updateRightButton();
    }

    /**
     * Opens on initialDate when one is set. Otherwise it receives a null calendar.
     */
    public final void initCalendarDialog() {
        CalendarDay initDate = null;
        if (!StringUtils.isEmpty(initialDate)) {
            String[] date = initialDate.split("-");
            initDate = CalendarDay.from(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
        calendarDialog = CalendarPickDialogForMsg.newInstance(initDate != null ? initDate.getCalendar() : null);
        calendarDialog.setOnCalendarSelectListener(new CalendarPickDialogForMsg.OnCalendarSelectListener() {
            @Override
            public void onDateSelected(CalendarDay day) {
                // Picking a day loads that month's marks, except for device alarms.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.loadMonthDates(day.getYear(), day.getMonth(), alarmTag, messageViewModel.findFilterCondition(alarmTag, false));
                }
            }

            @Override
            public void onDateCleared(CalendarDay day) {
                if (day == null) {
                    initialDate = "";
                    dateAdapter.setDateText(initialDate);
                } else {
                    initialDate = day.getYear() + "-" + (day.getMonth() + 1) + "-" + day.getDay();
                    dateAdapter.setDateText(getString(R.string.year_month_day, day.getYear(), day.getMonth() + 1, day.getDay()));
                }
                // A date picked in the calendar deselects the chips.
                dateAdapter.getSubAdapter().clearSelection();
                updateRightButton();
                // Non-device tags also reset the view model's calendar data after the date
                // changes.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.clearCalendar();
                }
            }
        });
    }

    @Override
    public void loadAlarmTypes() {
        // Besides the base loading, this hooks up every observer: errors, month changes, the
        // device tree, and the chip list.
        super.loadAlarmTypes();
        observeErrorMessages();
        observeSelectedDate();
        alarmRecordViewModel.getDeviceNodes().observe(this, alarmObserver);
        messageViewModel.getCalendarDaysLiveData().observe(this, new Observer<List<CalendarDayWithStatus>>() {
            @Override
            public void onChanged(List<CalendarDayWithStatus> dateList) {
                // Each new day list replaces the chip row, wrapped in a one-element outer list as
                // in setupDateAdapter.
                List<List<CalendarDayWithStatus>> list = new ArrayList<>(1);
                list.add(dateList);
                dateAdapter.setList(list);
            }
        });
    }

    @Override
    public void loadAlarmRecords() {
        super.loadAlarmRecords();
        String scene = AppUtils.getCurrentScene();
        // The tree is requested with the current selection. The result arrives through
        // alarmObserver, registered in loadAlarmTypes.
        alarmRecordViewModel.loadDeviceTree(scene, selectedChannelIds);
        // Week chips are loaded for every tag except device_alarm and system_alarm, anchored at
        // today and carrying initialDate.
        if (!"device_alarm".equals(alarmTag) &&
                !"system_alarm".equals(alarmTag)) {
            messageViewModel.loadTargetWeek(CalendarDay.today(), alarmTag, messageViewModel.findFilterCondition(alarmTag, false), initialDate);
        }
    }
}
