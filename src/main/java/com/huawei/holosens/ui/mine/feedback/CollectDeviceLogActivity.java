/*
 * Lets the user switch device log collection on or off and pick a collection window as a duration
 * plus a start time. Every choice is kept in LocalStore so it outlives the screen. onCreate sets
 * the toolbar and creates endTimeUtil, then initViews reads the intent extras, applies the stored
 * switch state, binds the rows and calls restoreState and updateNotice. Clicks pass through
 * onClick and checkSingleClick to handleClick, which opens DurationPickDialog or
 * DateTimePickDialog. The dialog callbacks update the rows and stored values, then refresh the
 * notice. Shown times go through formatTime relative to enterTime.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 采集设备日志页面
 */
public class CollectDeviceLogActivity extends BaseActivity {
    // Join point of onClick, used by the woven single-click advice
    public static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Captured once when the activity is constructed. It serves as the reference time for every
     * formatted time and every derived start time on this screen.
     */
    public final String enterTime = DateUtil.getCurrentDateTime();
    /**
     * Holds the duration and start-time rows. It is made visible only while the switch is on, and
     * only for NVR types or models starting with "E".
     */
    public LinearLayout attributeLayout;
    public OptionItemView switchView;
    public OptionItemView durationView;
    public OptionItemView startTimeView;
    public TextView noticeView;
    /**
     * Derives start and end strings from a base time and a duration string. Created in onCreate
     * before initViews needs it.
     */
    public UtilForEndTime endTimeUtil;
    /**
     * Both deviceType and deviceModel come from the intent extras "device_type" and
     * "device_model", and either may be null.
     */
    public String deviceType;
    public String deviceModel;

    /**
     * Builds the static join point for onClick(View); the static initializer runs it so it exists
     * before any click.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("CollectDeviceLogActivity.java", CollectDeviceLogActivity.class);
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.feedback.CollectDeviceLogActivity", "android.view.View", "view", "", "void"), 93);
    }

    static {
        initJoinPoints();
    }

    /**
     * The dialog is dismissed in every case. Only a confirmed pick updates the row, is stored
     * under collect_device_log_duration, and triggers a refresh of the start-time row and the
     * notice.
     */
    private void onDurationPicked(DialogFragment dialog, Boolean confirm, String pickedString) {
        dialog.dismiss();
        if (confirm) {
            this.durationView.setContent(pickedString);
            LocalStore.INSTANCE.putString("collect_device_log_duration", pickedString);
            // Redraws the start-time row from the stored start time, formatted against enterTime.
            this.startTimeView.setContent(formatTime(LocalStore.INSTANCE.getString("collect_device_log_start_time"), this.enterTime));
            updateNotice();
        }
    }

    /**
     * The dialog is dismissed in every case. After a confirmed pick, the row shows the picked
     * string, and the stored end time is recomputed from the stored start time plus the current
     * duration.
     */
    private void onStartTimePicked(DialogFragment dialog, Boolean confirm, String pickedString) {
        dialog.dismiss();
        if (confirm) {
            this.startTimeView.setContent(pickedString);
            LocalStore store = LocalStore.INSTANCE;
            String startTime = store.getString("collect_device_log_start_time");
            String duration = this.durationView.getContent();
            store.putString("collect_device_log_end_time", this.endTimeUtil.formatTimeAfter(startTime, duration));
            // Records that a start time was chosen. restoreState resets this flag to false each
            // time the views are set up.
            store.putBoolean("selected_start_time_before_duration", true);
            updateNotice();
        }
    }

