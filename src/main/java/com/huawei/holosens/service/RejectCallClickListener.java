/*
 * Handles the reject button on the incoming-call float view. It removes the view, stops the
 * ringing and reports the call as REJECTED. It then sends the intercom hang-up request for the
 * device and marks the call message as read. A single-click check from SingleClickAspect, applied
 * inline in onClickAdvice, filters repeated taps before onClickBody runs. The constructor takes
 * the view before the message, unlike the other call listeners.
 */
package com.huawei.holosens.service;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class RejectCallClickListener implements View.OnClickListener {
    /**
     * Static description of onClick. It is built by preClinit in the static initializer, before
     * any click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;
    final View contentView;
    final PushMessageBean bean;

    static {
        preClinit();
    }

    public RejectCallClickListener(HwPushService service, View contentView, PushMessageBean bean) {
        this.service = service;
        this.contentView = contentView;
        this.bean = bean;
    }

    /**
     * 挂断呼叫
     */
    @Override
    public void onClick(View v) {
        // Join point with the listener as this and target, and the clicked view as the only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(RejectCallClickListener clickListener, View v,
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

            // The body runs when the method can't be resolved, has @IgnoreClick, or is not a fast
            // repeat according to isFastDoubleClick. Otherwise the tap is only logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Failures from the body are rethrown unchecked, with the stack trace as the
                    // message.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(RejectCallClickListener clickListener, View v,
            JoinPoint joinPoint) {
        // The view and the sound are cleared first, so the alert disappears even if a later
        // request call throws.
        clickListener.service.removeView(clickListener.contentView);
        clickListener.service.closeAlarmCall(null);
        // Fire-and-forget report with the current time and a duration of 0.
        clickListener.service.onTouchCallUpdate(clickListener.bean, "REJECTED",
                DateUtil.getCurrentDateTime(), 0);
        // hangupCalling also clears keyguardFlag, which closeAlarmCall has already cleared.
        clickListener.service.hangupCalling(clickListener.bean);
        // Marks the call message as read so the rejected call does not remain as unread.
        clickListener.service.readCallMessage(clickListener.bean.getAlarmId());
    }

    private static void preClinit() {
        // Builds the static part for the onClick(View v) signature of this class.
        Factory factory = new Factory("HwPushService.java", RejectCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", RejectCallClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 342);
    }
}
