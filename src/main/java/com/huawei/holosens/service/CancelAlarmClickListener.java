/*
 * Handles the cancel button on the electric bike alarm float view by sending a cancel-alarm
 * request for the pushed device, channel and alarm. The reply goes to CancelAlarmCallback, which
 * removes the view only on success. The click passes through the single-click check of
 * SingleClickAspect inline in onClickAdvice before onClickBody runs. The static part that onClick
 * needs is built when the class loads.
 */
package com.huawei.holosens.service;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class CancelAlarmClickListener implements View.OnClickListener {
    /**
     * Static description of onClick shared by all clicks. It is set by preClinit in the static
     * initializer.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;
    final PushMessageBean bean;
    final View contentView;

    static {
        preClinit();
    }

    public CancelAlarmClickListener(HwPushService service, PushMessageBean bean,
            View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    /**
     * 取消报警
     */
    @Override
    public void onClick(View v) {
        // Builds the join point with this listener as this and target, and the clicked view as the
        // only argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(CancelAlarmClickListener clickListener, View view,
            JoinPoint joinPoint, SingleClickAspect signClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object[] os = proceedingJoinPoint.getArgs();
        View v = null;
        int length = os.length;

        for (int i = 0; i < length; ++i) {
            Object o = os[i];
            if (o instanceof View) {
                v = (View) o;
                break;
            }
        }

        if (v == null) {
            return;
        } else {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            long timeInterval = 1000L;
            Class<?> targetClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick click = method.getAnnotation(SingleClick.class);
                if (click != null) {
                    timeInterval = click.value();
                    if (click.isForwardAllowed()) {
                        targetClass = method.getDeclaringClass();
                    }
                }
            }

            // The body runs when the method is unresolved, when it is marked @IgnoreClick, or when
            // isFastDoubleClick reports no repeat. Otherwise the click is only logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(v, timeInterval, targetClass)) {
                try {
                    onClickBody(clickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Wraps any Throwable from the body in an unchecked exception carrying its
                    // stack trace.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(CancelAlarmClickListener clickListener, View view,
            JoinPoint joinPoint) {
        // The request is subscribed with only a success action. The float view stays visible until
        // CancelAlarmCallback sees a reply without error.
        Api.Imp.cancelAlarm(clickListener.bean.getDeviceId(), clickListener.bean.getChannelId(),
                clickListener.bean.getAlarmId()).subscribe(new CancelAlarmCallback(clickListener));
    }

    private static void preClinit() {
        // Builds the static part for this class's public void onClick(View v).
        Factory factory = new Factory("HwPushService.java", CancelAlarmClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", CancelAlarmClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 222);
    }
}
