/*
 * Forwards a tap on a PushTipDialog's go button to the dialog's bottom listener, unless
 * SingleClickAspect flags it as a fast repeat. onClick wraps the tapped view in a join point built
 * from a static part prepared at class load, then calls aroundOnClick. aroundOnClick picks the
 * view out of the arguments and settles the interval and class scope from any SingleClick
 * annotation. It logs and drops repeats, and otherwise lets invokePositiveClick call
 * onPositiveClick.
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

class PushTipDialog$1 implements View.OnClickListener {

    /**
     * Common to all instances and set during class loading, before any tap can be handled.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Dialog whose listener field is read fresh on every tap.
     */
    public final PushTipDialog dialog;

    public PushTipDialog$1(PushTipDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // The view is the join point's only argument, which is how aroundOnClick later finds it.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void invokePositiveClick(PushTipDialog$1 listener, View view, JoinPoint joinPoint) {
        // No listener means the go button does nothing beyond the repeat check.
        PushTipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.listener;
        if (onClickBottomListener != null) {
            onClickBottomListener.onPositiveClick();
        }
    }


    public static final void aroundOnClick(PushTipDialog$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Looks for the first View argument; with none, for example a null view, the tap ends here
        // without calling the listener.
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
        // Value given to isFastDoubleClick when no SingleClick annotation applies; the class stays
        // null in that case.
        long value = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                value = annotation.value();
                // Only a forwarding-allowed annotation passes the declaring class on; otherwise
                // null goes to isFastDoubleClick.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // Without a resolved method, or with IgnoreClick present, the repeat check is skipped and
        // every tap reaches the listener.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokePositiveClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A listener failure is rethrown as IllegalStateException with the stack trace as
                // its message, losing the original exception type.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void initJoinPoint() {
        // Invoked once from the static block; onClick needs the static part it stores.
        Factory factory = new Factory("PushTipDialog.java", PushTipDialog$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.PushTipDialog$1", "android.view.View", "v", "", "void"), 45);
    }

    static {
        initJoinPoint();
    }
}
