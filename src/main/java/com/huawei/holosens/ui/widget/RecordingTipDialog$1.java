/*
 * Closes a RecordingTipDialog when its confirm button is tapped, unless the tap is a fast repeat.
 * onClick builds a join point around the tapped view from a static part made when the class loads
 * and hands it to aroundOnClick. aroundOnClick finds the view, takes the interval value and class
 * scope from any SingleClick annotation on the resolved method, and asks SingleClickAspect whether
 * to drop the tap. Repeats are logged only; other taps reach invokeDismiss.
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

class RecordingTipDialog$1 implements View.OnClickListener {

    /**
     * Shared static part, set during class loading so it exists before the first tap.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Dialog that a tap dismisses.
     */
    public final RecordingTipDialog dialog;

    public RecordingTipDialog$1(RecordingTipDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // The view is the only argument, which is what aroundOnClick searches for.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void invokeDismiss(RecordingTipDialog$1 listener, View view, JoinPoint joinPoint) {
        // Dismisses the dialog directly, with no listener involved.
        listener.dialog.dismiss();
    }


    public static final void aroundOnClick(RecordingTipDialog$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View argument; with none, such as a null view, the dialog stays open.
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
        // Default interval value when no SingleClick annotation is found; the class argument stays
        // null.
        long value = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                value = annotation.value();
                // The declaring class is forwarded only when the annotation allows it; otherwise
                // null is passed.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // When the method is unresolved or has IgnoreClick, there is no repeat check and every tap
        // dismisses.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokeDismiss(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A failure while dismissing is rethrown as IllegalStateException holding the
                // stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void initJoinPoint() {
        // Runs once from the static block, before any onClick can use the static part.
        Factory factory = new Factory("RecordingTipDialog.java", RecordingTipDialog$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.RecordingTipDialog$1", "android.view.View", "v", "", "void"), 54);
    }

    static {
        initJoinPoint();
    }
}
