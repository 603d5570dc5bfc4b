/*
 * Click listener for the target identification item: a checked item opens the protocol
 * confirmation dialog, an unchecked one is toggled directly. Clicks pass through the same repeat
 * filter as the other click listener. onClick creates a join point from the static part built at
 * class load, onClickAroundAdvice applies the SingleClick and IgnoreClick rules, and onClickBody
 * does the work.
 */
package com.huawei.holosens.ui.devices.list;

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

class DeviceDetailActivity$21 implements View.OnClickListener {
    /**
     * Set by preClinit from the static block before any click, then shared by every instance to
     * build join points.
     */
    public static JoinPoint.StaticPart onClickPart;
    public final DeviceDetailActivity activity;

    static {
        preClinit();
    }

    public DeviceDetailActivity$21(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    public static void preClinit() {
        Factory factory = new Factory("DeviceDetailActivity.java", DeviceDetailActivity$21.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity$21", "android.view.View", "v", "", "void"), 1637);
    }

    public static final void onClickBody(DeviceDetailActivity$21 listener, View view, JoinPoint joinPoint) {
        // The checked state is read before any change, so only switching off skips the
        // confirmation.
        if (listener.activity.targetIdentifyItem.isChecked()) {
            listener.activity.showProtocolConfirmDialog();
        } else {
            listener.activity.toggleTargetIdentify();
        }
    }

    // Runs the click only when it is not a repeat within the @SingleClick interval (1000 ms by default)
    public static final void onClickAroundAdvice(DeviceDetailActivity$21 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A click whose join point carries no View argument is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // A @SingleClick annotation overrides the 1000 ms default; with isForwardAllowed, the
        // declaring class is passed to isFastDoubleClick, otherwise null.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        Class forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        // Methods marked @IgnoreClick, or a null method, bypass the repeat check and always run
        // the body.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            // Failures in the body, checked ones included, are rethrown as IllegalStateException
            // carrying only the stack trace text.
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Passes the listener as both this and target and the view as the sole argument, which the
        // advice's scan relies on.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
