/*
 * Shows a wheel-based time picker as a dialog fragment and reports the chosen time through a
 * callback. In onCreateView, the argument bundle passed to newInstance picks the landscape or
 * portrait layout and animation. It also picks an hour-minute picker built from supplied hour and
 * minute arrays, or a full picker with 24 hours, 60 minutes and 60 seconds. Either setup fills the
 * string lists that onClick later indexes with the wheels' current positions to build the result
 * text. If setCallback is never called, taps on either button do nothing.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action3;

/**
 * Each field is filled during onCreateView, so onClick relies on the view having been created
 * first.
 */
public class TimePickDialog extends DialogFragment implements View.OnClickListener {
    private WheelView wvHour;
    private WheelView wvComma;
    private WheelView wvMin;
    private WheelView wvCommaMin;
    private WheelView wvSec;
    private LinearLayout llWheelTime;
    /**
     * Display strings for each wheel row; a wheel's current position indexes straight into the
     * matching list.
     */
    private ArrayList<String> mHours;
    private ArrayList<String> mMinutes;
    private ArrayList<String> mSeconds;
    private boolean mIsLand;
    /**
     * Set once in onCreateView; it chooses both the setup path and which string onClick builds.
     */
    private boolean mOnlyHourAndMin;
    /**
     * Receives this dialog, true for complete or false for cancel, and the time text or null.
     */
    private Action3<DialogFragment, Boolean, String> mCallback;

