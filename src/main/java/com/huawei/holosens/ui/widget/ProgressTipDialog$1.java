/*
 * Forwards a tap on the positive button of a ProgressTipDialog to that dialog's bottom listener,
 * unless the tap counts as a fast repeat. onClick wraps the tapped view in a join point built from
 * a static part prepared when the class loads, and hands it to aroundOnClick. aroundOnClick finds
 * the view among the join point's arguments and reads any SingleClick settings from the resolved
 * method. It then asks SingleClickAspect.isFastDoubleClick whether to drop the tap. A dropped tap
 * is only logged; otherwise invokePositiveClick calls onPositiveClick.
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

class ProgressTipDialog$1 implements View.OnClickListener {

    /**
     * Shared by every instance and set by the static initializer, so it exists before any instance
     * can receive a click.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Owning dialog. Its listener field is read on each tap rather than captured here, so a
     * listener set after the buttons are bound is still called.
     */
    public final ProgressTipDialog dialog;

    public ProgressTipDialog$1(ProgressTipDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // The tapped view becomes the join point's only argument, which is what aroundOnClick
        // scans for.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void invokePositiveClick(ProgressTipDialog$1 listener, View view, JoinPoint joinPoint) {
        // A null listener makes the tap a no-op, so the dialog works without callbacks.
        ProgressTipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.listener;
        if (onClickBottomListener != null) {
            onClickBottomListener.onPositiveClick();
        }
    }


    public static final void aroundOnClick(ProgressTipDialog$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the one checked; if none is found, for example when onClick
        // gets null, the tap is dropped before the listener.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        View clickedView = null;
        int i = 0;
        while (true) {
            if (i >= length) {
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
        // Default passed to isFastDoubleClick when the method has no SingleClick annotation;
        // declaringClass then stays null.
        long value = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                value = annotation.value();
                // The declaring class reaches isFastDoubleClick only when the annotation allows
                // forwarding; otherwise it gets null.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // If the method could not be resolved or carries IgnoreClick, the repeat check is skipped
        // and the listener always runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokePositiveClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the listener is rethrown unchecked with its stack trace as
                // message text, so the original exception type is not kept.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void initJoinPoint() {
        // Runs once from the static block below; onClick depends on the static part stored here.
        Factory factory = new Factory("ProgressTipDialog.java", ProgressTipDialog$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.ProgressTipDialog$1", "android.view.View", "v", "", "void"), 94);
    }

    static {
        initJoinPoint();
    }
}
