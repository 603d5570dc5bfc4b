/*
 * Closes the device-sharing float notice when it is tapped. The click is first filtered by the
 * single-click check of SingleClickAspect inline in onClickAdvice, and onClickBody then removes
 * the service's shared share view. Unlike the other listeners, it holds only the service, because
 * the share view is a single service field.
 */
package com.huawei.holosens.service;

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

class CloseShareClickListener implements View.OnClickListener {
    /**
     * Static description of onClick. It is created in preClinit during class initialization,
     * before any click can arrive.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;

    static {
        preClinit();
    }

    public CloseShareClickListener(HwPushService service) {
        this.service = service;
    }

    /**
     * 关闭悬浮窗
     */
    @Override
    public void onClick(View v) {
        // Join point with this listener as this and target, and the clicked view as the only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(CloseShareClickListener clickListener, View v,
            JoinPoint joinPoint, SingleClickAspect singleClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        int length = args.length;

        for (int i = 0; i < length; ++i) {
            Object object = args[i];
            if (object instanceof View) {
                view = (View) object;
                break;
            }
        }

        if (view == null) {
            return;
        } else {
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            long intervalMillis = 1000L;
            Class<?> targetClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    intervalMillis = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        targetClass = method.getDeclaringClass();
                    }
                }
            }

            // The body runs if the method is unresolved, carries @IgnoreClick, or is not reported
            // as a fast repeat by isFastDoubleClick. Repeats are logged and dropped.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any Throwable from the body becomes an IllegalStateException whose message
                    // is the stack trace.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(CloseShareClickListener clickListener, View v,
            JoinPoint joinPoint) {
        // Removes service.mContentView rather than the clicked view. removeView skips views that
        // are no longer shown, so a tap after the 2-second timer has removed the notice does
        // nothing.
        clickListener.service.removeView(clickListener.service.mContentView);
    }

    private static void preClinit() {
        // Builds the static part for the onClick(View v) signature of this class.
        Factory factory = new Factory("HwPushService.java", CloseShareClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", CloseShareClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 517);
    }
}
