/*
 * A click listener that toggles mute on its activity, guarded by the single-click throttle.
 * onClick makes a join point from the static part set once in the static initializer and hands it
 * to the advice method. The advice runs the body, onClick_aroundBody0, only when the tap is not
 * judged a quick repeat.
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

class SwitchPlayViewActivity$13 implements View.OnClickListener {
    /**
     * Set once at class load by ajc$preClinit and shared by all instances of this listener.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The activity whose mute state the body toggles.
     */
    public final SwitchPlayViewActivity activity;

    static {
        ajc$preClinit();
    }

    public SwitchPlayViewActivity$13(SwitchPlayViewActivity activity) {
        super();
        this.activity = activity;
    }

    // Builds the join point metadata for onClick.
    public static void ajc$preClinit() {
        Factory factory = new Factory("SwitchPlayViewActivity.java", SwitchPlayViewActivity$13.class);
        SwitchPlayViewActivity$13.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.SwitchPlayViewActivity$13", "android.view.View", "v", "", "void"), 1916);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(SwitchPlayViewActivity$13.ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), ((ProceedingJoinPoint) joinPoint));
    }

    public static final void onClick_aroundBody0(SwitchPlayViewActivity$13 listener, View view, JoinPoint joinPoint) {
        // Each accepted tap flips mute once, so two taps that both pass the throttle leave it as
        // it started.
        SwitchPlayViewActivity.toggleMuteFromActivity(listener.activity);
    }

    // Runs the click body unless it repeats too quickly on the same view.
    public static final void onClick_aroundBody1$advice(SwitchPlayViewActivity$13 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            // Only the first View argument counts. Later arguments are ignored.
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View to key on, the tap is ignored entirely.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                // The SingleClick value replaces the 1000 ms default only when the annotation is
                // present and readable.
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A null method or an IgnoreClick mark skips the repeat test, so the body always runs in
        // those cases.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Throwables from the body leave as IllegalStateException, so callers of onClick
                // see only unchecked exceptions.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
