/*
 * A click listener that toggles pause on its activity, with the same repeat-tap throttle. onClick
 * builds a join point from the static part set at class load and passes it to the advice method.
 * The advice decides whether the body, onClick_aroundBody0, runs at all.
 */
package com.huawei.holosens.ui.home.live;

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

class SwitchPlayViewActivity$12 implements View.OnClickListener {
    /**
     * A static shared by all instances. It must be set by ajc$preClinit before onClick makes join
     * points from it.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final SwitchPlayViewActivity activity;

    static {
        ajc$preClinit();
    }

    public SwitchPlayViewActivity$12(SwitchPlayViewActivity activity) {
        super();
        this.activity = activity;
    }

    // Builds the join point metadata for onClick.
    public static void ajc$preClinit() {
        Factory factory = new Factory("SwitchPlayViewActivity.java", SwitchPlayViewActivity$12.class);
        SwitchPlayViewActivity$12.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.SwitchPlayViewActivity$12", "android.view.View", "v", "", "void"), 1908);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(SwitchPlayViewActivity$12.ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), ((ProceedingJoinPoint) joinPoint));
    }

    public static final void onClick_aroundBody0(SwitchPlayViewActivity$12 listener, View view, JoinPoint joinPoint) {
        // Every tap that passes the throttle flips the pause state, so a skipped tap leaves it as
        // it was.
        SwitchPlayViewActivity.togglePauseFromActivity(listener.activity);
    }

    // Runs the click body unless it repeats too quickly on the same view.
    public static final void onClick_aroundBody1$advice(SwitchPlayViewActivity$12 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // The loop stops at the first View among the join point's arguments and uses it for the
        // repeat check.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // If no argument is a View, the advice returns quietly and pause is not toggled.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        // This stays null unless SingleClick allows forwarding. In that case the method's
        // declaring class is passed to isFastDoubleClick.
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The body still runs when the method can't be resolved or carries IgnoreClick. The body
        // is skipped, with a debug log, only when isFastDoubleClick reports a repeat.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the body is rethrown unchecked, with its full stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
