/*
 * Handles a tap on the electric bike alarm float view. It asks the service for the intent matching
 * the pushed alarm, starts that screen, then removes the float view. The single-click check of
 * SingleClickAspect runs inline in onClickAdvice before onClickBody. onClick relies on the static
 * part built when the class is initialized.
 */
package com.huawei.holosens.service;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class NotificationContentClickListener implements View.OnClickListener {
    /**
     * Static description of onClick. preClinit sets it in the static initializer, so clicks always
     * find it ready.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;
    final PushMessageBean bean;
    final View contentView;

    static {
        preClinit();
    }

    public NotificationContentClickListener(HwPushService service, PushMessageBean bean,
            View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    /**
     * 打开推送对应的页面
     */
    @Override
    public void onClick(View v) {
        // Join point with the listener as this and target, and the clicked view as the only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(NotificationContentClickListener clickListener, View v,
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

            // The body runs when the method is unresolved, is marked @IgnoreClick, or
            // isFastDoubleClick reports no repeat. A reported repeat is just logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any Throwable from the body is rethrown as IllegalStateException carrying
                    // its stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(NotificationContentClickListener clickListener, View v,
            JoinPoint joinPoint) {
        // getPaddingIntent chooses the alarm detail screen, MainActivity or the login screen from
        // the alarm type and app state.
        Intent intent = clickListener.service.getPaddingIntent(clickListener.bean);
        clickListener.service.startActivity(intent);
        // The float view is removed after the activity is started, so the alert stays visible if
        // starting throws.
        clickListener.service.removeView(clickListener.contentView);
    }

    private static void preClinit() {
        // Builds the static part for this class's public onClick(View v).
        Factory factory = new Factory("HwPushService.java", NotificationContentClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", NotificationContentClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 214);
    }
}