    /**
     * Back finishes the screen, the switch row toggles collection, and the start-time and duration
     * rows open their pickers. Any other id is only logged.
     */
    public static final void handleClick(CollectDeviceLogActivity collectDeviceLogActivity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            collectDeviceLogActivity.finish();
        } else if (id == R.id.oiv_collect_switch) {
            collectDeviceLogActivity.toggleCollectSwitch();
        } else if (id == R.id.oiv_start_time) {
            collectDeviceLogActivity.showStartTimePicker();
        } else if (id != R.id.oiv_duration) {
            Timber.d("Unexpected position clicked");
        } else {
            collectDeviceLogActivity.showDurationPicker();
        }
    }

    // Runs the click only when it is not a repeated click within the SingleClick interval
    public static final void checkSingleClick(CollectDeviceLogActivity collectDeviceLogActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View argument as the click target; without one, the click is dropped
        // silently.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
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
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default interval used when onClick lacks SingleClick, as the one shown here does.
            long interval = 1000;
            Class cls = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    // Only when forwarding is allowed is the declaring class handed to the repeat
                    // check.
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // A null method or an IgnoreClick annotation runs the handler without the repeat
            // check.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    handleClick(collectDeviceLogActivity, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Handler failures are rethrown as IllegalStateException carrying the stack
                    // trace text.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else if (!SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                try {
                    handleClick(collectDeviceLogActivity, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                // Repeat clicks inside the interval are swallowed with a debug log.
                Timber.d("isFastDoubleClick");
            }
        }
    }

    /**
     * Seeds the picker with the duration currently shown and with enterTime. The empty tag is
     * passed to show, and the result comes back through onDurationPicked.
     */
    public final void showDurationPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("initDuration", this.durationView.getContent());
        bundle.putString("enterTime", this.enterTime);
        DurationPickDialog durationDialog = DurationPickDialog.newInstance(bundle);
        durationDialog.setOnResultCallback((dialog, confirm, pickedString) -> onDurationPicked(dialog, confirm, pickedString));
        durationDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The notice uses the start-time row content and the stored end time, formatted the same way.
     * An end time shorter than 16 characters renders as an empty string.
     */
    public final void updateNotice() {
        this.noticeView.setText(String.format(Locale.ROOT, "将采集%s-%s 的日志", this.startTimeView.getContent(), formatTime(LocalStore.INSTANCE.getString("collect_device_log_end_time"), this.enterTime)));
    }

    public final void showStartTimePicker() {
        Bundle bundle = new Bundle();
        // formatTime yields either the 今天 literal or "MM/dd", followed by " HH:mm". Item 1 of the
        // space-split result is therefore the HH:mm part that seeds defHour and defMinute.
        String endTime = StringUtils.getSplitItem(formatTime(this.endTimeUtil.formatTimeBefore(this.enterTime, this.durationView.getContent()), this.enterTime), " ", 1);
        // An empty formatTime result skips both defaults. A non-numeric part would make
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(endTime)) {
            String[] timeParts = endTime.split(":");
            if (timeParts.length != 0) {
                bundle.putInt("defHour", Integer.parseInt(timeParts[0]));
            }
            if (timeParts.length > 1) {
                bundle.putInt("defMinute", Integer.parseInt(timeParts[1]));
            }
        }
        // Content such as "MM/dd HH:mm" splits into day and time. Empty content still yields one
        // empty part, so currDay is put as an empty string and no current hour or minute is set.
        String[] dayTimeParts = this.startTimeView.getContent().split(" ");
        if (dayTimeParts.length != 0) {
            bundle.putString("currDay", dayTimeParts[0]);
        }
        if (dayTimeParts.length > 1) {
            String[] currentTimeParts = dayTimeParts[1].split(":");
            if (currentTimeParts.length != 0) {
                bundle.putInt("currHour", Integer.parseInt(currentTimeParts[0]));
            }
            if (currentTimeParts.length > 1) {
                bundle.putInt("currMinute", Integer.parseInt(currentTimeParts[1]));
            }
        }
        // The picked value comes back through onStartTimePicked.
        DateTimePickDialog dateTimeDialog = DateTimePickDialog.newInstance(bundle);
        dateTimeDialog.setOnResultCallback((dialog, confirm, pickedString) -> onStartTimePicked(dialog, confirm, pickedString));
        dateTimeDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClick(View view) {
        // Wraps the click with this activity as target and the view as argument, then sends it
        // through the single-click filter.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        checkSingleClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_device_log);
        initToolbar();
        // Must precede initViews, because restoreState inside it calls formatTimeBefore and
        // formatTimeAfter on this instance.
        this.endTimeUtil = new UtilForEndTime();
        initViews();
    }

    /**
     * Returns an empty string when targetTime has fewer than 16 characters or enterTime fewer than
     * 10. When the first ten characters match, it writes the 今天 literal; otherwise it writes
     * characters 5 to 10 with '-' turned into '/'. Characters 10 to 16 are appended last. For
     * example, "yyyy-MM-dd HH:mm:ss" on another day becomes "MM/dd HH:mm", and on the same day
     * becomes 今天 followed by " HH:mm".
     */
    public final String formatTime(String targetTime, String enterTime) {
        StringBuilder sb = new StringBuilder();
        if (targetTime.length() < 16 || enterTime.length() < 10) {
            return sb.toString();
        }
        if (targetTime.substring(0, 10).equals(enterTime.substring(0, 10))) {
            sb.append("今天");
        } else {
            sb.append(targetTime.substring(5, 10).replace("-", "/"));
        }
        return sb.append(targetTime.substring(10, 16)).toString();
    }

    /**
     * Resets the start-before-duration flag and restores the duration, defaulting to 10分钟. When no
     * start time is stored, it derives one from enterTime and stores it. It then shows the start
     * time and stores the end time as start plus duration.
     */
    public final void restoreState() {
        LocalStore.INSTANCE.putBoolean("selected_start_time_before_duration", false);
        String duration = LocalStore.INSTANCE.getString("collect_device_log_duration");
        if (StringUtils.isEmpty(duration)) {
            // Reached when nothing is stored, for example after initViews cleared the duration
            // because the switch was off.
            duration = "10分钟";
        }
        this.durationView.setContent(duration);
        LocalStore store = LocalStore.INSTANCE;
        String startTime = store.getString("collect_device_log_start_time");
        if (StringUtils.isEmpty(startTime)) {
            String content = this.durationView.getContent();
            // Reads the duration back from the row, so the value just set, including the default,
            // is the one used.
            startTime = this.endTimeUtil.formatTimeBefore(this.enterTime, content);
            store.putString("collect_device_log_start_time", startTime);
        }
        this.startTimeView.setContent(formatTime(startTime, this.enterTime));
        // The end time is start plus the shown duration.
        store.putString("collect_device_log_end_time", this.endTimeUtil.formatTimeAfter(startTime, duration));
    }

    public final void initToolbar() {
        getTopBarLayout().setTopBar(R.drawable.ic_login_back_normal, -1, R.string.collecting_device_logs, this);
    }

    public final void initViews() {
        // Must be read before the visibility checks below, which test deviceType and deviceModel.
        this.deviceType = getIntent().getStringExtra("device_type");
        this.deviceModel = getIntent().getStringExtra("device_model");
        this.switchView = (OptionItemView) findViewById(R.id.oiv_collect_switch);
        this.attributeLayout = (LinearLayout) findViewById(R.id.ll_collect_attribute);
        // With the switch on, the attribute rows are shown only for NVR types or "E" models;
        // otherwise their visibility is left as inflated. With it off, they are hidden and the
        // stored start time and duration are cleared, so restoreState falls back to defaults.
        if (LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false)) {
            this.switchView.setChecked(true);
            if (DeviceType.isNvr(this.deviceType) || (this.deviceModel != null && this.deviceModel.startsWith("E"))) {
                this.attributeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.switchView.setChecked(false);
            this.attributeLayout.setVisibility(View.GONE);
            LocalStore.INSTANCE.putString("collect_device_log_start_time", "");
            LocalStore.INSTANCE.putString("collect_device_log_duration", "");
        }
        this.switchView.setOnClickListener(this);
        this.durationView = (OptionItemView) findViewById(R.id.oiv_duration);
        this.durationView.setContentSize(16.0F);
        this.startTimeView = (OptionItemView) findViewById(R.id.oiv_start_time);
        this.durationView.setOnClickListener(this);
        this.startTimeView.setOnClickListener(this);
        this.startTimeView.setContentSize(16.0F);
        this.noticeView = (TextView) findViewById(R.id.tv_collect_notice);
        // Runs after both rows are found, since it writes both of them. updateNotice then reads
        // the start-time content it just set.
        restoreState();
        updateNotice();
    }

    /**
     * Flips and persists the switch. Unlike initViews, switching off here does not clear the
     * stored start time or duration.
     */
    public final void toggleCollectSwitch() {
        boolean isChecked = !this.switchView.isChecked();
        this.switchView.setChecked(isChecked);
        LocalStore.INSTANCE.putBoolean("collect_device_log_switch", isChecked);
        // For devices that are neither NVR nor "E" models, the attribute layout visibility is left
        // untouched.
        if (DeviceType.isNvr(this.deviceType) || (this.deviceModel != null && this.deviceModel.startsWith("E"))) {
            this.attributeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
