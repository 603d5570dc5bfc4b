/*
 * Handles taps on ViewsDialog's positive button. Each click is passed through the
 * SingleClickAspect repeat-tap check before the dialog listener's onConfirm is called. onClick
 * wraps the view in an AspectJ join point built from the static part prepared at class load, and
 * onClickWithSingleCheck decides whether invokeConfirm runs. A dialog with no listener ignores the
 * click.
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

class ViewsDialog$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart;
    public final ViewsDialog viewsDialog;

    public ViewsDialog$1(ViewsDialog viewsDialog) {
        this.viewsDialog = viewsDialog;
    }

    static {
        initStaticPart();
    }

    /**
     * Describes onClick as a method-execution join point. It is built once, in the static
     * initializer, and shared by every instance.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("ViewsDialog.java", ViewsDialog$1.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.widget.ViewsDialog$1", "android.view.View", "v", "", "void"), 72);
    }

    /**
     * Reads the listener through the dialog's static getter on each click, so a listener set after
     * the buttons are bound still receives it.
     */
    public static final void invokeConfirm(ViewsDialog$1 listener, View view, JoinPoint joinPoint) {
        if (ViewsDialog.getClickListener(listener.viewsDialog) != null) {
            ViewsDialog.getClickListener(listener.viewsDialog).onConfirm();
        }
    }

    public static final void onClickWithSingleCheck(ViewsDialog$1 listener, View view, JoinPoint joinPoint,
                                             SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();

        View v = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        long singleClickTimeout = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleClickTimeout = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        boolean ignoreClick = false;
        if (method != null && method.isAnnotationPresent(IgnoreClick.class)) {
            ignoreClick = true;
        }
        // The check is skipped when the method cannot be resolved or is marked @IgnoreClick. A tap
        // the aspect reports as too fast is only logged.
        if (method == null || ignoreClick || !SingleClickAspect.isFastDoubleClick(v, singleClickTimeout, declaringClass)) {
            try {
                invokeConfirm(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Anything thrown by the listener is rethrown unchecked, with its stack trace text
                // as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ViewsDialog$1.onClickWithSingleCheck(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }
}
