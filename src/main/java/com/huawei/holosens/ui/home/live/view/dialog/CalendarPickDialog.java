/*
 * Shows a month calendar in a dialog for picking a playback date, marks the days that have
 * recordings, and reports picks, month changes and dismissal through CallBack. newInstance packs
 * the date, orientation, source and calendar data into arguments. onCreateView reads them,
 * inflates a portrait or landscape layout, builds the title and navigation buttons, then the
 * calendar with its range, decorators and listeners, and finally marks recorded days. Button
 * clicks pass through onClick, then checkSingleClick, which drops fast repeats, then
 * dispatchClick. currentYear and currentMonth hold the shown page; the month listener updates
 * them, and refreshNavigation, markRecordDates and isShowingCurrentMonth read them.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.widget.DateRuleDecorator;
import com.huawei.holosens.ui.home.widget.EventDecorator;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 日历日期选择dialog
 */
public class CalendarPickDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Rule codes handed to DateRuleDecorator by addDecorator; any other int is ignored there.
     */
    public static final int HIGHLIGHT_ALL = 100;
    public static final int HIGHLIGHT_PRESENT = 101;
    public static final int HIGHLIGHT_FUTURE = 102;
    public static final int HIGHLIGHT_HIDE = 103;

    /**
     * Static description of onClick's execution, built once by the static initializer and reused
     * by every onClick call to create a join point for the click aspect.
     */
    public static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Rules queued by addDecorator; applyDecorators hands the whole list to the calendar view.
     */
    public final List<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * True caps the range at today (past dates only); false starts it at today (future only). The
     * range is built from it once in onCreateView, so set it before the dialog is shown.
     */
    public boolean useMinimumLimit = true;
    public CallBack callBack;
    public MaterialCalendarView calendarView;
    public TextView dateText;
    public View lastYearButton;
    public View lastMonthButton;
    public View nextMonthButton;
    public View nextYearButton;
    public View rootView;
    public CalendarDay initialDate;
    public int currentDay;
    /**
     * Year and month of the page on screen, seeded from the initial date. The month is zero-based
     * here: the title adds 1 for display and Calendar.set takes the value as is, so a stored 5 is
     * shown as 6.
     */
    public int currentYear;
    public int currentMonth;
    public DayViewDecorator dayDecorator;
    public EventDecorator eventDecorator;
    /**
     * Read from the "show_status_bar" argument with default false; newInstance does not write that
     * key.
     */
    public boolean showStatusBar;
    /**
     * 是否使用横屏模式
     */
    public boolean landscape;

    /**
     * Describes onClick (its declaring class, View parameter and void return) so a join point can
     * be made for it without woven code.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("CalendarPickDialog.java", CalendarPickDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog",
                        "android.view.View", "view", "", "void"), 389);
    }

    @Override
    public void onClick(View view) {
        // Wraps this dialog and the clicked view so checkSingleClick can read the argument and the
        // method signature.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        checkSingleClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 创建实例
     */
    public static CalendarPickDialog newInstance(PlayBackDate playBackDate, PbCalendarData pbCalendarData,
                                                 boolean isLandscape, int source) {
        // These keys are read back by getInitialDate, onCreateView and loadCalendarData.
        Bundle bundle = new Bundle();
        bundle.putInt("year", playBackDate.getYear());
        bundle.putInt("month", playBackDate.getMonth());
        bundle.putInt("day", playBackDate.getDay());
        bundle.putBoolean("is_land", isLandscape);
        bundle.putInt("source", source);
        bundle.putParcelable("data", pbCalendarData);
        CalendarPickDialog calendarPickDialog = new CalendarPickDialog();
        calendarPickDialog.setArguments(bundle);
        return calendarPickDialog;
    }

    /**
     * Routes a click that passed the repeat check by view id; each branch only moves the calendar
     * page, and the month listener then refreshes the title and buttons.
     */
    public static final void dispatchClick(CalendarPickDialog calendarPickDialog,
                                           View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.iv_last_year) {
            CalendarDay currentDate = calendarPickDialog.calendarView.getCurrentDate();
            Calendar calendar = Calendar.getInstance();
            // Same month and day one year earlier; Calendar.set takes the month zero-based, like
            // CalendarDay, so month 3 stays 3 while the year drops by one.
            calendar.set(currentDate.getYear() - 1, currentDate.getMonth(), currentDate.getDay());
            calendarPickDialog.calendarView.setCurrentDate(calendar);
        } else if (id == R.id.iv_last_month) {
            // Moves one month back; the calendar's minimum date, if set, limits how far it can go.
            calendarPickDialog.calendarView.goToPrevious();
        } else if (id == R.id.iv_next_month) {
            calendarPickDialog.calendarView.goToNext();
        } else if (id == R.id.iv_next_year) {
            // Moves forward a year only when the calendar view can go forward; otherwise the
            // click does nothing.
            if (calendarPickDialog.calendarView.canGoForward()) {
                CalendarDay currentDate = calendarPickDialog.calendarView.getCurrentDate();
                Calendar calendar = Calendar.getInstance();
                calendar.set(currentDate.getYear() + 1, currentDate.getMonth(), currentDate.getDay());
                calendarPickDialog.calendarView.setCurrentDate(calendar);
            }
        } else {
            // Any other id is only logged.
            Timber.d("unknown condition", new Object[0]);
        }
    }

    /**
     * 拦截快速重复点击，否则分发点击事件
     */
    public static final void checkSingleClick(CalendarPickDialog calendarPickDialog, View view, JoinPoint joinPoint,
                                              SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View argument; with none, nothing is dispatched.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Reads onClick's annotations. Without @SingleClick the interval defaults to 1000; with
        // it, the annotation's value is used and its declaring class is passed only when
        // forwarding is allowed, otherwise null.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick singleClick;
        long value;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            value = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // @IgnoreClick skips the repeat check, so every such click is dispatched.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            // A repeat inside the interval is swallowed and only logged.
            Timber.d("isFastDoubleClick", new Object[0]);
        } else {
            try {
                dispatchClick(calendarPickDialog, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any error from dispatching is rethrown unchecked, with the full stack trace as
                // the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 应用装饰器
     */
    public final void applyDecorators() {
        // Before the view is built there is nothing to decorate; queued rules stay in the list.
        if (calendarView == null) {
            return;
        }
        calendarView.addDecorators(decorators);
    }

    /**
     * 根据规则添加显示规则
     */
    public void addDecorator(@DecorateRule int rule) {
        // Each accepted rule adds a new decorator, so adding the same rule twice queues two
        // decorators.
        switch (rule) {
            case HIGHLIGHT_ALL:
            case HIGHLIGHT_PRESENT:
            case HIGHLIGHT_FUTURE:
            case HIGHLIGHT_HIDE:
                DateRuleDecorator decorator = new DateRuleDecorator(rule);
                decorators.add(decorator);
                break;
            default:
        }
    }

    /**
     * The landscape flag picks the layout; the touch handler in initialize relies on the calendar
     * sitting at the right edge in landscape and at the bottom otherwise.
     */
    public final int getLayoutResId() {
        if (landscape) {
            return R.layout.dialog_calendar_pick_land;
        } else {
            return R.layout.dialog_calendar_pick;
        }
    }

    /**
     * Window animation to match the side the dialog is anchored to in onStart.
     */
    public final int getThemeStyle() {
        if (landscape) {
            return R.style.DialogRightLeft;
        } else {
            return R.style.DialogBottomUp;
        }
    }

    public final void configureRange() {
        // With the minimum limit, the range ends at today and the present-day rule is
        // highlighted; otherwise it starts at today and the future rule is highlighted.
        // refreshNavigation disables the matching year and month buttons for the same two modes.
        if (useMinimumLimit) {
            // The edit is applied only on commit, so the week start, limit and month mode take
            // effect together.
            calendarView.state()
                    .edit()
                    .setFirstDayOfWeek(1)
                    .setMaximumDate(CalendarDay.today())
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
            addDecorator(HIGHLIGHT_PRESENT);
        } else {
            calendarView.state()
                    .edit()
                    .setFirstDayOfWeek(1)
                    .setMinimumDate(CalendarDay.today())
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
            addDecorator(HIGHLIGHT_FUTURE);
        }
    }

    /**
     * Without arguments no records are marked; a missing "source" reads as 0 and missing data is
     * ignored by markRecordDates.
     */
    public final void loadCalendarData() {
        if (getArguments() == null) {
            return;
        }
        PbCalendarData parcelable = getArguments().getParcelable("data");
        int source = getArguments().getInt("source", 0);
        markRecordDates(source, parcelable);
    }

    public final void setupCalendar() {
        calendarView = rootView.findViewById(R.id.mcv_picker);
        calendarView.setShowOtherDates(6);
        // Shifts the calendar horizontally by a dimension resource.
        calendarView.offsetLeftAndRight(getResources().getDimensionPixelSize(R.dimen.dp_26));
        // 设置选中后的背景色
        calendarView.setSelectionColor(ResUtils.getColor(R.color.colorAccent));
        // 设置头部文本样式
        calendarView.setHeaderTextAppearance(R.style.calender_title_text_style);
        // 设置周标签文本样式
        calendarView.setWeekDayTextAppearance(R.style.calender_week_day_text_style);
        // 设置标题格式
        calendarView.setTitleFormatter(
                new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        // 设置周标签格式
        calendarView.setWeekDayFormatter(
                new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Shows and selects the date passed in, so the dialog opens on that month with the day
        // marked.
        calendarView.setCurrentDate(initialDate);
        calendarView.setSelectedDate(initialDate);
        // The built-in header is hidden; setupViews supplies its own title and year and month
        // buttons.
        calendarView.setTopbarVisible(false);
        calendarView.setPagingEnabled(true);
        // Order sets the queue: the range rule from configureRange first, then ALL and HIDE, and
        // applyDecorators pushes all three at once.
        configureRange();
        addDecorator(HIGHLIGHT_ALL);
        addDecorator(HIGHLIGHT_HIDE);
        applyDecorators();

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                                       boolean selected) {
                // Rebuilds the date from its year, month and day before passing it on.
                CalendarDay day = CalendarDay.from(date.getYear(), date.getMonth(), date.getDay());
                if (callBack != null) {
                    callBack.onDateSelected(day);
                }
                // Any tap on a day closes the dialog, which also fires CallBack.onDismiss through
                // onDismiss.
                CalendarPickDialog.this.dismiss();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // The fields are updated first because refreshNavigation, and later
                // markRecordDates, read them.
                currentYear = date.getYear();
                currentMonth = date.getMonth();
                dateText.setText(
                        getString(R.string.str_date_title, currentYear, currentMonth + 1));
                refreshNavigation();
                // Tells the caller the page changed, which lets it load that month's data and pass
                // it back through refreshRecords.
                notifyDateSelected(CalendarDay.from(currentYear, currentMonth, currentDay));
            }
        });
    }

    /**
     * Needs currentYear and currentMonth already set for the title; the buttons must exist before
     * refreshNavigation and before the month listener uses dateText.
     */
    public final void setupViews() {
        lastYearButton = rootView.findViewById(R.id.iv_last_year);
        lastMonthButton = rootView.findViewById(R.id.iv_last_month);
        nextMonthButton = rootView.findViewById(R.id.iv_next_month);
        nextYearButton = rootView.findViewById(R.id.iv_next_year);
        dateText = rootView.findViewById(R.id.tv_date);
        dateText.setText(getString(R.string.str_date_title, currentYear, currentMonth + 1));

        lastYearButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        nextYearButton.setOnClickListener(this);

        refreshNavigation();
    }

    public final void initialize() {
        // The initial date is read before any view is built, since both setupViews and
        // setupCalendar use it.
        initialDate = getInitialDate();
        currentYear = initialDate.getYear();
        currentMonth = initialDate.getMonth();
        setupViews();
        setupCalendar();

        // 触摸日历以外的区域时消费事件，抬起时关闭弹窗
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    if (landscape) {
                        if (motionEvent.getRawX() < ScreenUtils.getScreenSize()
                                - calendarView.getWidth()) {
                            return true;
                        }
                    } else {
                        if (motionEvent.getRawY() < ScreenUtils.getScreenSize()
                                - calendarView.getHeight()) {
                            return true;
                        }
                    }
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    if (landscape) {
                        if (motionEvent.getRawX() < ScreenUtils.getScreenSize()
                                - calendarView.getWidth()) {
                            dismiss();
                            return true;
                        }
                    } else {
                        if (motionEvent.getRawY() < ScreenUtils.getScreenSize()
                                - calendarView.getHeight()) {
                            dismiss();
                            return true;
                        }
                    }
                } else {
                    // Moves and other actions are only logged and not consumed.
                    Timber.d("unknown condition", new Object[0]);
                }
                return false;
            }
        });
    }

    /**
     * Reads the three ints written by newInstance; a missing key gives 0.
     */
    public final CalendarDay getInitialDate() {
        Bundle arguments = getArguments();
        return CalendarDay.from(arguments.getInt("year"), arguments.getInt("month"), arguments.getInt("day"));
    }

    /**
     * Removes only these two decorators; the rule decorators from the list stay attached.
     */
    public final void removeDecorators() {
        if (dayDecorator != null) {
            calendarView.removeDecorator(dayDecorator);
        }
        if (eventDecorator != null) {
            calendarView.removeDecorator(eventDecorator);
        }
    }

    /**
     * Forwards to CallBack.onMonthChanged; nothing happens when no callback is set.
     */
    public final void notifyDateSelected(CalendarDay day) {
        if (callBack != null) {
            callBack.onMonthChanged(day);
        }
    }

    /**
     * 刷新已录制日期的标记
     */
    public void refreshRecords(int source, PbCalendarData pbCalendarData) {
        markRecordDates(source, pbCalendarData);
    }

    /**
     * 判断是否显示的是当前月份
     */
    public final boolean isShowingCurrentMonth() {
        // True when the calendar's page matches the year and month held in the fields, which are
        // the ones markRecordDates scans.
        CalendarDay currentDate = calendarView.getCurrentDate();
        return currentDate.getYear() == currentYear && currentDate.getMonth() == currentMonth;
    }

    /**
     * 设置可选日期范围的限制方式
     */
    public void setUseMinimumLimit(boolean useMinimumLimit) {
        this.useMinimumLimit = useMinimumLimit;
    }

    /**
     * 设置回调
     */
    public CalendarPickDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * 标记已录制日期
     */
    public final void markRecordDates(int source, PbCalendarData pbCalendarData) {
        if (pbCalendarData == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        HashSet<CalendarDay> hashSet = new HashSet<>();
        Timber.d("calendar source : %s, year %s, month : %s", source, currentYear, currentMonth);
        for (int day = 1; day < 32; day++) {
            if (pbCalendarData.hasRecord(source, currentYear, currentMonth, day)) {
                sb.append(currentYear);
                sb.append("-");
                sb.append(currentMonth);
                sb.append("-");
                sb.append(day);
                sb.append(", ");
                hashSet.add(CalendarDay.from(currentYear, currentMonth, day));
            }
        }
        Timber.d("calendar dialog %s", sb.toString());
        // The old marker is removed first, so marks from a previous month or data set do not
        // linger even when nothing new is added.
        if (eventDecorator != null) {
            calendarView.removeDecorator(eventDecorator);
            eventDecorator = null;
        }
        // Adds no decorator when no day has a record, or when the page has moved away from the
        // month that was scanned. Each call that passes this check replaces the EventDecorator.
        if (hashSet.isEmpty() || !isShowingCurrentMonth()) {
            return;
        }
        // One decorator draws a dot in a fixed colour under every day in the set.
        EventDecorator decorator = new EventDecorator(getResources().getColor(R.color.device_org_head_light), hashSet);
        eventDecorator = decorator;
        calendarView.addDecorator(decorator);
    }

    /**
     * 刷新导航按钮状态
     */
    public final void refreshNavigation() {
        // With the past-only range, the forward buttons are disabled while the page is in this
        // year or this month; with the future-only range, the backward ones are. With the
        // past-only range, a page in this year but an earlier month has next-year disabled and
        // next-month enabled.
        CalendarDay today = CalendarDay.today();
        boolean isToYear = currentYear == today.getYear();
        boolean isToMonth = currentYear == today.getYear() && currentMonth == today.getMonth();

        if (useMinimumLimit) {
            nextYearButton.setEnabled(!isToYear);
            nextMonthButton.setEnabled(!isToMonth);
        } else {
            lastYearButton.setEnabled(!isToYear);
            lastMonthButton.setEnabled(!isToMonth);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base view is ignored; this layout is inflated instead.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            landscape = getArguments().getBoolean("is_land");
            showStatusBar = getArguments().getBoolean("show_status_bar", false);

        }
        if (getDialog() != null) {
            // The animation is set before the window is shown, so it applies to the entry
            // animation.
            getDialog().getWindow().setWindowAnimations(getThemeStyle());
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(getLayoutResId(), container);
        // initialize creates calendarView, which loadCalendarData needs, so this order must hold.
        initialize();
        loadCalendarData();
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The callback is told first, then the decorators are taken off the calendar.
        super.onDismiss(dialog);
        if (callBack != null) {
            callBack.onDismiss();
        }
        // Only dayDecorator and eventDecorator are removed; neither is assigned here.
        // eventDecorator holds the record marker added by markRecordDates.
        removeDecorators();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // A touch outside the dialog's content cancels it, which ends in onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        // Registers this dialog as the dismiss listener, so onDismiss runs with its callback and
        // cleanup.
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Anchors the window to the right edge in landscape and to the bottom in portrait.
        window.setGravity(landscape ? Gravity.END : Gravity.BOTTOM);
        if (!showStatusBar) {
            // Android R and later hide the status bar through the insets controller; older
            // versions use the fullscreen flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // A full-screen window with a transparent background lets the dimmed area around the
        // calendar receive touches for the rootView handler.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Marks addDecorator's int parameter as one of the HIGHLIGHT_ rules; it declares no elements,
     * and the switch in addDecorator does the filtering.
     */
    public @interface DecorateRule {
    }

    /**
     * Caller hooks: onMonthChanged after paging, onDateSelected after a tap on a day (the dialog
     * then closes), and onDismiss when the dialog goes away.
     */
    public interface CallBack {
        void onMonthChanged(CalendarDay calendarDay);

        void onDateSelected(CalendarDay calendarDay);

        void onDismiss();
    }

    static {
        // Runs on class load, so clickJoinPoint is set before any onClick can use it.
        initJoinPoints();
    }
}
