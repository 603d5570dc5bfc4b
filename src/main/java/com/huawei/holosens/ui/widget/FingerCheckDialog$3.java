/*
 * Click listener that showTimeLimit puts on the positive button. Each click passes through
 * SingleClickAspect's repeat-click check as an AspectJ join point, and a click that passes runs
 * the Action0 given to it. The static join point part is made when the class loads; each click
 * creates a join point holding the clicked view.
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

import rx.functions.Action0;

import timber.log.Timber;

class FingerCheckDialog$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart;

    public final FingerCheckDialog dialog;

    public final Action0 action0;

    public FingerCheckDialog$3(FingerCheckDialog dialog, Action0 action0) {
        this.dialog = dialog;
        this.action0 = action0;
    }

    /**
     * Invoked from the static block, so onClickStaticPart is set before onClick needs it.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("FingerCheckDialog.java",
                FingerCheckDialog$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.FingerCheckDialog$3",
                "android.view.View", "v",
                "", "void"), 204);
    }

    public static final void handleClick(FingerCheckDialog$3 listener, View v,
            JoinPoint jp) {
        // Calls the stored action directly; the dialog's string listener is not notified.
        listener.action0.call();
    }

    // 防重复点击：间隔内的重复点击被忽略，否则执行点击逻辑
    public static final void handleClickWithAdvice(FingerCheckDialog$3 listener,
            View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument keys the repeat check; a click without one is dropped.
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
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
        Class<?> forwardClass;
        long interval;
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Defaults to an interval of 1000 and no forward class when the method lacks SingleClick.
        if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
            forwardClass = null;
            interval = 1000;
        } else {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                long value = singleClick.value();
                // The declaring class is forwarded only when the annotation permits it.
                Class<?> declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            } else {
                interval = 1000;
                forwardClass = null;
            }
        }
        // The action runs when the method is unknown, marked IgnoreClick, or not judged a fast
        // repeat; repeats are only logged.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) ||
                !SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            try {
                handleClick(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable throwable) {
                // Wraps any throwable in IllegalStateException with the stack trace text as its
                // message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
        Timber.d("isFastDoubleClick");
    }

    @Override
    public void onClick(View view) {
        // Builds the join point with this listener as this and target, and the view as its only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        handleClickWithAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        initStaticPart();
    }
}
