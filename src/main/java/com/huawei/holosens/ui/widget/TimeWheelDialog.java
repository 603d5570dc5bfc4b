/*
 * Shows a dialog anchored to the bottom of the screen that lets the user pick an hour and a minute
 * on two wheels and reports the choice as one int. onCreate sets the layout and binds the buttons
 * and wheels, so the value lists exist only after the dialog is first shown; showWithTime
 * therefore shows first and then positions the wheels. Button clicks pass SingleClickAspect's
 * fast-double-click check into dispatchClick. There, finish turns the selected "HH:MM:00" text
 * into an int with DateUtil.timeToSeconds for the DialogListener, while cancel only dismisses. In
 * 24-hour mode, picking the extra last hour limits the minute wheel to "00".
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class TimeWheelDialog extends Dialog implements View.OnClickListener {
    /**
     * Static description of onClick's execution, built once in ajc$preClinit and reused by onClick
     * for each click's join point.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public TextView cancelButton;
    public WheelView colonWheel;
    public DialogListener dialogListener;
    public TextView finishButton;
    public WheelView hourWheel;
    public List<String> hourValues;
    /**
     * When true, the hour wheel gets a final "24" entry; when false, hours run from 00 to 23.
     */
    public boolean is24Hours;
    public WheelView minuteWheel;
    public List<String> minuteValues;

    public interface DialogListener {
        /**
         * Receives DateUtil.timeToSeconds applied to the chosen "HH:MM:00" text.
         */
        void onTimeSelected(int time);
    }

    static {
        ajc$preClinit();
    }

    public TimeWheelDialog(@NonNull Context context, boolean is24Hours, @NonNull DialogListener dialogListener) {
        super(context, R.style.TipDialog);
        this.dialogListener = dialogListener;
        this.is24Hours = is24Hours;
    }

    @SuppressLint({"ResourceType"})
    public final void confirmSelection() {
        // Indexes map back into hourValues and minuteValues. When the minute wheel holds the
        // single "00" list, index 0 still reads "00" from minuteValues, so the result matches.
        // Example: hour index 9 and minute index 30 give "09:30:00".
        int hourIndex = this.hourWheel.getCurrentItem();
        int minuteIndex = this.minuteWheel.getCurrentItem();
        String hour = this.hourValues.get(hourIndex);
        String minute = this.minuteValues.get(minuteIndex);
        this.dialogListener.onTimeSelected(DateUtil.timeToSeconds(hour + ":" + minute + ":00"));
        dismissIfShowing();
    }

    public final void initWheels() {
        this.hourWheel = (WheelView) findViewById(R.id.time_wheel_hour);
        this.minuteWheel = (WheelView) findViewById(R.id.time_wheel_min);
        this.colonWheel = (WheelView) findViewById(R.id.empty_wheel);
        this.hourValues = new ArrayList();
        // 24-hour mode yields 25 entries, 00 to 24; otherwise there are 24 entries, 00 to 23.
        // Values below 10 get a leading zero, so 7 becomes "07".
        for (int i = 0; i <= (this.is24Hours ? 24 : 23); i++) {
            this.hourValues.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        this.hourWheel.isCenterLabel(true);
        this.hourWheel.setAdapter(new ArrayWheelAdapter(this.hourValues));
        this.hourWheel.setCyclic(false);
        this.hourWheel.setLabel("");
        this.hourWheel.isCenterLabel(false);
        this.hourWheel.setGravity(Gravity.CENTER);
        this.hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override // com.contrarywind.listener.OnItemSelectedListener
            public void onItemSelected(int index) {
                // In 24-hour mode the last hour entry only allows "00" minutes.
                if (TimeWheelDialog.this.is24Hours && index == TimeWheelDialog.this.hourValues.size() - 1) {
                    ArrayList zeroMinutes = new ArrayList();
                    zeroMinutes.add("00");
                    TimeWheelDialog.this.minuteWheel.setAdapter(new ArrayWheelAdapter(zeroMinutes));
                    TimeWheelDialog.this.minuteWheel.setCurrentItem(0);
                } else if (TimeWheelDialog.this.minuteWheel.getAdapter().getItemsCount() == 1) {
                    TimeWheelDialog.this.minuteWheel.setAdapter(new ArrayWheelAdapter(TimeWheelDialog.this.minuteValues));
                }
            }
        });
        // A single fixed ":" entry shown between the hour and minute wheels.
        ArrayList separator = new ArrayList();
        separator.add(":");
        this.colonWheel.setAdapter(new ArrayWheelAdapter(separator));
        this.colonWheel.setCyclic(false);
        this.colonWheel.setGravity(Gravity.CENTER);
        this.colonWheel.isCenterLabel(false);
        this.minuteValues = new ArrayList();
        // Sixty entries, 00 to 59, zero-padded like the hours.
        for (int minute = 0; minute <= 59; minute++) {
            this.minuteValues.add(minute < 10 ? "0" + minute : String.valueOf(minute));
        }
        this.minuteWheel.setAdapter(new ArrayWheelAdapter(this.minuteValues));
        this.minuteWheel.setCyclic(false);
        this.minuteWheel.setGravity(Gravity.CENTER);
        this.minuteWheel.isCenterLabel(false);
        this.minuteWheel.setLabel("");
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("TimeWheelDialog.java", TimeWheelDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.TimeWheelDialog", "android.view.View", "v", "", "void"), 164);
    }

    /**
     * Runs from onCreate after setContentView, because findViewById needs the inflated layout.
     */
    public final void bindViews() {
        this.finishButton = (TextView) findViewById(R.id.btn_time_finish);
        this.cancelButton = (TextView) findViewById(R.id.btn_time_cancel);
        this.finishButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        initWheels();
    }

    /**
     * Routes by view id: finish reports the time and dismisses, cancel only dismisses, and any
     * other id is just logged.
     */
    public static final void dispatchClick(TimeWheelDialog timeWheelDialog, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.btn_time_finish) {
            timeWheelDialog.confirmSelection();
        } else if (id != R.id.btn_time_cancel) {
            Timber.d("unknown condition");
        } else {
            timeWheelDialog.dismissIfShowing();
        }
    }

    // Runs the click handling unless the same view was clicked again within the configured interval.
    public static final void onClick_aroundBody2$advice(TimeWheelDialog timeWheelDialog, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Takes the first View among the join point's arguments; without one, the click is
        // ignored.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Class<?> cls = null;
            Method method = methodSignature.getMethod();
            // Interval passed to isFastDoubleClick when onClick has no SingleClick annotation.
            long value = 1000;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    value = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // Dispatch runs unconditionally when no method is found or it is marked IgnoreClick;
            // otherwise it runs only when isFastDoubleClick reports no recent click.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, value, cls)) {
                try {
                    dispatchClick(timeWheelDialog, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shared by both buttons, so it dismisses only a dialog that is currently showing.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override // android.app.Dialog
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override // android.view.View.OnClickListener
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody2$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_time_wheel);
        // Touching outside does not close the dialog; only the buttons do.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    @Override // android.app.Dialog
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a window, none of the styling below is applied.
        if (window == null) {
            return;
        }
        // Clears the translucent bar flags and lays content out behind the system bars with a
        // transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Anchors the content at the bottom and makes the window fill the screen in both
        // directions.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
    }

    public void showWithTime(int time) {
        // On the first call, show runs onCreate, which builds hourValues and minuteValues before
        // they are searched below.
        show();
        String formatElapsedMinutes = DateUtil.formatElapsedMinutes(time);
        int minuteIndex = 0;
        // Expects at least two colon-separated parts; with fewer, reading split[1] throws.
        String[] split = formatElapsedMinutes.split(":");
        String hour = split[0];
        String minute = split[1];
        int position = 0;
        int hourIndex = 0;
        // An hour not found in hourValues leaves index 0; the minute search below works the same
        // way.
        while (true) {
            if (position >= this.hourValues.size()) {
                break;
            } else if (this.hourValues.get(position).equals(hour)) {
                hourIndex = position;
                break;
            } else {
                position++;
            }
        }
        for (int i = 0; i < this.minuteValues.size(); i++) {
            if (this.minuteValues.get(i).equals(minute)) {
                minuteIndex = i;
                break;
            }
        }
        this.hourWheel.setCurrentItem(hourIndex);
        this.minuteWheel.setCurrentItem(minuteIndex);
        // Runs the hour listener for the preset hour, so for "24" in 24-hour mode the minute wheel
        // switches to the single "00" entry.
        this.hourWheel.onItemSelected();
    }
}
