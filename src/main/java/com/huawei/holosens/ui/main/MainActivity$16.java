/*
 * Click listener on a push alarm's float window that asks the server to cancel the alarm. onClick
 * builds an AspectJ join point and passes it to onClickAdvice, which applies the single-click
 * check before onClickBody sends the request. The listener's activity, message and float window
 * view are fixed at construction, and the response callback MainActivity$16$1 reads the activity
 * and view back from this listener.
 */
package com.huawei.holosens.ui.main;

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

class MainActivity$16 implements View.OnClickListener {
    /**
     * Created by the static initializer before any click. onClickAdvice resolves the onClick
     * Method from it to look up SingleClick and IgnoreClick.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;
    public final MainActivity activity;
    public final PushMessageBean bean;
    public final View view;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MainActivity.java", MainActivity$16.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MainActivity$16", "android.view.View", "v", "", "void"), 781);
    }

    public MainActivity$16(MainActivity activity, PushMessageBean pushMsg, View view) {
        this.activity=activity;
        this.bean=pushMsg;
        this.view=view;
    }

    /**
     * Sends the device id, channel id and alarm id taken from the message. The method returns
     * right after subscribing, and any UI change happens later in MainActivity$16$1 when the
     * response arrives.
     */
    public static final void onClickBody(MainActivity$16 listener, View view, JoinPoint joinPoint) {
        Api.Imp.cancelAlarm(listener.bean.getDeviceId(), listener.bean.getChannelId(), listener.bean.getAlarmId()).subscribe(new MainActivity$16$1(listener));
    }

    // Runs the click body unless the same view was clicked again within the allowed interval
    public static final void onClickAdvice(MainActivity$16 listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the join point arguments for the first View. With none, nothing below runs and the
        // click is silently dropped.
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
            // These defaults are used unless onClick carries SingleClick. In that case its value
            // replaces 1000, and isForwardAllowed makes the declaring class the forwarding class.
            long interval = 1000;
            Class forwardClass = null;
            if (!(method == null || !method.isAnnotationPresent(SingleClick.class) || method.getAnnotation(SingleClick.class) == null)) {
                interval = method.getAnnotation(SingleClick.class).value();
                if (method.getAnnotation(SingleClick.class).isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
            // If the Method is null or marked IgnoreClick, the request is sent on every click.
            // Otherwise a second click on the same view within the interval sends nothing and only
            // logs.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval, forwardClass)) {
                try {
                    onClickBody(listener, clickedView, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Rethrows any failure from the body as an unchecked IllegalStateException
                    // built from its stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The join point carries this listener and the clicked view, from which the advice later
        // extracts the View.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
