/*
 * Negative-button counterpart of FingerDialog$1, with the same gate but ending in onNegativeClick.
 * onClick wraps the call as a join point and pulls the clicked View from its arguments. It then
 * takes the delay and an optional declaring class from @SingleClick on the signature's method.
 * Clicks on a method that is absent or marked @IgnoreClick always pass. Any other click passes
 * only when SingleClickAspect.isFastDoubleClick says it isn't a quick repeat, and the static
 * initializer must build onClickStaticPart before any click arrives.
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

class FingerDialog$2 implements View.OnClickListener {
    public final FingerDialog dialog;

    public static JoinPoint.StaticPart onClickStaticPart;

    public FingerDialog$2(final FingerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Relies on onClickStaticPart, which the static initializer set when the class loaded.
        final JoinPoint joinPoint = Factory.makeJP(FingerDialog$2.onClickStaticPart, this, this, v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint point = (ProceedingJoinPoint)joinPoint;
        View view = null;
        Object[] args = point.getArgs();
        // Stops at the first View argument; with a null v nothing matches and the method returns
        // without notifying.
        int i = 0, len = args.length;
        while (i < len) {
            if (args[i] instanceof View) {
                view = (View)args[i];
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature)point.getSignature())
                .getMethod();
        // Defaults of 1000 ms and a null class apply whenever @SingleClick is absent.
        long delay = 1000;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick click = method.getAnnotation(SingleClick.class);
            if (click != null) {
                delay = click.value();
                // declaringClass is set only when the annotation allows forwarding, and it goes to
                // isFastDoubleClick.
                if (click.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // No double-click filtering when the method is unknown or opted out with @IgnoreClick.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                FingerDialog$2.notifyNegativeClick(this, v, point);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            // A repeat inside the delay window is only logged at debug level; the listener is not
            // called.
            if (SingleClickAspect.isFastDoubleClick(view, delay, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    FingerDialog$2.notifyNegativeClick(this, v, point);
                } catch (Throwable e) {
                    // Wraps whatever the listener threw in an IllegalStateException carrying the
                    // stack trace as text.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Fetches the listener through FingerDialog.getBottomListener on each click and skips the call
     * when it is null.
     */
    public static final void notifyNegativeClick(FingerDialog$2 clickListener, View v, JoinPoint joinPoint) {
        if (FingerDialog.getBottomListener(clickListener.dialog) != null) {
            FingerDialog.getBottomListener(clickListener.dialog).onNegativeClick();
        }
    }

    static {
        initJoinPoint();
    }

    /**
     * Builds the static part once per class; its signature names onClick taking a View v and
     * returning void.
     */
    public static void initJoinPoint() {
        Factory factory = new Factory("FingerDialog.java",
                FingerDialog$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.view.FingerDialog$2",
                        "android.view.View", "v", "", "void"), 60);

    }
}
