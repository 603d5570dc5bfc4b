/*
 * Tracks page entry and time on page for activities and fragments. After an annotated create
 * method runs on a trackable page, it records an Entry event and pushes a TrackTimeInfo, holding
 * the page name and start time, onto the activity or fragment stack that AspectUtils keeps. After
 * the matching destroy method runs, the top entry is popped only if it belongs to the same page,
 * and the seconds since its start are recorded as Duration. Creating LiveBroadActivity also stores
 * a start time and clears the flag that TrackLoadAspect uses for its one-off video load
 * measurement.
 */
package com.huawei.holosens.track;

import android.util.Log;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.Stack;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 页面事件切面
 * 拦截添加了埋点注解的方法
 */
@Aspect
public class TrackPageAspect {
    private static final TrackPageAspect INSTANCE = new TrackPageAspect();

    /** The aspect's one instance, as the AspectJ weaver hands it to the woven call sites. */
    public static TrackPageAspect aspectOf() {
        return INSTANCE;
    }


    @Pointcut
    public void activityOnCreatePointcut() {

    }

    /**
     * One advice serves both activity and fragment creation; the annotation check below decides
     * whether anything is recorded.
     */
    @Around("activityOnCreatePointcut() || fragmentOnCreatePointcut()")
    public void onCreateActivityTriggered(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackablePage(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            // The page name is kept in the end-time field; collectDurationData reads it back with
            // getEndTime to match the page being destroyed.
            trackTimeInfo.setEndTime(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentTime());
            // "Activity" is checked first, so a name containing both words goes to the activity
            // stack. A name with neither is pushed nowhere, though its Entry event is still
            // recorded.
            if (className.contains("Activity")) {
                AspectUtils.pushActivityTime(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.pushFragmentTime(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackEvent(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentTime());
            trackInfoAtCreate(className);
        }
    }

    @Pointcut
    public void fragmentOnCreatePointcut() {

    }

    @Pointcut
    public void activityOnDestroyPointcut() {

    }

    @Around("activityOnDestroyPointcut()")
    public void onDestroyActivityTriggered(ProceedingJoinPoint joinPoint) {
        Stack<TrackTimeInfo> timeStack = AspectUtils.getActivityTimeStack();
        collectDurationData(joinPoint, timeStack);
    }

    @Pointcut
    public void fragmentOnDestroyPointcut() {

    }

    @Around("fragmentOnDestroyPointcut()")
    public void onDestroyFragmentTriggered(ProceedingJoinPoint joinPoint) {
        Stack<TrackTimeInfo> timeStack = AspectUtils.getFragmentTimeStack();
        collectDurationData(joinPoint, timeStack);
    }

    /**
     * 收集页面停留时间，用于离开页面的触发
     */
    private void collectDurationData(ProceedingJoinPoint joinPoint, Stack<TrackTimeInfo> stack) {
        // A null join point returns before proceeding, so the destroy method itself does not run.
        if (joinPoint == null) {
            return;
        }

        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }


        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());

        if (stack == null || stack.isEmpty()) {
            return;
        }
        String pageName = stack.peek().getEndTime();
        // Only the top entry is compared. If the destroyed page is not on top, nothing is popped
        // or recorded and the stack keeps its entries.
        if (method.isAnnotationPresent(PageTrackPoint.class) && stack.size() > 0
                && className.equals(pageName) && AspectUtils.isTrackablePage(pageName)) {
            Timber.d("=====TRACK==PAGE=====: %s, %s", pageName, method.getName());
            TrackTimeInfo trackTimeInfo = stack.pop();
            if (trackTimeInfo != null) {
                // The time difference is divided by 1000 and reported with an "s" suffix; for
                // example, a difference of 65000 is recorded as "65s".
                long duration = DateUtil.getTimeDifference(trackTimeInfo.getStartTime(),
                        DateUtil.getCurrentTime(), "yyyy-MM-dd HH:mm:ss") / 1000;
                AspectUtils.collectTrackEvent(pageName, "None", method.getName(), "Duration", "Duration", duration + "s");
            }
        }
    }

    /**
     * The accessor through which woven code calls the private trackInfoAtCreate (AspectJ's inline access method).
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(TrackPageAspect aspect, String className) {
        aspect.trackInfoAtCreate(className);
    }

    /**
     * 生命周期触发时的扩展方法
     */
    private void trackInfoAtCreate(String className) {
        // Arms the video load measurement in TrackLoadAspect by resetting the stored start time to
        // now and clearing the recorded flag.
        if (className.equals("LiveBroadActivity")) {
            long currentTime = System.currentTimeMillis();
            LocalStore localStore = LocalStore.INSTANCE;
            localStore.putLong("event_track_load_time", currentTime);
            localStore.putBoolean("event_track_live_broad_load", false);
        }
    }
}
