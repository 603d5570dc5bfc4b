/*
 * Handles clicks on FingerDialog's positive button by passing each click through a single-click
 * gate before telling the dialog's bottom listener. onClick builds an AspectJ join point from the
 * static part that the static initializer prepares, finds the first View argument, and reads the
 * @SingleClick settings of the signature's method. If the method is missing or marked
 * @IgnoreClick, the click goes straight to notifyPositiveClick. Otherwise a click that
 * SingleClickAspect.isFastDoubleClick flags is dropped with a debug log, and any other click
 * reaches onPositiveClick.
 */
package com.huawei.holosens.ui.home.view;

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

class FingerDialog$1 implements View.OnClickListener {
    public final FingerDialog dialog;

    public static JoinPoint.StaticPart onClickStaticPart;

    public FingerDialog$1(final FingerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // onClickStaticPart must already be set here; the static block fills it once when the
        // class loads, and all instances share it.
        final JoinPoint joinPoint = Factory.makeJP(FingerDialog$1.onClickStaticPart, this, this, v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint point = (ProceedingJoinPoint)joinPoint;
        View view = null;
        Object[] args = point.getArgs();
        // Takes the first View among the join point's arguments; the only argument is v, so a null
        // v leaves view null and the click is ignored.
        int i = 0, len = args.length;
        while (i < len) {
            if (args[i] instanceof View) {
                view = (View)args[i];
                break;
            }
            i++;
        }
        if (view == null)
            return;

        Method method = ((MethodSignature)point.getSignature())
                .getMethod();
        // Without @SingleClick the gate uses a 1000 ms window and no declaring class.
        long delay = 1000;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick click = method.getAnnotation(SingleClick.class);
            if (click != null) {
                delay = click.value();
                // A declaring class is passed only when forwarding is allowed; otherwise
                // declaringClass stays null.
                if (click.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A missing method or an @IgnoreClick mark bypasses the double-click check, so every click
        // is forwarded.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                notifyPositiveClick(this, v, point);
            } catch (Throwable e) {
                // Any throwable from the listener, checked or not, is rethrown unchecked with its
                // stack trace text as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            if (SingleClickAspect.isFastDoubleClick(view, delay, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    notifyPositiveClick(this, v, point);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * The listener is looked up at click time, so one set after the dialog is shown still receives
     * clicks; with none set the click does nothing.
     */
    public static final void notifyPositiveClick(FingerDialog$1 clickListener, View v, JoinPoint joinPoint) {
        if (FingerDialog.getBottomListener(clickListener.dialog) != null) {
            FingerDialog.getBottomListener(clickListener.dialog).onPositiveClick();
        }
    }

    static {
        initJoinPoint();
    }

    /**
     * Describes the execution of onClick(View) as a method-execution join point, which makeJP in
     * onClick pairs with this listener and the clicked view.
     */
    public static void initJoinPoint() {
        Factory factory = new Factory("FingerDialog.java", FingerDialog$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.view.FingerDialog$1",
                        "android.view.View", "v", "", "void"), 51);

    }
}
