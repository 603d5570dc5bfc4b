/*
 * Shows a bottom-anchored dialog of wheel pickers for choosing either hour, minute and second or
 * only hour and minute, and returns the choice as colon-joined text. The caller passes a Bundle
 * through newInstance and registers a callback. onCreateView reads the mode flags from the Bundle,
 * inflates the layout for the orientation and fills the wheels, and onStart sizes and styles the
 * window. The item lists built during setup are kept in fields so that onClick can turn each
 * wheel's selected index back into its text.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action3;

public class TimePickDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Filled by whichever init method runs. onClick indexes these lists with the wheels' current
     * positions, so each list must stay in the same order as its wheel's adapter.
     */
    public ArrayList<String> hourItems;
    public ArrayList<String> minuteItems;
    public ArrayList<String> secondItems;
    public WheelView hourWheel;
    public WheelView commaWheel;
    public WheelView minuteWheel;
    public WheelView commaMinuteWheel;
    public WheelView secondWheel;
    public LinearLayout wheelTimeLayout;
    public boolean isLandscape;
    public boolean onlyHourMinute;
    /**
     * Receives the dialog, whether Complete was pressed, and the chosen time text, or null on
     * cancel.
     */
    public Action3<DialogFragment, Boolean, String> callback;

    public TimePickDialog() {
    }

    /**
     * The Bundle supplies the keys read in onCreateView and the init methods: is_land,
     * only_hour_minute, hour, minute, second, hours and minutes.
     */
    public static TimePickDialog newInstance(Bundle arguments) {
        TimePickDialog dialog = new TimePickDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        // Without a callback, neither button does anything, and the dialog is left open.
        if (null == callback) {
            return;
        }

        if (id == R.id.tv_cancel) {
            callback.call(this, false, null);
        } else if (id == R.id.tv_complete) {
            // Only the hour and minute wheels are read here, because the second wheel is hidden in
            // this mode. For indexes 9 and 5 the text is hourItems[9] + ":" + minuteItems[5].
            if (onlyHourMinute) {
                int selectHour = hourWheel.getCurrentItem();
                int selectMinute = minuteWheel.getCurrentItem();
                callback.call(this, true, hourItems.get(selectHour) + ":" + minuteItems.get(selectMinute));
            } else {
                int selectHour = hourWheel.getCurrentItem();
                int selectMinute = minuteWheel.getCurrentItem();
                int selectSecond = secondWheel.getCurrentItem();
                callback.call(this, true,
                        hourItems.get(selectHour) + ":" + minuteItems.get(selectMinute) + ":" + secondItems.get(selectSecond));
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The flags must be read first, because getAnimationStyle and getLayoutResId below both
        // depend on isLandscape.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isLandscape = arguments.getBoolean("is_land", false);
            onlyHourMinute = arguments.getBoolean("only_hour_minute");
        }
        if (getDialog() != null) {
            int animationStyleResId = getAnimationStyle();
            getDialog().getWindow().setWindowAnimations(animationStyleResId);
            // requestWindowFeature takes effect only before content is set, so it runs here ahead
            // of the inflate.
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
        }

        View view = inflater.inflate(getLayoutResId(), container);
        // Each init method expects getArguments() to be non-null and throws a NullPointerException
        // otherwise. With the hour-and-minute mode, the hours and minutes arrays must also be
        // present.
        if (onlyHourMinute) {
            initHourMinuteWheels(view);
        } else {
            initTimeWheels(view);
        }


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
        // Dismiss events go to this fragment, which as a DialogFragment implements the dismiss
        // listener.
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.BOTTOM);
        if (isLandscape) {
            // From API 30 on, the status and navigation bars are hidden through the insets
            // controller. Older versions fall back to the fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
                window.getInsetsController().hide(WindowInsets.Type.navigationBars());


            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The window fills the screen and has a transparent background, so only the inflated
        // layout is visible, placed by its own gravity at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final int getLayoutResId() {

        return isLandscape ? R.layout.dialog_time_pick_land : R.layout.dialog_time_pick;
    }

    public final int getAnimationStyle() {


        return isLandscape ? R.style.DialogRightLeft : R.style.DialogBottomUp;
    }

    /**
     * Builds five wheels: hour (0 to 23), colon, minute (0 to 59), colon and second (0 to 59),
     * with 40dp side padding. A missing hour, minute or second key reads as 0 and selects the
     * first item.
     */
    public final void initTimeWheels(View view) {
        Bundle arguments = getArguments();

        int hour = arguments.getInt("hour");
        int min = arguments.getInt("minute");
        int second = arguments.getInt("second");

        hourWheel = view.findViewById(R.id.wv_hour);
        commaWheel = view.findViewById(R.id.wv_comma);
        minuteWheel = view.findViewById(R.id.wv_min);
        commaMinuteWheel = view.findViewById(R.id.wv_comma_min);
        secondWheel = view.findViewById(R.id.wv_sec);
        wheelTimeLayout = view.findViewById(R.id.ll_wheel_time);
        wheelTimeLayout.setPadding(ScreenUtils.dp2px(40.0f), 0, ScreenUtils.dp2px(40.0f), 0);

        hourItems = new ArrayList<>(24);
        minuteItems = new ArrayList<>(60);
        ArrayList<String> commaItems = new ArrayList<>(1);
        secondItems = new ArrayList<>(60);

        for (int i = 0; i < 24; i++) {
            hourItems.add(DateUtil.padTwoDigits(i));
        }

        for (int i = 0; i < 60; i++) {
            minuteItems.add(DateUtil.padTwoDigits(i));
        }

        for (int i = 0; i < 60; i++) {
            secondItems.add(DateUtil.padTwoDigits(i));
        }

        commaItems.add(":");


        // Non-cyclic wheels stop at the first and last item instead of wrapping from 59 back to
        // 00.
        hourWheel.setCyclic(false);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourItems));

        commaWheel.setCyclic(false);
        commaWheel.setAdapter(new ArrayWheelAdapter<>(commaItems));

        minuteWheel.setCyclic(false);
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteItems));

        commaMinuteWheel.setCyclic(false);
        commaMinuteWheel.setAdapter(new ArrayWheelAdapter<>(commaItems));

        secondWheel.setCyclic(false);
        secondWheel.setAdapter(new ArrayWheelAdapter<>(secondItems));

        // setCurrentItem takes an index. Because each list starts at 0 and counts up by one, the
        // value and the index are the same here, so hour 14 selects index 14.
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(min);
        secondWheel.setCurrentItem(second);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * Shows only hour, colon and minute, with wider 72dp padding. The wheels offer exactly the
     * values in the hours and minutes arrays, in array order, so an hours array of {8, 12, 18}
     * gives three hour items.
     */
    public final void initHourMinuteWheels(View view) {
        Bundle arguments = getArguments();

        int[] hours = arguments.getIntArray("hours");
        int[] minutes = arguments.getIntArray("minutes");
        int hourRightNow = Calendar.getInstance().get(Calendar.HOUR);

        hourWheel = view.findViewById(R.id.wv_hour);
        commaWheel = view.findViewById(R.id.wv_comma);
        minuteWheel = view.findViewById(R.id.wv_min);
        commaMinuteWheel = view.findViewById(R.id.wv_comma_min);
        secondWheel = view.findViewById(R.id.wv_sec);
        wheelTimeLayout = view.findViewById(R.id.ll_wheel_time);
        wheelTimeLayout.setPadding(ScreenUtils.dp2px(72.0f), 0, ScreenUtils.dp2px(72.0f), 0);

        // Hiding these two wheels means onClick must not read secondWheel in this mode.
        commaMinuteWheel.setVisibility(View.GONE);
        secondWheel.setVisibility(View.GONE);

        hourItems = new ArrayList<>(hours.length);
        minuteItems = new ArrayList<>(minutes.length);
        List<String> commaItems = new ArrayList<>(1);

        // hourRightNow is turned into the index of the current hour when it is listed
        for (int i = 0; i < hours.length; i++) {
            int hour = hours[i];
            if (hourRightNow == hour) {
                hourRightNow = i;

            }
            hourItems.add(DateUtil.padTwoDigits(hour));
        }

        for (int i : minutes) {
            minuteItems.add(DateUtil.padTwoDigits(i));
        }

        commaItems.add(":");

        hourWheel.setCyclic(false);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourItems));

        minuteWheel.setCyclic(false);
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteItems));

        commaWheel.setCyclic(false);
        commaWheel.setAdapter(new ArrayWheelAdapter<>(commaItems));

        // Unlike initTimeWheels, these are indexes into the hours and minutes arrays, not clock
        // values. With hours {8, 12, 18}, an hour argument of 1 selects the item built from 12.
        int hour = arguments.getInt("hour");
        int min = arguments.getInt("minute");
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(min);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * Must be set before the user presses a button, or onClick ignores the press.
     */
    public void setCallback(Action3<DialogFragment, Boolean, String> callback) {
        this.callback = callback;
    }
}
