/*
 * Handles clicks on the FilterView "previous" area, passing each click through SingleClickAspect
 * before acting on it. onClick wraps the click in a join point built from the static part that is
 * set when the class loads. checkSingleClick takes the View argument and works out the debounce
 * interval and forwarding class from any SingleClick annotation. It drops fast repeats unless
 * IgnoreClick is present, and otherwise calls doClick. doClick reports onPrevClicked when the
 * FilterView has a listener, and does nothing when none is set.
 */
package com.huawei.holosens.ui.message.view;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class FilterView$2 implements View.OnClickListener {
    /**
     * One static part serves all instances; initJoinPoint fills it during class initialization, so
     * it is ready before the first click.
     */
    public static JoinPoint.StaticPart clickPoint;

    public final FilterView filterView;

    static {
        initJoinPoint();
    }

    public FilterView$2(FilterView filterView) {
        this.filterView = filterView;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("FilterView.java", FilterView$2.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.message.view.FilterView$2",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                112);
    }

    /**
     * Unlike the date listener, this one does not check dateEnabled or systemType; any visible
     * previous area reports every click that passes the debounce.
     */
    public static final void doClick(FilterView$2 prevClickListener, View view, JoinPoint joinPoint) {
        if (prevClickListener.filterView.listener != null) {
            prevClickListener.filterView.listener.onPrevClicked();
        }
    }

    // Drops a repeated click within the SingleClick interval unless IgnoreClick is present.
    public static final void checkSingleClick(FilterView$2 prevClickListener, View view, JoinPoint joinPoint,
                                              SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View-typed argument is taken as the clicked view; when none is found, the
        // click ends here silently.
        View v = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // A default of 1000 ms applies unless the method carries SingleClick, whose value then
        // replaces it.
        long intervalMillis = 1000;
        Class targetClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                intervalMillis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    targetClass = method.getDeclaringClass();
                }
            }
        }

        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
                .isFastDoubleClick(v, intervalMillis, targetClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }

        try {
            doClick(prevClickListener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Every failure from doClick surfaces as an unchecked IllegalStateException that
            // carries only the stack trace string.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        // The join point records this listener as both this and target, with the clicked view as
        // its single argument.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        checkSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
