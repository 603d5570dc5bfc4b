/*
 * Handles clicks on the FilterView date area through the SingleClickAspect debounce path. onClick
 * builds an AspectJ join point from the static part that the static initializer prepares once.
 * checkSingleClick then finds the clicked View among the join point arguments and reads the
 * interval and forwarding rules from SingleClick. It calls doClick only when the click is not a
 * fast repeat. doClick forwards to the owning view's listener only when a listener is set, the
 * date is enabled and the view is not in system type.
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

class FilterView$1 implements View.OnClickListener {
    /**
     * Shared by every instance of this listener; it is set once by initJoinPoint before any
     * onClick can run, and each click passes it to Factory.makeJP.
     */
    public static JoinPoint.StaticPart clickPoint;

    public final FilterView filterView;

    static {
        initJoinPoint();
    }

    public FilterView$1(FilterView filterView) {
        this.filterView = filterView;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("FilterView.java", FilterView$1.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.message.view.FilterView$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                103);
    }

    /**
     * The three FilterView fields are read at click time, so later calls to setListener,
     * setDateEnabled or updateVisibility take effect without rebinding this listener.
     */
    public static final void doClick(FilterView$1 dateClickListener, View view, JoinPoint joinPoint) {
        if (dateClickListener.filterView.listener != null
                && dateClickListener.filterView.dateEnabled
                && !dateClickListener.filterView.systemType) {
            dateClickListener.filterView.listener.onDateClicked();
        }
    }

    // Drops a repeated click within the SingleClick interval unless IgnoreClick is present.
    public static final void checkSingleClick(FilterView$1 dateClickListener, View view, JoinPoint
            joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked View is found by type among the join point arguments; without one the click
        // is dropped with no log.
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
        // Without a SingleClick annotation the interval stays at 1000 ms and targetClass stays
        // null; a non-null targetClass is passed only when isForwardAllowed is set.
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
            doClick(dateClickListener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any Throwable from doClick is rethrown as an IllegalStateException whose message is
            // the stack trace text, so callers never see the original exception type.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is both the this and target object of the join point, and v is its only
        // argument, which checkSingleClick later locates.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        checkSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
