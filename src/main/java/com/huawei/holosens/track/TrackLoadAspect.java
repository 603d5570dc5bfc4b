/*
 * Measures load times for the search and live-video screens and reports them through
 * AspectUtils.collectTrackEvent. A search text change stamps currentTime before the handler runs.
 * After a search-result callback in SearchActivity or MsgSearchActivity, the time since that stamp
 * is reported together with the non-null entries of the query map. For video, once the loader
 * reports status 7, the elapsed time is computed from the start time that TrackPageAspect stores
 * when LiveBroadActivity is created; a stored flag limits this to one record per such creation.
 */
package com.huawei.holosens.track;

import android.util.Log;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 加载事件切面
 */
@Aspect
public class TrackLoadAspect {
    /**
     * Singleton from aspectOf; because every advised call shares it, currentTime is a single value
     * for the whole app.
     */
    private static final TrackLoadAspect INSTANCE = new TrackLoadAspect();

    /** The aspect's one instance, as the AspectJ weaver hands it to the woven call sites. */
    public static TrackLoadAspect aspectOf() {
        return INSTANCE;
    }


    /**
     * Written by the text-change advice and by getVideoLoadTime, and read by getSearchLoadTime;
     * whichever wrote it last sets the start point of the next search measurement.
     */
    private long currentTime;

    @Pointcut
    public void onSearchResultChangedPointcut() {

    }

    @Pointcut
    public void onSearchTextChangedPointcut() {

    }

    @Pointcut
    public void onLoadVideoPointcut() {

    }

    @Around("onSearchTextChangedPointcut()")
    public void aroundTextChangePoint(ProceedingJoinPoint joinPoint) throws Throwable {
        // Stamped before the target runs, so the measured interval includes the text-change
        // handler itself.
        currentTime = System.currentTimeMillis();
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Around("onLoadVideoPointcut()")
    public void aroundLoadVideoPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

        // TrackPageAspect resets the flag to false only when LiveBroadActivity is created, and it
        // is set true after the first status 7, so later load callbacks record nothing until that
        // page is created again.
        boolean hasRecorded = LocalStore.INSTANCE.getBoolean("event_track_live_broad_load", false);
        if (hasRecorded) { // 已录制过数据则不再重复
            return;
        }
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = joinPoint.getArgs();
        Timber.d("=====TRACK==VIDEO=====: %s, %s", className, method.getName());
        getVideoLoadTime(className, method, args);
    }

    /**
     * 监听搜索结果触发
     */
    @Around("onSearchResultChangedPointcut()")
    public void aroundResultPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        // Only these two search pages are measured; results on any other page proceed with nothing
        // recorded.
        if (!className.equals("SearchActivity")
                && !className.equals("MsgSearchActivity")) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = joinPoint.getArgs();
        Timber.d("=====TRACK==SEARCH=====: %s", className);
        getSearchLoadTime(className, method, args);
    }

    /**
     * 获取视频加载时间
     */
    private void getVideoLoadTime(String className, Method method, Object[] args) {
        // Needs at least three arguments with an Integer third; any other shape is ignored without
        // setting the flag.
        if (args.length <= 2) {
            return;
        }
        if (!(args[2] instanceof Integer)) {
            return;
        }
        int status = (int) args[2];
        // Only status 7 records and sets the flag; other statuses leave it false, so a later
        // callback can still record.
        if (status == 7) {
            LocalStore localStore = LocalStore.INSTANCE;
            localStore.putBoolean("event_track_live_broad_load", true);
            Timber.d("=====TRACK==VIDEO==SUCCESS===: %s", args[2]);
            // If no start time was ever stored, the default is now, giving an elapsed time close
            // to 0.
            currentTime = localStore.getLong("event_track_load_time", System.currentTimeMillis());
            String value = DateUtil.formatMillis(System.currentTimeMillis() - currentTime) + "ms";
            AspectUtils.collectTrackEvent(className, "None", method.getName(), "Load", "Load", value);
        }
    }

    /**
     * The accessor through which woven code sets the private currentTime (AspectJ's inline access method).
     */
    public static void ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(TrackLoadAspect aspect, long value) {
        aspect.currentTime = value;
    }

    /**
     * The accessor through which woven code calls the private getSearchLoadTime (AspectJ's inline access method).
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(TrackLoadAspect aspect, String className, Method method, Object[] args) {
        aspect.getSearchLoadTime(className, method, args);
    }

    /**
     * 获取总加载耗时
     */
    private void getSearchLoadTime(String className, Method method, Object[] args) {
        // args[0] is read without a length check, so the advised method must take at least one
        // argument; a first argument that is not a Map records nothing.
        if (args[0] instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) args[0];
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object object = map.get(entry.getKey());
                if (object != null) {
                    sb.append(entry);
                    sb.append(",");
                }
            }
            // For example, two entries with non-null values become two comma-joined entry strings;
            // if every value is null, sb stays empty and no event is recorded. The joined entries
            // go where the other calls pass a fixed label.
            if (sb.length() > 0) { // 删除最后一个","
                sb.deleteCharAt(sb.length() - 1);
                String value = DateUtil.formatMillis(System.currentTimeMillis() - currentTime) + "ms";
                Timber.d("=====TRACK==SEARCH=====: %s, %s, %s, %s", className, method.getName(), sb, value);
                AspectUtils.collectTrackEvent(className, "None", method.getName(), "Load", sb.toString(), value);
            }
        }
    }
}
