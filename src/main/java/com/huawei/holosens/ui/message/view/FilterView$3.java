/*
 * Handles clicks on the FilterView filter button, sending each one through the SingleClickAspect
 * debounce check first. The static initializer builds the join point static part once per class.
 * onClick creates a join point from it and passes it to checkSingleClick. That method finds the
 * View argument, derives the interval and forwarding class from SingleClick, and either logs a
 * fast repeat or calls doClick. doClick tells the listener onFilterClicked when one is set.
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

class FilterView$3 implements View.OnClickListener {
    /**
     * Filled by initJoinPoint in the static block and reused for every click on any instance.
     */
    public static JoinPoint.StaticPart clickPoint;

    public final FilterView filterView;

    static {
        initJoinPoint();
    }

    public FilterView$3(FilterView filterView) {
        this.filterView = filterView;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("FilterView.java", FilterView$3.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.message.view.FilterView$3",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                121);
    }

    /**
     * A null listener makes the click a no-op; no filter state on FilterView is changed here.
     */
    public static final void doClick(FilterView$3 filterClickListener, View view, JoinPoint joinPoint) {
        if (filterClickListener.filterView.listener != null) {
            filterClickListener.filterView.listener.onFilterClicked();
        }
    }

    // Drops a repeated click within the SingleClick interval unless IgnoreClick is present.
    public static final void checkSingleClick(FilterView$3 filterClickListener, View view, JoinPoint
            joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only the first argument that is a View is used; with no View argument, neither branch
        // below runs.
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
        // Stays at 1000 ms unless SingleClick supplies its own value; the declaring class is
        // passed on only when forwarding is allowed.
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
        // The same decision as an early return: a fast repeat is only logged, and any other click,
        // or one on a method with IgnoreClick, reaches doClick.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
                .isFastDoubleClick(v, intervalMillis, targetClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                doClick(filterClickListener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any Throwable from doClick, checked or not, is turned into an
                // IllegalStateException holding the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The view passed to onClick becomes the only join point argument, which checkSingleClick
        // later finds by type.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        checkSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
