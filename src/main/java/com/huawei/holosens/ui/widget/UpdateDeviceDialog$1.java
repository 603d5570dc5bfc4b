/*
 * Click handler woven with the single-click aspect. Each onClick builds an AspectJ join point for
 * the click and hands it to aroundClick, which decides whether the click goes through. A click
 * that passes reaches invokeOnClick, which forwards it to the OnClickBottomListener of the owning
 * UpdateDeviceDialog, read through that dialog's static getClickListener. When no listener is set,
 * the click is dropped. The static part that describes onClick is built once, when the class
 * loads, and every instance shares it.
 */
package com.huawei.holosens.ui.widget;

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

class UpdateDeviceDialog$1 implements View.OnClickListener {
    /**
     * Shared by all instances. The static initializer sets it before any onClick can use it.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final UpdateDeviceDialog dialog;

    public UpdateDeviceDialog$1(UpdateDeviceDialog updateDeviceDialog) {
        this.dialog = updateDeviceDialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the join point's only argument, and aroundClick scans for it.
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        aroundClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("UpdateDeviceDialog.java", UpdateDeviceDialog$1.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.UpdateDeviceDialog$1", "android.view.View", "v", "", "void"), 99);
    }

    /**
     * The join point is not used. The listener is read at click time, so a listener set after the
     * buttons were bound still receives clicks.
     */
    public static final void invokeOnClick(UpdateDeviceDialog$1 listener, View view, JoinPoint joinPoint) {
        if (UpdateDeviceDialog.getClickListener(listener.dialog) != null) {
            UpdateDeviceDialog.getClickListener(listener.dialog).onNegativeClick();
        }
    }

    // Runs the click unless it repeats a click on the same view within the allowed interval.
    public static final void aroundClick(UpdateDeviceDialog$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Class declaringClass = null;
        // Scans the join point's arguments for the first View. If none is found, the method
        // returns without running the click.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                View clickedView = (View) arg;
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // Default interval when onClick carries no @SingleClick. The annotation replaces
                // it with its own value, and its isForwardAllowed flag adds the declaring class to
                // the check.
                long interval = 1000;
                if (!(method == null || !method.isAnnotationPresent(SingleClick.class) || method.getAnnotation(SingleClick.class) == null)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
                // The click proceeds when the method cannot be resolved, when it is marked
                // @IgnoreClick, or when isFastDoubleClick reports no recent click. With no
                // annotations, for example, the check runs with interval 1000 and a null class.
                if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                    try {
                        invokeOnClick(listener, view, proceedingJoinPoint);
                        return;
                    } catch (Throwable throwable) {
                        String stackTraceString = Log.getStackTraceString(throwable);
                        throw new IllegalStateException(stackTraceString);
                    }
                }
                // A suppressed repeat is only logged. The listener is not called.
                Timber.d("isFastDoubleClick");
                return;
            }
            i++;
        }
    }
}
