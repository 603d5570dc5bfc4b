/*
 * Forwards a tap on a PushTipDialog's close button to onNegativeClick of the dialog's bottom
 * listener, after a fast-repeat check. onClick creates a join point around the tapped view from
 * the static part made when the class loads. aroundOnClick finds that view, derives the interval
 * value and class scope from any SingleClick annotation on the resolved method, and asks
 * SingleClickAspect whether to drop the tap. A dropped tap is logged; any other tap goes to
 * invokeNegativeClick.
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

class PushTipDialog$2 implements View.OnClickListener {

    /**
     * Static part shared by all instances and initialised at class load, so it is ready before the
     * first tap.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Owning dialog; its current listener is looked up at tap time.
     */
    public final PushTipDialog dialog;

    public PushTipDialog$2(PushTipDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // The tapped view is passed as the only argument so aroundOnClick can find it.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    public static final void invokeNegativeClick(PushTipDialog$2 listener, View view, JoinPoint joinPoint) {
        // When no listener is set, the close button has no effect beyond the repeat check.
        PushTipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.listener;
        if (onClickBottomListener != null) {
            onClickBottomListener.onNegativeClick();
        }
    }


    public static final void aroundOnClick(PushTipDialog$2 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the arguments; if none exists, as with a null view, the
        // listener is never reached.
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
        // Default interval value when the method lacks SingleClick; declaringClass is then left
        // null.
        long value = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                value = annotation.value();
                // The declaring class is handed on only if the annotation permits forwarding;
                // otherwise null is passed.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A null method or an IgnoreClick annotation skips the repeat check entirely, so the
        // listener is called each time.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokeNegativeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Wraps any listener failure in IllegalStateException carrying just the stack
                // trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void initJoinPoint() {
        // Called once by the static initializer below, before any onClick runs.
        Factory factory = new Factory("PushTipDialog.java", PushTipDialog$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.widget.PushTipDialog$2", "android.view.View", "v", "", "void"), 53);
    }

    static {
        initJoinPoint();
    }
}
