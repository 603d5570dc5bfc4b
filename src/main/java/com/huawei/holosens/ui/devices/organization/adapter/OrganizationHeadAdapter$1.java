/*
 * Click listener for one row of the organization head list: each click first goes through
 * SingleClickAspect's repeat-click check and, only if it passes, reaches the adapter's
 * OnHeadClickListener with the row position captured at bind time. The static block builds one
 * join-point description for the class. onClick wraps each call in a join point. aroundClick reads
 * SingleClick or IgnoreClick from the described method to pick the interval and forward class, and
 * invokeClick does the actual dispatch.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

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

class OrganizationHeadAdapter$1 implements View.OnClickListener {
    public final int position;
    public final OrganizationHeadAdapter adapter;
    /**
     * Shared by every instance and set once by initPointcut in the static initializer, so it is
     * ready before any onClick can run.
     */
    public static JoinPoint.StaticPart clickPointcut;

    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory factory = new Factory("OrganizationHeadAdapter.java", OrganizationHeadAdapter$1.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.organization.adapter.OrganizationHeadAdapter$1", "android.view.View", "v", "", "void"), 72);
    }

    @Override
    public void onClick(View view) {
        // The same join point is passed both as JoinPoint and, cast, as ProceedingJoinPoint, so
        // aroundClick reads the arguments and signature of this very call.
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
        aroundClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public OrganizationHeadAdapter$1(OrganizationHeadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Looks the listener up through the adapter on each click, so a listener set after the row was
     * bound is still used; with no listener set the click does nothing.
     */
    public static final void invokeClick(OrganizationHeadAdapter$1 listener, View v, JoinPoint joinPoint) {
        if (OrganizationHeadAdapter.getOnHeadClickListener(listener.adapter) != null) {
            OrganizationHeadAdapter.getOnHeadClickListener(listener.adapter).onHeadClick(v, listener.position);
        }

    }

    public static final void aroundClick(OrganizationHeadAdapter$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        // first View among the join point's arguments
        View clickedView = null;
        int index;
        for (index = 0; index < length; ++index) {
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        // When no argument is a View, for example onClick(null), the click is dropped without
        // logging.
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

            long interval;
            Class forwardClass;
            // Defaults are an interval of 1000 and no forward class unless the method carries
            // SingleClick; with isForwardAllowed set, the method's declaring class becomes the
            // forward class.
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick;
                if ((singleClick = method.getAnnotation(SingleClick.class)) != null) {
                    interval = singleClick.value();
                    boolean forwardAllowed = singleClick.isForwardAllowed();
                    if (forwardAllowed) {
                        forwardClass = method.getDeclaringClass();
                    } else {
                        forwardClass = null;
                    }
                } else {
                    forwardClass = null;
                    interval = 1000L;
                }
            } else {
                interval = 1000L;
                forwardClass = null;
            }

            // The click runs when the method is unknown, is marked IgnoreClick, or
            // isFastDoubleClick says it is not a repeat within the interval; otherwise it is only
            // logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                try {
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any Throwable from the listener is rethrown unchecked with its stack trace
                    // as the message, so callers no longer see the original exception type.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }
}
