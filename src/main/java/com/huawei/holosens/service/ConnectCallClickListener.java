/*
 * Handles the connect button on the incoming-call float view. It reports the call as CONNECTED,
 * opens the live call screen with the pushed message, removes the float view and stops the
 * ringing. The click goes through the single-click check of SingleClickAspect inline in
 * onClickAdvice first. Unlike AcceptCallClickListener, it does not set CallUtils.keyguardFlag
 * afterwards, so closeAlarmCall leaves it false.
 */
package com.huawei.holosens.service;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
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

class ConnectCallClickListener implements View.OnClickListener {
    /**
     * Static description of onClick. It is set by preClinit when the class loads, so it is ready
     * before the first click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final HwPushService service;
    final PushMessageBean bean;
    final View contentView;

    static {
        preClinit();
    }

    public ConnectCallClickListener(HwPushService service, PushMessageBean bean, View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    /**
     * 接听
     */
    @Override
    public void onClick(View v) {
        // Join point whose this and target are the listener and whose only argument is the clicked
        // view.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(ConnectCallClickListener clickListener, View v,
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

            // The body runs when the method can't be resolved, is marked @IgnoreClick, or
            // isFastDoubleClick finds no recent click. A repeated tap is only logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Rethrows any failure of the body unchecked, keeping its stack trace as the
                    // message.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClickBody(ConnectCallClickListener clickListener, View v,
            JoinPoint joinPoint) {
        // The report is fire and forget and uses the current time as answer time with a duration
        // of 0. It is sent before the screen opens.
        clickListener.service.onTouchCallUpdate(clickListener.bean, "CONNECTED",
                DateUtil.getCurrentDateTime(), 0);
        Intent intent = new Intent(clickListener.service, CallLiveActivity.class);
        // NEW_TASK is required because the activity is started from the service context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CallLiveActivity receives the whole message under the push_msg key, the same key used by
        // the broadcasts in HwPushService.
        intent.putExtra("push_msg", clickListener.bean);
        clickListener.service.startActivity(intent);
        clickListener.service.removeView(clickListener.contentView);
        // Stops the ring sound and clears keyguardFlag. The float view is already removed at this
        // point.
        clickListener.service.closeAlarmCall(null);
    }

    private static void preClinit() {
        // Builds the static part for the public onClick(View v) of this class.
        Factory factory = new Factory("HwPushService.java", ConnectCallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", ConnectCallClickListener.class.getName(),
                        "android.view.View", "v", "", "void"), 330);
    }
}
