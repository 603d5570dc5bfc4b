/*
 * Records the final position of an IndicatorSeekBar in AlarmDetailActivity when tracking stops.
 * After the first argument is confirmed to be a View, slideFilter checks that it is an
 * IndicatorSeekBar and that the class is AlarmDetailActivity. alarmDetailSlide then maps its
 * progress to one of three status texts. Recording happens before the advised method proceeds, and
 * that method's throwables are rethrown as IllegalStateException.
 */
package com.huawei.holosens.track;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.utils.AspectUtils;
import com.warkiz.widget.IndicatorSeekBar;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 拖动事件切面
 */
@Aspect
public class TrackSeekingAspect {

    @Pointcut
    public void onStopTrackingPointcut() {

    }

    @Around("onStopTrackingPointcut()")
    public void aroundJoinClickPoint(ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View view = (View) args[0];
                int viewId = view.getId();
                String viewIdName = "-1";
                // A view without an id keeps the name "-1"; unlike the click aspect, no
                // "event_track" filter applies here.
                if (viewId != -1) {
                    viewIdName = view.getResources().getResourceEntryName(viewId);
                }
                Timber.d("=====TRACK==SEEKING=====: %s", className);
                slideFilter(className, viewIdName, method, joinPoint);
            }
        }
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private void slideFilter(String className, String viewIdName, Method method, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // These checks repeat the caller's View test with the narrower IndicatorSeekBar type; any
        // other view records nothing.
        if (args.length <= 0) {
            return;
        }
        if (!(args[0] instanceof IndicatorSeekBar)) {
            return;
        }
        if (className.equals("AlarmDetailActivity")) {
            alarmDetailSlide((IndicatorSeekBar) args[0], className, viewIdName, method);
        }
    }

    /**
     * 报警详情页面中的处理状态拖动采集
     */
    private void alarmDetailSlide(IndicatorSeekBar seekBar, String className, String viewIdName, Method method) {
        int progress = seekBar.getProgress();
        // Progress is bucketed by 50: 0 to 49 gives index 0 ("未处理"), 50 to 99 gives index 1
        // ("处理中"), and anything else, such as 100 or -50, gives "已处理". For example, progress 75
        // gives index 1.
        int index = progress / 50;
        String text;
        if (index == 0) {
            text = "未处理";
        } else if (index == 1) {
            text = "处理中";
        } else {
            text = "已处理";
        }
        Timber.d("=====TRACK==SEEKING=====: %s, %s, %s, %s", className, viewIdName, method.getName(), text);
        AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Slide", "Slide", text);
    }
}
