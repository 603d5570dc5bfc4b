/*
 * Provides a filter bar for message lists: a date area, a "previous" area, a filter button and, in
 * official builds, six alarm-type cards split into a device group and a system group. initView
 * inflates the layout into this view and attaches the four listener classes, which report clicks
 * through OnFilterViewClickedListener. The flags filtered, filterPrevVisible and systemType
 * together decide whether the previous area is shown, and each setter that changes one of them
 * recomputes that visibility. alarmTypeViews and filterKeys tie each card to its label and its
 * filter key; the card click handler uses them to build the selection string, and applyCondition
 * uses them to restore it.
 */
package com.huawei.holosens.ui.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterView extends RelativeLayout {
    public LinearLayout dateLayout;
    public TextView dateText;
    public ImageView dateArrow;
    public TextView filterText;
    public LinearLayout filterPrevLayout;
    public LinearLayout filterLayout;
    public ImageView filterIcon;
    public final Context appContext;
    public OnFilterViewClickedListener listener;
    public LinearLayout sysMsgLayout;
    public LinearLayout deviceMsgLayout;
    public CardView deviceOfflineCard;
    public TextView deviceOfflineText;
    public CardView diskFailureCard;
    public TextView diskFailureText;
    public CardView recordLossCard;
    public TextView recordLossText;
    public CardView deviceUpgradeCard;
    public TextView deviceUpgradeText;
    public CardView cloudStorageCard;
    public TextView cloudStorageText;
    public CardView oneTouchCallCard;
    public TextView oneTouchCallText;
    /**
     * When true, the filter button shows its highlighted text and icon and the previous area stays
     * hidden.
     */
    public boolean filtered;
    /**
     * Stores the requested visibility of the previous area even while it is forced hidden, so
     * clearing filtered or systemType can show it again.
     */
    public boolean filterPrevVisible;
    /**
     * Insertion order here fixes the order of keys in the string the card click handler reports.
     */
    public List<Pair<CardView, TextView>> alarmTypeViews;
    public Map<CardView, String> filterKeys;
    /**
     * Read by the date click handler, which ignores clicks while this is false.
     */
    public boolean dateEnabled;
    /**
     * Set only by updateVisibility; while true, the filter and previous areas are hidden and date
     * clicks are ignored.
     */
    public boolean systemType;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context passed in is kept for inflation, colors and theme lookups.
        this.appContext = context;
        initView();
    }

    public void setHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        setVisibility(visibility);
    }

    @SuppressWarnings("unchecked")
    public final void bindAlarmTypeViews() {
        alarmTypeViews = new ArrayList();
        filterKeys = new HashMap<>();
        deviceMsgLayout = findViewById(R.id.ll_alarm_type_device_msg);
        deviceOfflineCard = findViewById(R.id.cv_device_offline);
        deviceOfflineText = findViewById(R.id.tv_device_offline);
        alarmTypeViews.add(new Pair(deviceOfflineCard, deviceOfflineText));
        filterKeys.put(deviceOfflineCard, "device_offline");
        diskFailureCard = findViewById(R.id.cv_disk_failure);
        diskFailureText = findViewById(R.id.tv_disk_failure);
        alarmTypeViews.add(new Pair(diskFailureCard, diskFailureText));
        filterKeys.put(diskFailureCard, "disk_failure");
        recordLossCard = findViewById(R.id.cv_record_loss);
        recordLossText = findViewById(R.id.tv_record_loss);
        alarmTypeViews.add(new Pair(recordLossCard, recordLossText));
        filterKeys.put(recordLossCard, "record_loss");
        sysMsgLayout = findViewById(R.id.ll_alarm_type_sys_msg);
        deviceUpgradeCard = findViewById(R.id.cv_device_upgrade);
        deviceUpgradeText = findViewById(R.id.tv_device_upgrade);
        alarmTypeViews.add(new Pair(deviceUpgradeCard, deviceUpgradeText));
        filterKeys.put(deviceUpgradeCard, "upgrade_succeed");
        cloudStorageCard = findViewById(R.id.cv_cloud_storage);
        cloudStorageText = findViewById(R.id.tv_cloud_storage);
        alarmTypeViews.add(new Pair(cloudStorageCard, cloudStorageText));
        filterKeys.put(cloudStorageCard, "cloud_storage_package_opening");
        oneTouchCallCard = findViewById(R.id.cv_one_touch_call);
        oneTouchCallText = findViewById(R.id.tv_one_touch_call);
        alarmTypeViews.add(new Pair(oneTouchCallCard, oneTouchCallText));
        filterKeys.put(oneTouchCallCard, "one_touch_call");
    }

    public final void bindAlarmTypeClicks() {
        // A single listener serves all cards and tells them apart by view id.
        FilterView$4 clickListener = new FilterView$4(this);
        for (Pair pair : alarmTypeViews) {
            ((CardView) pair.first).setOnClickListener(clickListener);
        }
    }

    public final void initView() {
        // With this view as root, the layout is attached here and the returned view is this view.
        View layout = View.inflate(appContext, R.layout.filter_layout, this);

        dateLayout = layout.findViewById(R.id.filter_select_date_ll);
        // In other builds, alarmTypeViews, filterKeys and every card and group field stay null.
        if (AppUtils.isOfficialBuild()) {
            bindAlarmTypeViews();
            bindAlarmTypeClicks();
        }
        dateText = layout.findViewById(R.id.filter_date);
        // The placeholder label is "calendar" in official builds and "today" otherwise; reset and
        // resetDate make the same choice.
        dateText.setText(AppUtils.isOfficialBuild() ? R.string.calendar : R.string.today);
        dateArrow = layout.findViewById(R.id.filter_date_arrow);
        filterPrevLayout = layout.findViewById(R.id.filter_prev_ll);
        filterLayout = layout.findViewById(R.id.filter_ll);
        filterText = layout.findViewById(R.id.filter_filter_txt);
        filterIcon = layout.findViewById(R.id.filter_icon);

        filtered = false;
        // Each listener keeps a reference to this view and reads its fields when clicked, not when
        // bound.
        dateLayout.setOnClickListener(new FilterView$1(this));
        filterPrevLayout.setOnClickListener(new FilterView$2(this));
        filterLayout.setOnClickListener(new FilterView$3(this));
    }

    public boolean isFiltered() {
        return filtered;
    }

    /**
     * A null or blank condition clears every card. A card is selected when its key appears as a
     * substring of the alarm types string; for example, "device_offline,record_loss" selects those
     * two cards and clears the other four. The listener is not notified.
     */
    public void applyCondition(FilterCondition filterCondition) {
        String filterText = "";
        if (filterCondition != null && !filterCondition.isBlank()) {
            filterText = filterCondition.getAlarmTypes();
        }
        for (Pair pair : alarmTypeViews) {
            String key = filterKeys.get(pair.first);
            boolean matches = !TextUtils.isEmpty(filterText) && !TextUtils.isEmpty(key) && filterText.contains(key);
            updateAlarmTypeStyle((CardView) pair.first, (TextView) pair.second, matches);
        }
    }

    /**
     * Returns whatever the label shows, which may be the calendar or today placeholder instead of
     * a date.
     */
    public String getFilterDate() {
        return dateText.getText().toString();
    }

    /**
     * setFiltered runs first, then updateVisibility clears systemType and recomputes the previous
     * area with both flags false, then the date label returns to its placeholder.
     */
    public void reset(String type) {
        setFiltered(false);
        updateVisibility(false, type);
        dateText.setText(AppUtils.isOfficialBuild() ? R.string.calendar : R.string.today);
    }

    /**
     * Restores the grey label, the plain clock icon and the placeholder text; dateEnabled and
     * visibility are left unchanged.
     */
    public void resetDate() {
        dateText.setTextColor(getResources().getColor(R.color.black_65, appContext.getTheme()));
        dateArrow.setImageResource(R.drawable.ic_ico_12px_video_icon_clock_n);
        dateText.setText(AppUtils.isOfficialBuild() ? R.string.calendar : R.string.today);
        requestLayout();
    }

    /**
     * Update alarm type card checked status and text.
     *
     * @param view View
     * @param textView TextView
     * @param checked boolean
     */
    public final void updateAlarmTypeStyle(CardView view, TextView textView, boolean checked) {
        // The card's selected state set here is what the click handler later reads to toggle and
        // to collect keys.
        if (checked) {
            view.setCardBackgroundColor(getContext().getColor(R.color.blue_8));
            textView.setTextColor(getContext().getColor(R.color.blue_minor_btn));
            view.setSelected(true);
        } else {
            textView.setTextColor(getContext().getColor(R.color.black_A6));
            view.setCardBackgroundColor(getContext().getColor(R.color.gray_vc));
            view.setSelected(false);
        }
        requestLayout();
    }

    public void setFilterPrevVisible(boolean isVisible) {
        this.filterPrevVisible = isVisible;
        // The request is stored above before this check, so a later change to filtered or
        // systemType can reveal the area.
        if (filtered || systemType) {
            filterPrevLayout.setVisibility(GONE);
            return;
        }
        filterPrevLayout.setVisibility(isVisible ? VISIBLE : GONE);
        requestLayout();
    }

    public void setDate(String date) {
        dateText.setText(date);
        requestLayout();
    }

    /**
     * Besides hiding the text and arrow, the flag is stored for the date click handler, which also
     * checks it.
     */
    public void setDateEnabled(boolean dateEnabled) {
        this.dateEnabled = dateEnabled;
        dateArrow.setVisibility(dateEnabled ? VISIBLE : GONE);
        dateText.setVisibility(dateEnabled ? VISIBLE : GONE);
        dateLayout.setEnabled(dateEnabled);
        requestLayout();
    }

    /**
     * Changes only the colour and icon; no field records the date filter state.
     */
    public void setDateFiltered(boolean filtered) {
        if (filtered) {
            dateText.setTextColor(getResources().getColor(R.color.blue_2, appContext.getTheme()));
            dateArrow.setImageResource(R.drawable.ic_ico_12px_video_icon_clock_blue);
        } else {
            dateText.setTextColor(getResources().getColor(R.color.black_65, appContext.getTheme()));
            dateArrow.setImageResource(R.drawable.ic_ico_12px_video_icon_clock_n);
        }
        requestLayout();
    }

    /**
     * Hides the whole date area, unlike setDateEnabled, and leaves dateEnabled untouched.
     */
    public void setDateVisibility(boolean visible) {
        dateArrow.setVisibility(visible ? VISIBLE : GONE);
        dateText.setVisibility(visible ? VISIBLE : GONE);
        dateLayout.setVisibility(visible ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * Update date & filter layout according to msg type.
     *
     * @param systemType boolean
     * @param alarmType String
     */
    public void updateVisibility(boolean systemType, String alarmType) {
        // For the DEVICE_ALARM tag value, the date arrow hides even when systemType is false,
        // while the filter button stays visible.
        boolean motionDetect = AlarmTag.DEVICE_ALARM.getValue().equals(alarmType);
        this.systemType = systemType;
        dateArrow.setVisibility((!systemType && !motionDetect) ? VISIBLE : GONE);
        filterLayout.setVisibility(systemType ? GONE : VISIBLE);
        filterPrevLayout.setVisibility((filterPrevVisible && !systemType && !filtered) ? VISIBLE : GONE);
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
        filterText.setText(filtered ? R.string.filtered : R.string.filter);
        filterText.setTextColor(appContext.getColor(filtered ? R.color.blue_2 : R.color.black));
        filterIcon.setImageResource(filtered ? R.mipmap.ic_event_filter_blue : R.mipmap.ic_event_filter);
        // The same three-flag rule as in updateVisibility: filterPrevVisible true with filtered
        // and systemType both false.
        filterPrevLayout.setVisibility((filterPrevVisible && !filtered && !systemType) ? VISIBLE : GONE);
    }

    public void setListener(OnFilterViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Set filter view type.
     *
     * @param type String
     */
    public void setType(String type) {
        // Only the "event_alarm" type shows the date controls. The "system_alarm" and
        // "device_alarm" types each show their own group and hide the other group.
        setDateVisibility("event_alarm".equals(type));
        // Comparing on the constants means a null type falls to the last branch, hiding both
        // groups and, through the call above, the date area.
        if ("system_alarm".equals(type)) {
            sysMsgLayout.setVisibility(View.VISIBLE);
            deviceMsgLayout.setVisibility(View.GONE);
        } else if ("device_alarm".equals(type)) {
            deviceMsgLayout.setVisibility(View.VISIBLE);
            sysMsgLayout.setVisibility(View.GONE);
        } else {
            sysMsgLayout.setVisibility(View.GONE);
            deviceMsgLayout.setVisibility(View.GONE);
        }
        requestLayout();
    }
}
