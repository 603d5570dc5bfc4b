/*
 * Shows a bottom-anchored picker for a log-collection start time, built from a day wheel, an hour
 * wheel and a minute wheel, plus two separator wheels that hold no items. The day wheel lists the
 * six previous days and then today. When today is chosen, the hour list stops at the defHour
 * argument, and at that hour the minute list stops at defMinute; any other day or hour gets the
 * full range. The day and hour selection listeners rebuild the lists below them and share the
 * chosen day index through one AtomicInteger. Confirming writes a full start timestamp to
 * LocalStore and passes a short display string to onResultCallback, while cancelling reports false
 * with no text.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import rx.functions.Action3;

/**
 * 选择开始时间日期弹窗
 */
public class DateTimePickDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Label for the last day entry, and the value currDay is compared with to decide whether that
     * argument needs converting from its M/d form.
     */
    public final String todayText = ResUtils.getString(R.string.today);
    /**
     * Receives the dialog itself, whether the user confirmed, and either the M/d HH:mm display
     * string on confirm or null on cancel.
     */
    public Action3<DialogFragment, Boolean, String> onResultCallback;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    /**
     * Seven day labels: index 0 is six days ago and index 6 is today, so an index maps to 6 minus
     * the index days ago.
     */
    public List<String> dayList;
    /**
     * Rebuilt whenever the day changes; it always starts at 00, so a wheel index equals the hour
     * it shows.
     */
    public ArrayList<String> hourList;
    /**
     * Always starts at 00, so a wheel index equals the minute it shows.
     */
    public ArrayList<String> minuteList;

    /**
     * The bundle must carry defHour, defMinute, currDay, currHour and currMinute, which bindViews
     * reads.
     */
    public static DateTimePickDialog newInstance(Bundle args) {
        DateTimePickDialog fragment = new DateTimePickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        // The title feature has to be requested before the layout is inflated into the dialog
        // window.
        Objects.requireNonNull(getDialog()).requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
        View view = inflater.inflate(R.layout.dialog_date_time_pick, container);
        getArguments();
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Set the dialog to full screen
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 使用 AOP 实现 View 防抖动
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (onResultCallback != null) {
                onResultCallback.call(this, false, null);
            }
        } else if (id == R.id.tv_complete) {
            // Indexes are read at click time, so they refer to whichever hour and minute lists the
            // selection listeners built last.
            int dayIndex = dayWheel.getCurrentItem();
            int hourIndex = hourWheel.getCurrentItem();
            int minuteIndex = minuteWheel.getCurrentItem();
            // An out-of-range index yields an empty day, which skips the conversion below.
            String day = ArrayUtil.getOrDefault(dayList, dayIndex, "");
            if (!TextUtils.isEmpty(day)) {
                // M月d日 --> M/d
                String[] parts = day.split("月");
                // Only a label that splits on 月 into exactly two parts is converted, so 3月5日 gives
                // [3, 5日] and becomes 3/5. Any other label is kept as it is.
                if (parts.length == 2) {
                    day = Integer.parseInt(parts[0]) + "/" + Integer.parseInt(parts[1].replace("日", ""));
                }
            }
            // The date comes from the index rather than the label: index 4 gives formatDaysAgo(7 -
            // 1 - 4), two days ago. Seconds are always 00. DurationPickDialog reads this stored
            // value back as the start time.
            String startTime = DateUtil.formatDaysAgo(dayList.size() - 1 - dayIndex) + " " + hourList.get(hourIndex)
                + ":" + minuteList.get(minuteIndex) + ":00";
            LocalStore.INSTANCE.putString("collect_device_log_start_time", startTime);
            // The display string uses the converted day, for example 3/5 09:07.
            onResultCallback.call(this, true,
                day + " " + hourList.get(hourIndex) + ":" + minuteList.get(minuteIndex));
        }
    }

    /**
     * The day wheel is set up before the hour and minute wheels, and both of those start with the
     * today-limited ranges.
     */
    public final void bindViews(View view) {
        Bundle args = getArguments();
        int eDefHour = args.getInt("defHour");
        int eDefMinute = args.getInt("defMinute");
        String currDay = args.getString("currDay");
        int currHour = args.getInt("currHour");
        int currMinute = args.getInt("currMinute");
        // 当前选中的日期下标，6 表示今天
        AtomicInteger length = new AtomicInteger(6);

        dayWheel = view.findViewById(R.id.wv_day);
        WheelView commaDayWheel = view.findViewById(R.id.wv_comma_day);
        hourWheel = view.findViewById(R.id.wv_hour);
        WheelView commaHourWheel = view.findViewById(R.id.wv_comma_hour);
        minuteWheel = view.findViewById(R.id.wv_min);

        LinearLayout wheelPanel = view.findViewById(R.id.ll_wheel_time);
        // The wheel row gets 40 dp of side padding, converted to pixels.
        int sidePadding = ScreenUtils.dpToPx(40.0f);
        wheelPanel.setPadding(sidePadding, 0, sidePadding, 0);

        initDayWheel(length, eDefHour, eDefMinute, currDay, currHour);
        initEmptyWheels(commaDayWheel, commaHourWheel);
        initHourWheel(length, eDefHour, eDefMinute, currMinute);
        initMinuteWheel(eDefMinute);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    public void setOnResultCallback(Action3<DialogFragment, Boolean, String> onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    /**
     * 分隔符列使用空数据
     */
    public final void initEmptyWheels(WheelView dayWheel, WheelView hourWheel) {
        List<String> emptyList = new ArrayList<>(1);
        dayWheel.setCyclic(false);
        dayWheel.setAdapter(new ArrayWheelAdapter<>(emptyList));
        hourWheel.setCyclic(false);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(emptyList));
    }

    /**
     * Builds the day labels, selects the entry matching currDay and then notifies the listener so
     * the dependent lists follow that day.
     */
    public final void initDayWheel(AtomicInteger length, int eDefHour, int eDefMinute, String currDay,
        int currentHour) {
        dayList = new ArrayList<>(7);
        // i runs from 1 to 6, so the days-ago value runs from 6 down to 1; today is appended as
        // the seventh entry.
        for (int i = 1; i < 7; i++) {
            dayList.add(formatDateText(DateUtil.formatDaysAgo(7 - i)));
        }
        dayList.add(todayText);
        dayWheel.setCyclic(false);
        dayWheel.setAdapter(new ArrayWheelAdapter<>(dayList));
        dayWheel.setOnItemSelectedListener(n -> {
            onDaySelected(length, eDefHour, eDefMinute, currentHour, n);
        });
        // A currDay other than the today label arrives as M/d, for example 3/5, and is turned into
        // 3月5日 to match the labels.
        if (!todayText.equals(currDay)) {
            currDay = toChineseDate(currDay);
        }
        // indexOf returns -1 when no label matches currDay.
        int index = dayList.indexOf(currDay);
        dayWheel.setCurrentItem(index);
        // Notifies the selection listener with the current item, which runs onDaySelected for the
        // initial day.
        dayWheel.onItemSelected();
    }

    /**
     * Stores the chosen day index for updateMinutes, then rebuilds both lists. For today (index 6)
     * the ranges are hours 00..defHour and minutes 00..defMinute; for any earlier day they are 24
     * hours and 60 minutes. The hour wheel then moves back to currentHour.
     */
    private void onDaySelected(AtomicInteger length, int eDefHour, int eDefMinute, int currentHour, int n) {
        length.set(n);
        if (n == 6) {
            this.fillHoursUpTo(eDefHour);
            this.fillMinutesUpTo(eDefMinute);
        } else {
            hourList = new ArrayList<>(24);
            for (int j = 0; j < 24; j++) {
                hourList.add(DateUtil.padTwoDigits(j));
            }
            this.fillMinutes();
        }
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourList));
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
        hourWheel.setCurrentItem(currentHour);
    }

    /**
     * Starts the hour wheel on 00..defHour, which is the today range, and attaches the listener
     * that rebuilds the minutes whenever the hour changes.
     */
    public final void initHourWheel(AtomicInteger length, int eDefHour, int eDefMinute, int currentMinute) {
        hourWheel.setCyclic(false);
        this.fillHoursUpTo(eDefHour);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourList));
        hourWheel.setOnItemSelectedListener(n -> {
            updateMinutes(eDefHour, length, eDefMinute, currentMinute, n);
        });
        // Fires the listener once so the minute list matches the initial hour.
        hourWheel.onItemSelected();
    }

    /**
     * The minute range is capped only at the last allowed hour of today. With defHour 14 and
     * defMinute 30, hour index 14 on today gives 00..30, while hour 13, or any hour on an earlier
     * day, gives 00..59. The wheel then moves back to currentMinute.
     */
    private void updateMinutes(int eDefHour, AtomicInteger length, int eDefMinute, int currentMinute, int n) {
        if (n == eDefHour && length.get() == 6) {
            this.fillMinutesUpTo(eDefMinute);
        } else {
            this.fillMinutes();
        }
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
        minuteWheel.setCurrentItem(currentMinute);
    }

    /**
     * The initial minutes use the today cap, matching the initial hour list.
     */
    public final void initMinuteWheel(int eDefMinute) {
        minuteWheel.setCyclic(false);
        this.fillMinutesUpTo(eDefMinute);
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
    }

    /**
     * The bound is inclusive, so defHour 14 yields 15 entries, 00 to 14.
     */
    public final void fillHoursUpTo(int defHour) {
        hourList = new ArrayList<>(defHour + 1);
        for (int j = 0; j <= defHour; j++) {
            hourList.add(DateUtil.padTwoDigits(j));
        }
    }

    /**
     * The bound is inclusive, so defMinute 0 still yields one entry, 00.
     */
    public final void fillMinutesUpTo(int defMinute) {
        minuteList = new ArrayList<>(defMinute + 1);
        for (int j = 0; j <= defMinute; j++) {
            minuteList.add(DateUtil.padTwoDigits(j));
        }
    }

    /**
     * Full hour of minutes, 00 to 59.
     */
    public final void fillMinutes() {
        minuteList = new ArrayList<>(60);
        for (int j = 0; j < 60; j++) {
            minuteList.add(DateUtil.padTwoDigits(j));
        }
    }

    /**
     * Reverses the M/d form, so 3/5 becomes 3月5日; the input must not be null.
     */
    public final String toChineseDate(String date) {
        date = date.replace("/", "月");
        return date + "日";
    }

    /**
     *  date的格式为yyyy-MM-dd，转换为M月d日
     */
    public final String formatDateText(String date) {
        // An empty value, or one not shaped as four digits, dash, two digits, dash, two digits,
        // returns an empty label. Month digits 03 with day digits 05 produce 3月5日.
        if (TextUtils.isEmpty(date) || !Pattern.matches("\\d{4}-\\d{2}-\\d{2}", date)) {
            return "";
        }
        // These fixed offsets are valid because the pattern check guarantees the layout:
        // characters 5 to 6 are the month and 8 to 9 are the day.
        String month = date.substring(5, 7);
        month = trimLeadingZero(month);
        String day = date.substring(8, 10);
        day = trimLeadingZero(day);
        return month + "月" + day + "日";
    }

    /**
     * Drops one leading zero, and only from a value longer than one character: 05 gives 5, 0 stays
     * 0, and 10 is unchanged.
     */
    public final String trimLeadingZero(@NonNull String value) {
        if (value.startsWith("0") && value.length() > 1) {
            return value.substring(1);
        }
        return value;
    }
}