    /**
     * Keys read from args are "is_land", "only_hour_minute", "hour", "minute", "second", plus the
     * "hours" and "minutes" int arrays in hour-minute mode.
     */
    public static TimePickDialog newInstance(Bundle args) {
        TimePickDialog fragment = new TimePickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (mCallback != null) {
                // Cancel sends false with no text and leaves closing the dialog to the callback.
                mCallback.call(this, false, null);
            }
        } else if (id == R.id.tv_complete) {
            // mSeconds is never filled in this mode, so only the hour and minute wheels are read
            // here.
            if (mOnlyHourAndMin) {
                int hour = wvHour.getCurrentItem();
                int min = wvMin.getCurrentItem();
                if (mCallback != null) {
                    // With hours {8, 9, 10} and minutes {0, 30}, wheel positions 2 and 1 give
                    // formatIndex(10) + ":" + formatIndex(30).
                    mCallback.call(this, true, mHours.get(hour) + ":" + mMinutes.get(min));
                }
            } else {
                int hour = wvHour.getCurrentItem();
                int min = wvMin.getCurrentItem();
                int sec = wvSec.getCurrentItem();
                if (mCallback != null) {
                    mCallback.call(this, true, mHours.get(hour) + ":" + mMinutes.get(min) + ":" + mSeconds.get(sec));
                }
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void initHourMinView(View v) {
        // Bundle.getIntArray returns null for a missing key, so both arrays must be supplied or
        // the loops below throw.
        int[] hours = getArguments().getIntArray("hours");
        int[] minutes = getArguments().getIntArray("minutes");
        int currentHour = Calendar.getInstance().get(Calendar.HOUR);
        wvHour = v.findViewById(R.id.wv_hour);
        wvComma = v.findViewById(R.id.wv_comma);
        wvMin = v.findViewById(R.id.wv_min);
        wvCommaMin = v.findViewById(R.id.wv_comma_min);
        wvSec = v.findViewById(R.id.wv_sec);
        llWheelTime = v.findViewById(R.id.ll_wheel_time);
        // Wider side padding here because only two value wheels stay visible.
        llWheelTime.setPadding(ScreenUtils.dip2px(72), 0, ScreenUtils.dip2px(72), 0);

        // Only hours and minutes are shown, so the second separator and the seconds wheel are
        // hidden.
        wvCommaMin.setVisibility(View.GONE);
        wvSec.setVisibility(View.GONE);

        mHours = new ArrayList<>(hours.length);
        mMinutes = new ArrayList<>(minutes.length);

        List<String> commas = new ArrayList<>(1);

        for (int i = 0; i < hours.length; i++) {
            if (currentHour == hours[i]) {
                currentHour = i;
            }

            mHours.add(DateUtil.formatIndex(hours[i]));
        }

        for (int minute : minutes) {
            mMinutes.add(DateUtil.formatIndex(minute));
        }

        commas.add(":");

        wvHour.setCyclic(false);
        wvHour.setAdapter(new ArrayWheelAdapter<>(mHours));
        wvMin.setCyclic(false);
        wvMin.setAdapter(new ArrayWheelAdapter<>(mMinutes));
        wvComma.setCyclic(false);
        wvComma.setAdapter(new ArrayWheelAdapter<>(commas));

        // These are wheel positions within the supplied arrays, not clock values; position 1 in
        // {8, 9, 10} selects 9.
        int hour = getArguments().getInt("hour");
        int min = getArguments().getInt("minute");

        wvHour.setCurrentItem(hour);
        wvMin.setCurrentItem(min);

        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @SuppressWarnings("SameParameterValue")
    private void initHourMinSecView(View v) {
        Bundle arguments = getArguments();
        int hour = arguments.getInt("hour");
        int min = arguments.getInt("minute");
        int sec = arguments.getInt("second");
        wvHour = v.findViewById(R.id.wv_hour);
        wvComma = v.findViewById(R.id.wv_comma);
        wvMin = v.findViewById(R.id.wv_min);
        wvCommaMin = v.findViewById(R.id.wv_comma_min);
        wvSec = v.findViewById(R.id.wv_sec);
        llWheelTime = v.findViewById(R.id.ll_wheel_time);
        llWheelTime.setPadding(ScreenUtils.dip2px(40), 0, ScreenUtils.dip2px(40), 0);

        // Lists start at zero, so in this mode a position equals its value; an "hour" of 14
        // selects 14.
        mHours = new ArrayList<>(24);
        mMinutes = new ArrayList<>(60);

        List<String> commas = new ArrayList<>(1);
        mSeconds = new ArrayList<>(60);

        for (int i = 0; i < 24; i++) {
            mHours.add(DateUtil.formatIndex(i));
        }

        for (int i = 0; i < 60; i++) {
            mMinutes.add(DateUtil.formatIndex(i));
        }

        for (int i = 0; i < 60; i++) {
            mSeconds.add(DateUtil.formatIndex(i));
        }

        commas.add(":");

        wvHour.setCyclic(false);
        wvHour.setAdapter(new ArrayWheelAdapter<>(mHours));
        wvComma.setCyclic(false);
        wvComma.setAdapter(new ArrayWheelAdapter<>(commas));
        wvMin.setCyclic(false);
        wvMin.setAdapter(new ArrayWheelAdapter<>(mMinutes));
        wvCommaMin.setCyclic(false);
        // Both separator wheels use the same one-item list, each showing a fixed ":".
        wvCommaMin.setAdapter(new ArrayWheelAdapter<>(commas));
        wvSec.setCyclic(false);
        wvSec.setAdapter(new ArrayWheelAdapter<>(mSeconds));

        wvHour.setCurrentItem(hour);
        wvMin.setCurrentItem(min);
        wvSec.setCurrentItem(sec);

        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //去掉标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle arguments = getArguments();
        // mIsLand must be set before the two helpers below read it to choose the animation and the
        // layout.
        mIsLand = getArguments().getBoolean("is_land", false);
        int windowAnimation = getWindowAnimation();
        int layoutResId = getLayoutResId();
        getDialog().getWindow().setWindowAnimations(windowAnimation);
        View rootView = inflater.inflate(layoutResId, container);
        // A missing key reads as false, so the full hour-minute-second picker is the default.
        mOnlyHourAndMin = arguments.getBoolean("only_hour_minute");
        if (mOnlyHourAndMin) {
            initHourMinView(rootView);
        } else {
            initHourMinSecView(rootView);
        }
        return rootView;
    }

    private int getWindowAnimation() {
        return mIsLand ? R.style.DialogRightLeft : R.style.DialogBottomUp;
    }

    private int getLayoutResId() {
        return mIsLand ? R.layout.dialog_time_pick_land : R.layout.dialog_time_pick;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Registering this fragment as the dismiss listener lets DialogFragment handle a dismiss
        // caused by a tap outside.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        if (mIsLand) {
            // On API level R and above the status and navigation bars are hidden through the
            // insets controller; older versions fall back to the full-screen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
                window.getInsetsController().hide(WindowInsets.Type.navigationBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The window fills the screen and its background is transparent, so the inflated layout
        // alone decides what is drawn and where.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(Action3<DialogFragment, Boolean, String> callback) {
        mCallback = callback;
    }
}
