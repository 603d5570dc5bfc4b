/*
 * Click listener that rejects a pushed incoming call. A click closes the float window and
 * animation, reports REJECTED, ends the call on the device and marks the system message read.
 * onClick creates an AspectJ join point for onClickAdvice, which applies the single-click check
 * before onClickBody. The constructor takes the view before the message, unlike the accept
 * listeners, and all three fields are fixed there.
 */
package com.huawei.holosens.ui.main;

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

class MainActivity$26 implements View.OnClickListener {
    /**
     * Prepared in the static initializer so that the advice can resolve onClick and look for its
     * click annotations.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;
    public final MainActivity activity;
    public final PushMessageBean bean;
    public final View view;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MainActivity.java", MainActivity$26.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MainActivity$26", "android.view.View", "v", "", "void"), 1395);
    }

    public MainActivity$26(MainActivity activity, View view, PushMessageBean pushMsg) {
        this.activity=activity;
        this.view=view;
        this.bean=pushMsg;
    }

    /**
     * The window and animation are torn down first, so the user sees the alert close before the
     * three calls to MainActivity that follow.
     */
    public static final void onClickBody(MainActivity$26 listener, View view, JoinPoint joinPoint) {
        MainActivity.dismissFloatWindow(listener.activity, listener.view);
        MainActivity.stopCallAnimation(listener.activity, null);
        // Records REJECTED with the current date and time and a trailing 0, before the device is
        // asked to end the call.
        MainActivity.reportAlarmHandled(listener.activity, listener.bean, "REJECTED", DateUtil.getCurrentDateTime(), 0);
        MainActivity.endCallOnDevice(listener.activity, listener.bean);
        MainActivity.markSystemMessageRead(listener.activity, listener.bean.getAlarmId());
    }

    // Runs the click body unless the same view was clicked again within the allowed interval
    public static final void onClickAdvice(MainActivity$26 listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Looks for the first View argument. If there is none, the rejection is not carried out
        // and nothing is logged.
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // The interval of 1000 and the null forwardClass apply unless onClick has SingleClick,
            // whose value and isForwardAllowed replace them.
            long interval = 1000;
            Class forwardClass = null;
            if (!(method == null || !method.isAnnotationPresent(SingleClick.class) || ((SingleClick) method.getAnnotation(SingleClick.class)) == null)) {
                interval = ((SingleClick) method.getAnnotation(SingleClick.class)).value();
                if (((SingleClick) method.getAnnotation(SingleClick.class)).isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
            // A null Method or an IgnoreClick annotation makes every click reject the call.
            // Otherwise a click repeated within the interval is only logged, so REJECTED is not
            // sent again.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval, forwardClass)) {
                try {
                    onClickBody(listener, clickedView, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Wraps any failure from the body in an unchecked IllegalStateException built
                    // from its stack trace string.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Supplies this listener and the clicked view as the join point that the advice inspects.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
