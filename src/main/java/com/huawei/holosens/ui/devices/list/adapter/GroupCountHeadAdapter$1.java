/*
 * Handles clicks on the group count header by passing each click through two AspectJ advice steps
 * before the adapter's callback runs. onClick builds a join point from the static part that is
 * prepared when the class loads. trackClick logs the clicked view's resource name and hands
 * event_track views to the tracking aspect's filter. applySingleClick then drops clicks judged to
 * be fast repeats and otherwise calls the adapter's callback. The listener keeps the adapter only
 * so it can read the callback at click time, so a callback set after the header is created is
 * still used.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Click listener for the group count header; the click goes through click tracking first,
 * then through the double-click guard before the callback runs.
 */
class GroupCountHeadAdapter$1 implements View.OnClickListener {
    /**
     * Static join point that describes the execution of onClick; the static block fills it through
     * ajc$preClinit before any click can happen.
     */
    public static JoinPoint.StaticPart f$staticPart = null;
    public final GroupCountHeadAdapter adapter;

    static {
        ajc$preClinit();
    }

    public GroupCountHeadAdapter$1(GroupCountHeadAdapter adapter) {
        this.adapter = adapter;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("GroupCountHeadAdapter.java", GroupCountHeadAdapter$1.class);
        f$staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.adapter.GroupCountHeadAdapter$1", "android.view.View", "v", "", "void"), 39);
    }

    /**
     * The callback is read from the adapter twice; when it is null, the click does nothing.
     */
    public static final void callClickCallback(GroupCountHeadAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (GroupCountHeadAdapter.getClickCallback(listener.adapter) != null) {
            GroupCountHeadAdapter.getClickCallback(listener.adapter).call();
        }
    }

    public static final void applySingleClick(GroupCountHeadAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        // Scans the arguments for the first View. onClick passes v as the only argument, so v is
        // found; a call with no View argument is dropped without running the callback.
        int i = 0;
        Class declaringClass;
        View clickedView;
        // find the first View among the call arguments
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default interval of 1000 is replaced by the SingleClick annotation's value when
        // onClick carries that annotation. If the annotation allows forwarding, the declaring
        // class is also passed to the repeat check; otherwise that class stays null.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // An IgnoreClick annotation skips the repeat check entirely. Otherwise a click that falls
        // within the interval is only logged, and the callback does not run.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                callClickCallback(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the callback is rethrown as an unchecked exception, with the
                // stack trace text as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void proceedWithSingleClick(GroupCountHeadAdapter$1 listener, View view, JoinPoint joinPoint) {
        applySingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClick(GroupCountHeadAdapter$1 listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // A view without an id (-1) is logged as "-1". That text never contains event_track,
            // so such a view is never passed to the tracking filter.
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // Tracking runs first and the single-click step always follows, so a click is logged, and
        // tracked if it qualifies, even when it is later dropped as a repeat.
        try {
            proceedWithSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the join point with this as both the caller and the target and v as the only
        // argument; the advice steps read these back through getTarget and getArgs.
        JoinPoint joinPoint = Factory.makeJP(f$staticPart, this, this, v);
        trackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
