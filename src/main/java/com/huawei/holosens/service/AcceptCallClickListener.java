/*
 * Handles a tap anywhere on the incoming-call float view. It opens the call screen from the push,
 * removes the float view and stops the ringing, then marks a call as in progress through
 * CallUtils.keyguardFlag. Every click first runs the single-click check of SingleClickAspect,
 * applied inline in onClickAdvice. onClickBody runs only when that check lets the click through.
 * onClick builds its join point from the static part prepared when the class loads.
 */
package com.huawei.holosens.service;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AcceptCallClickListener implements View.OnClickListener {
    /**
     * Static description of onClick used for every join point. preClinit fills it in the static
     * initializer, so it is always set before the first click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;
    final PushMessageBean bean;
    final View contentView;

    static {
        preClinit();
    }

    public AcceptCallClickListener(HwPushService service, PushMessageBean bean, View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    /**
     * 接听
     */
    @Override
    public void onClick(View v) {
        // The listener itself serves as both this and target, and the clicked view is the only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(AcceptCallClickListener clickListener, View v,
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

            // The body runs when the method can't be resolved, when it carries @IgnoreClick, or
            // when isFastDoubleClick does not report a repeat. A tap it reports as a repeat is
            // only logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any Throwable from the body is rethrown unchecked, with its stack trace as
                    // the message.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(AcceptCallClickListener clickListener, View v,
            JoinPoint joinPoint) {
        // Passes false as the third argument. HwPushService passes true for the same call when the
        // keyguard is locked.
        CallActivity.startFromPush(clickListener.service, clickListener.bean, false);
        clickListener.service.removeView(clickListener.contentView);
        clickListener.service.closeAlarmCall(null);
        // Set after closeAlarmCall, because closeAlarmCall clears the flag. Swapping the two lines
        // would leave the call marked as not in progress.
        CallUtils.keyguardFlag = true;
    }

    private static void preClinit() {
        // Builds the static part for the public void onClick(View v) signature of this class.
        Factory factory = new Factory("HwPushService.java", AcceptCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", AcceptCallClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 321);
    }
}
