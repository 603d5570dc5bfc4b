/*
 * Shows a month calendar in a full-screen transparent dialog for picking a playback day, anchored
 * at the bottom in portrait or at the end edge in landscape. newInstance packs the start date,
 * orientation, record source and a PbCalendarData into arguments. onCreateView reads the
 * orientation, inflates the layout, builds the calendar in initView and then marks days that have
 * records through setRecordMask. Choosing a day reports it through CallBack and dismisses the
 * dialog; paging to another month updates the title and asks the callback for record dates, which
 * resetRecordDates can later draw. Clicks on the four arrow buttons pass through a tracking step
 * and a double-click filter before onClickBody moves the calendar.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Dialog;
import android.graphics.Color;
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
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.widget.DateRuleDecorator;
import com.huawei.holosens.ui.home.widget.EventDecorator;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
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

public class CalendarPickDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Describes onClick(View) for the join points built in onClick. It is set once by the static
     * block, before any instance exists.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private MaterialCalendarView materialCalendarView;
    private TextView mTvDate;
    /**
     * Day component of the date sent to requestNewCalender when the page changes.
     */
    private int day;
    private CallBack mCallBack;
    private CalendarDay mSelectedDate;
    /**
     * Year and month of the displayed page, with the month on the same base as CalendarDay; the
     * title shows month + 1. setRecordMask and getDisplayingCalendarYearAndMonth read these, so
     * they must follow the page shown.
     */
    private int year;
    private int month;
    /**
     * Read only in initView: true caps the calendar at today, and false starts it at today. Change
     * it through setMaximumDateToday before the view is created.
     */
    private boolean today = true;
    private View ivLastYear;
    private View ivLastMonth;
    private View ivNextMonth;
    private View ivNextYear;
    /**
     * Set from the arguments in onCreateView, before the layout, animation and gravity are chosen
     * from it.
     */
    private boolean isLand;
    private View mRootView;
    /**
     * Extra decorators collected by addDecoratorRule. They are applied to the calendar each time
     * setRecordMask runs.
     */
    private List<DayViewDecorator> decoratorRules = new ArrayList<>();
    /**
     * Decorator marking the days with records. It is kept so the next setRecordMask can remove it
     * before adding a new one.
     */
    private EventDecorator eventDecorator;

    static {
        initJoinPoints();
    }

    /**
     * Everything goes into the fragment arguments, so a recreated fragment gets the same state.
     * The month is stored as PlayBackDate returns it and read back unchanged by getSelectedDate.
     */
    public static CalendarPickDialog newInstance(
            PlayBackDate playBackDate, PbCalendarData calendarData, boolean isLand, int source) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", playBackDate.getYear());
        bundle.putInt("month", playBackDate.getMonth());
        bundle.putInt("day", playBackDate.getDay());
        bundle.putBoolean("is_land", isLand);
        bundle.putInt("source", source);
        bundle.putParcelable("data", calendarData);
        CalendarPickDialog pickDialog = new CalendarPickDialog();
        pickDialog.setArguments(bundle);
        return pickDialog;
    }

    private static void initJoinPoints() {
        Factory factory =
                new Factory("CalendarPickDialog.java", CalendarPickDialog.class);
        onClickStaticPart =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1", "onClick", "com.huawei.holosens.ui.home.live.CalendarPickDialog", "android.view.View", "v", "", "void"),
                        314);
    }

    /**
     * Does nothing before onCreateView has found the calendar view. Rules added later are applied
     * on the next setRecordMask call.
     */
    private void addAllDecoratorRules() {
        if (materialCalendarView == null) {
            return;
        }
        materialCalendarView.addDecorators(decoratorRules);
    }

    /**
     * Both layouts must contain every id looked up in initView; otherwise findViewById returns
     * null and initView fails.
     */
    private int getLayoutResId() {
        if (isLand) {
            return R.layout.dialog_calendar_pick_land;
        }
        return R.layout.dialog_calendar_pick;
    }

    /**
     * Reads the date stored by newInstance, and missing keys read as 0. Without arguments,
     * getArguments() is null and this throws.
     */
    private CalendarDay getSelectedDate() {
        Bundle bundle = getArguments();
        int year = bundle.getInt("year");
        int month = bundle.getInt("month");
        int day = bundle.getInt("day");
        return CalendarDay.from(year, month, day);
    }

    /**
     * Paired with the END or BOTTOM gravity that onStart picks from the same flag.
     */
    private int getWindowAnimation() {
        if (isLand) {
            return R.style.DialogRightLeft;
        }
        return R.style.DialogBottomUp;
    }

    /**
     * Must run after initView, because setRecordMask needs the calendar view and the year and
     * month that initView sets. A missing source defaults to 0, and missing data leaves the
     * calendar unmarked.
     */
    private void initData() {
        PbCalendarData calendarData = getArguments().getParcelable("data");
        int source = getArguments().getInt("source", 0);
        setRecordMask(source, calendarData);
    }

    private void initView() {
        // Year and month start from the argument date, so the first setRecordMask and
        // sameYearAndMonth agree with the page set below.
        mSelectedDate = getSelectedDate();
        year = mSelectedDate.getYear();
        month = mSelectedDate.getMonth();
        materialCalendarView = mRootView.findViewById(R.id.mcv_picker);
        // This decorator is always added. Rules from addDecoratorRule are added later, by
        // setRecordMask.
        materialCalendarView.addDecorator(new DateRuleDecorator(100));
        ivLastYear = mRootView.findViewById(R.id.iv_last_year);
        ivLastMonth = mRootView.findViewById(R.id.iv_last_month);
        ivNextMonth = mRootView.findViewById(R.id.iv_next_month);
        ivNextYear = mRootView.findViewById(R.id.iv_next_year);
        mTvDate = mRootView.findViewById(R.id.tv_date);
        // The title shows month + 1, so a stored month of 4 is displayed as 5.
        mTvDate.setText(getString(R.string.str_date_title, year, month + 1));
        ivLastYear.setOnClickListener(this);
        ivLastMonth.setOnClickListener(this);
        ivNextMonth.setOnClickListener(this);
        ivNextYear.setOnClickListener(this);
        materialCalendarView.setShowOtherDates(2);
        materialCalendarView.offsetLeftAndRight(getResources().getDimensionPixelSize(R.dimen.dp_26));
        materialCalendarView.setSelectionColor(getResources().getColor(R.color.colorAccent));
        materialCalendarView.setHeaderTextAppearance(R.style.calender_title_text_style);
        materialCalendarView.setWeekDayTextAppearance(R.style.calender_week_day_text_style);
        materialCalendarView.setTitleFormatter(
                new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        materialCalendarView.setWeekDayFormatter(
                new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        materialCalendarView.setSelectionMode(1);
        // The page is moved to the argument date before that date is selected, so the first page
        // shown holds the selected day.
        materialCalendarView.setCurrentDate(mSelectedDate);
        materialCalendarView.setSelectedDate(mSelectedDate);
        materialCalendarView.setPagingEnabled(true);
        // With today true, the calendar's upper bound is set to the current day; otherwise the
        // current day is the lower bound instead.
        if (today) {
            materialCalendarView
                    .state()
                    .edit()
                    .setFirstDayOfWeek(1)
                    .setMaximumDate(CalendarDay.today())
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        } else {
            materialCalendarView
                    .state()
                    .edit()
                    .setFirstDayOfWeek(1)
                    .setMinimumDate(CalendarDay.today())
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        }

        // Tapping a day passes a fresh CalendarDay with the same year, month and day to the
        // callback. The dialog then closes, even when no callback is set.
        materialCalendarView.setOnDateChangedListener(
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(
                            @NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        CalendarDay calendarDay =
                                CalendarDay.from(date.getYear(), date.getMonth(), date.getDay());
                        if (mCallBack != null) {
                            mCallBack.onDateChangedListener(calendarDay);
                        }
                        dismiss();
                    }
                });
        // Paging keeps year, month and the title in step with the shown page, then asks the
        // callback for record dates. New marks for this page come only from a later
        // resetRecordDates call.
        materialCalendarView.setOnMonthChangedListener(
                new OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                        year = date.getYear();
                        month = date.getMonth();
                        mTvDate.setText(getString(R.string.str_date_title, year, month + 1));
                        CalendarDay calendarDay = CalendarDay.from(year, month, day);
                        requestNewCalender(calendarDay);
                    }
                });
        // The window fills the screen (see onStart), so touches outside the calendar reach this
        // root view. The calendar is taken to sit against the far edge: landscape compares raw X,
        // and portrait raw Y, with ScreenUtils.sHeightPixels minus the calendar's size.
        mRootView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                if (isLand) {
                                    // Consuming the down event outside the calendar makes the
                                    // matching up event arrive at this listener.
                                    if (event.getRawX()
                                            < ScreenUtils.sHeightPixels
                                            - materialCalendarView.getWidth()) {
                                        return true;
                                    }
                                } else {
                                    if (event.getRawY()
                                            < ScreenUtils.sHeightPixels
                                            - materialCalendarView.getHeight()) {
                                        return true;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (isLand) {
                                    // Example: sHeightPixels 2000 and a calendar 800 wide give
                                    // 1200. A release at raw X 900 dismisses the dialog, while one
                                    // at 1500 is not consumed here.
                                    if (event.getRawX()
                                            < ScreenUtils.sHeightPixels
                                            - materialCalendarView.getWidth()) {
                                        dismiss();
                                        return true;
                                    }
                                } else {
                                    if (event.getRawY()
                                            < ScreenUtils.sHeightPixels
                                            - materialCalendarView.getHeight()) {
                                        dismiss();
                                        return true;
                                    }
                                }
                                break;
                            // Moves and other actions are only logged and not consumed.
                            default:
                                Timber.d("unknown condition");
                        }
                        return false;
                    }
                });
    }

    // Click body that runs after the tracking and double-click advices.
    private static void onClickBody(CalendarPickDialog dialog, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.iv_last_month:
                dialog.materialCalendarView.goToPrevious();
                break;
            case R.id.iv_last_year: {
                CalendarDay currentDate = dialog.materialCalendarView.getCurrentDate();
                // Calendar.getInstance keeps the current time of day, and only year, month and day
                // are replaced, one year back from the shown page. Example: a page at year Y,
                // month 4 becomes year Y - 1, month 4. Calendar's month numbering matches the
                // month the title adds one to.
                Calendar calendar = Calendar.getInstance();
                calendar.set(currentDate.getYear() - 1, currentDate.getMonth(), currentDate.getDay());
                dialog.materialCalendarView.setCurrentDate(calendar);
                break;
            }
            case R.id.iv_next_month:
                dialog.materialCalendarView.goToNext();
                break;
            case R.id.iv_next_year:
                // Next year moves only when the calendar can go forward.
                if (dialog.materialCalendarView.canGoForward()) {
                    CalendarDay currentDate = dialog.materialCalendarView.getCurrentDate();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(currentDate.getYear() + 1, currentDate.getMonth(), currentDate.getDay());
                    dialog.materialCalendarView.setCurrentDate(calendar);
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    // Drops the click when it follows the previous one too quickly, unless the method is marked @IgnoreClick.
    private static void singleClickAdvice(CalendarPickDialog dialog, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the key for the double-click check. Without one, the click is
        // dropped silently.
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
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval comes from @SingleClick on the reflected method, else 1000. The onClick
        // shown carries no @SingleClick, so 1000 is passed to XClickUtil.isFastDoubleClick.
        long interval = method.isAnnotationPresent(SingleClick.class)
                ? method.getAnnotation(SingleClick.class).value() : 1000L;
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                // For onClick(View), the view passed on here and the one found in the arguments
                // are the same object.
                onClickBody(dialog, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure becomes an IllegalStateException whose message is the full stack
                // trace text, so checked throwables can leave a method that has no throws clause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Continues the chain into the double-click filter, using its shared aspect instance.
     */
    private static void singleClickJoinPoint(CalendarPickDialog dialog, View view, JoinPoint joinPoint) {
        singleClickAdvice(dialog, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name contains "event_track", then continues the click.
    private static void trackClickAdvice(CalendarPickDialog dialog, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The class name and the resource entry name are logged for every click, whatever the
        // view.
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // A view without an id is logged under "-1", which never contains "event_track" and so
            // is never reported.
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only entry names containing "event_track" go to the aspect's filter. None of the
            // four arrow ids set up in initView contain it, so their clicks are only logged.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The click continues whether or not it was reported.
        try {
            singleClickJoinPoint(dialog, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Without a callback, paging changes only the title.
     */
    private void requestNewCalender(CalendarDay calendarDay) {
        if (mCallBack != null) {
            mCallBack.requestLocalDates(calendarDay);
        }
    }

    /**
     * Compares the shown page with the year and month fields. setRecordMask adds marks only while
     * the two agree.
     */
    private boolean sameYearAndMonth() {
        CalendarDay calendarDay = materialCalendarView.getCurrentDate();
        return calendarDay.getYear() == year && calendarDay.getMonth() == month;
    }

    /**
     * Marks the days that have records for the given source in the month held by year and month.
     */
    private void setRecordMask(int source, PbCalendarData calendarData) {
        // Decorator rules are applied again on every call.
        addAllDecoratorRules();
        if (calendarData != null) {
            // The builder only feeds the log line below.
            StringBuilder sb = new StringBuilder();
            HashSet<CalendarDay> set = new HashSet<>();
            Timber.d("calendar source : %s, year %s, month : %s", source, year, month);
            // Asks hasRecord about days 1 to 31 for any month. Example: records on days 3 and 17
            // give a set of two days.
            for (int i = 1; i < 32; i++) {
                if (calendarData.hasRecord(source, year, month, i)) {
                    sb.append(year).append("-").append(month).append("-").append(i).append(", ");
                    CalendarDay day = CalendarDay.from(year, month, i);
                    set.add(day);
                }
            }
            Timber.d("calendar dialog %s", sb.toString());
            // Old marks are removed whenever data is given, so a month with no records clears
            // them. Null data leaves them in place.
            if (eventDecorator != null) {
                materialCalendarView.removeDecorator(eventDecorator);
                eventDecorator = null;
            }
            // No decorator is added for an empty set, or when the page has moved away from year
            // and month.
            if (!set.isEmpty() && sameYearAndMonth()) {
                eventDecorator = new EventDecorator(getResources().getColor(R.color.device_org_head_light), set);
                // Each call replaces the decorator of the previous one.
                materialCalendarView.addDecorator(eventDecorator);
            }
        }
    }

    /**
     * Only rule 101 is stored, and any other value is ignored. Call this before the view is
     * created for the rule to show on first display.
     */
    public void addDecoratorRule(@DecorateRule int rule) {
        if (rule == 101) {
            decoratorRules.add(new DateRuleDecorator(rule));
        }
    }

    /**
     * Returns the page's year and its month as stored, one less than the title shows.
     */
    public int[] getDisplayingCalendarYearAndMonth() {
        return new int[]{year, month};
    }

    @Override
    public void onClick(View v) {
        // Each click builds a join point from the static part, this dialog and the view. It then
        // runs tracking, the double-click filter and finally onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Window features must be requested before content is set, so this comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read first, because both the animation and the layout below depend on it.
        isLand = getArguments().getBoolean("is_land");
        int windowAnimation = getWindowAnimation();
        int layoutResId = getLayoutResId();
        getDialog().getWindow().setWindowAnimations(windowAnimation);
        mRootView = inflater.inflate(layoutResId, container);
        // initView must come before initData; see initData.
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then nothing is
        // configured.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Passing this works because DialogFragment is itself a dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int gravity = Gravity.BOTTOM;
        if (isLand) {
            gravity = Gravity.END;
        }
        window.setGravity(gravity);
        // Android R and later hide the system bars through the insets controller, while older
        // versions use the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getInsetsController().hide(WindowInsets.Type.systemBars());
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A full-screen size with a transparent background lets the root view catch taps outside
        // the calendar, which the touch listener in initView uses to dismiss.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the current year and month fields, so the data should cover the displayed page.
     */
    public void resetRecordDates(int source, PbCalendarData data) {
        setRecordMask(source, data);
    }

    /**
     * Returns this so the call can be chained after newInstance. The callback is read when events
     * happen, so setting it after showing also works.
     */
    public CalendarPickDialog setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * Only read in initView, so it has no effect once the view exists.
     */
    public void setMaximumDateToday(boolean today) {
        this.today = today;
    }

    /**
     * onDateChangedListener gets the chosen day just before the dialog closes. requestLocalDates
     * gets the newly shown page's year and month together with the day field.
     */
    public interface CallBack {
        void onDateChangedListener(CalendarDay calendarDay);

        void requestLocalDates(CalendarDay calendarDay);
    }

    /**
     * Marks the rule parameter of addDecoratorRule. It has no members, and nothing checks values
     * against it.
     */
    public @interface DecorateRule {
    }
}
