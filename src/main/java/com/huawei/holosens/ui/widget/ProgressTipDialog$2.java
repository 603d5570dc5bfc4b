/*
 * Forwards a tap on the negative button of a ProgressTipDialog to the dialog's bottom listener,
 * after a fast-repeat check. onClick builds a join point around the tapped view from the static
 * part made at class load and passes it to aroundOnClick. aroundOnClick locates that view, takes
 * the interval value and class scope from any SingleClick annotation on the resolved method, and
 * consults SingleClickAspect. A fast repeat is logged and ignored; any other tap reaches
 * invokeNegativeClick, which calls onNegativeClick.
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

class ProgressTipDialog$2 implements View.OnClickListener {

    /**
     * One static part for all instances, filled while the class loads so onClick never builds a
     * join point before it exists.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Owning dialog, read on each tap, so the current value of its listener field is the one
     * called.
     */
    public final ProgressTipDialog dialog;

    public ProgressTipDialog$2(ProgressTipDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // Passing the view as the sole argument is what lets aroundOnClick find it.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void invokeNegativeClick(ProgressTipDialog$2 listener, View view, JoinPoint joinPoint) {
        // With no listener set, a tap on the negative button does nothing further.
        ProgressTipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.listener;
        if (onClickBottomListener != null) {
            onClickBottomListener.onNegativeClick();
        }
    }


    public static final void aroundOnClick(ProgressTipDialog$2 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the arguments for the first View; without one, for example a null view, the method
        // returns and the tap is lost.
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
        // Interval value used when no SingleClick annotation is present; the class argument then
        // remains null.
        long value = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                value = annotation.value();
                // Forwarding must be allowed by the annotation before the declaring class is
                // passed on; otherwise null is passed.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // An unresolved method or an IgnoreClick annotation bypasses the repeat check, so the
        // listener runs on every such tap.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokeNegativeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Listener failures become an IllegalStateException holding only the stack trace
                // text; callers cannot catch the original type.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void initJoinPoint() {
        // Called once by the static block; must have run before any onClick.
        Factory factory = new Factory("ProgressTipDialog.java", ProgressTipDialog$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.ProgressTipDialog$2", "android.view.View", "v", "", "void"), 103);
    }

    static {
        initJoinPoint();
    }
}
