/*
 * Shows a bottom-anchored picker for how long a log-collection window should last, offering only
 * durations that fit between the stored start time and enterTime. When the start-time-picked flag
 * in LocalStore is false, the list is built as if the start were 24 hours before enterTime. In
 * that case, confirming also recomputes the real start from enterTime and the chosen duration and
 * saves it. Every confirm saves an end time derived from the start and the duration under its own
 * key and passes the chosen label to onResultCallback; cancelling reports false with no text.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import rx.functions.Action3;

import timber.log.Timber;

/**
 * 持续时长弹窗
 */
public class DurationPickDialog extends DialogFragment implements View.OnClickListener {

    public Action3<DialogFragment, Boolean, String> onResultCallback;
    public WheelView durationWheel;
    /**
     * Labels run from longest to shortest; the wheel reports an index into this list.
     */
    public List<String> durationOptions;
    /**
     * Reference time in yyyy-MM-dd HH:mm:ss form, which the parsing in fillDurationOptions
     * expects.
     */
    public String enterTime;

    /**
     * The bundle supplies initDuration, the label to show first, and enterTime.
     */
    public static DurationPickDialog newInstance(Bundle args) {
        DurationPickDialog fragment = new DurationPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        // Requested before inflation, as window features must be.
        Objects.requireNonNull(getDialog()).requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
        View view = inflater.inflate(R.layout.dialog_duration_pick, container);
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
            int index = durationWheel.getCurrentItem();
            UtilForEndTime util = new UtilForEndTime();
            LocalStore store = LocalStore.INSTANCE;
            // The stored start is kept only when the user picked a start time first. Otherwise it
            // is recomputed by formatTimeBefore from enterTime and the chosen label, then stored.
            String startTime = store.getString("collect_device_log_start_time");
            if (!store.getBoolean("selected_start_time_before_duration", false)) {
                startTime = util.formatTimeBefore(enterTime, durationOptions.get(index));
                store.putString("collect_device_log_start_time", startTime);
            }
            // The end time is derived from whichever start time ended up in the store, so the
            // steps above must run first.
            store.putString("collect_device_log_end_time", util.formatTimeAfter(startTime, durationOptions.get(index)));
            onResultCallback.call(this, true, durationOptions.get(index));
        }
    }

    public final void bindViews(View view) {
        Bundle args = getArguments();
        String initDuration = args.getString("initDuration");
        // enterTime is assigned before fillDurationOptions runs, because that method parses it.
        enterTime = args.getString("enterTime");
        durationWheel = view.findViewById(R.id.wv_duration);
        LinearLayout durationContainer = view.findViewById(R.id.ll_duration);
        int horizontalPadding = ScreenUtils.dpToPx(40.0f);
        durationContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        durationOptions = new ArrayList<>();
        fillDurationOptions();
        durationWheel.setCyclic(false);
        durationWheel.setAdapter(new ArrayWheelAdapter<>(durationOptions));
        // Shows initDuration first; indexOf gives -1 when that label was not offered.
        int index = durationOptions.indexOf(initDuration);
        durationWheel.setCurrentItem(index);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    public void setOnResultCallback(Action3<DialogFragment, Boolean, String> onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    /**
     * Decides which labels to offer from the minutes between the start time and enterTime.
     */
    public final void fillDurationOptions() {
        String initStartTime = LocalStore.INSTANCE.getString("collect_device_log_start_time");
        boolean isBefore = LocalStore.INSTANCE.getBoolean("selected_start_time_before_duration", false);
        if (!isBefore) {
            // 用户没有重新选择开始时间，收集日志范围不超过24小时，根据当前时间算出开始时间range
            UtilForEndTime util = new UtilForEndTime();
            initStartTime = util.formatTimeBefore(enterTime, "24小时");
        }
        int maxSpaceMinutes = 1440;
        int minSpaceMinutes = 10;
        String format = "yyyy-MM-dd HH:mm:ss";

        DateFormat dateFormat = new SimpleDateFormat(format);
        // Stays 0 if either string fails to parse, which leaves the option list empty.
        long minutesBetween = 0; // 存储分钟之间的差值
        try {
            Date date1 = dateFormat.parse(enterTime);
            Date date2 = dateFormat.parse(initStartTime);

            // 计算两个日期之间的毫秒差
            long diffInMillis = Objects.requireNonNull(date1).getTime() - Objects.requireNonNull(date2).getTime();

            // 将毫秒差转换为分钟差
            minutesBetween = diffInMillis / (60 * 1000);

        } catch (ParseException e) {
            Timber.e(e);
        }

        // Each threshold met adds its label, so the list holds every duration no longer than the
        // gap, longest first. A gap of 200 minutes gives 3小时, 2小时, 1小时, 30分钟, 20分钟 and 10分钟. A gap
        // under 10 minutes, including a negative one, leaves the list empty.
        if (minutesBetween >= maxSpaceMinutes) {
            durationOptions.add("24小时");
        }
        if (minutesBetween >= 720) {
            durationOptions.add("12小时");
        }
        if (minutesBetween >= 360) {
            durationOptions.add("6小时");
        }
        if (minutesBetween >= 180) {
            durationOptions.add("3小时");
        }
        if (minutesBetween >= 120) {
            durationOptions.add("2小时");
        }
        if (minutesBetween >= 60) {
            durationOptions.add("1小时");
        }
        if (minutesBetween >= 30) {
            durationOptions.add("30分钟");
        }
        if (minutesBetween >= 20) {
            durationOptions.add("20分钟");
        }
        if (minutesBetween >= minSpaceMinutes) {
            durationOptions.add("10分钟");
        }
    }
}
