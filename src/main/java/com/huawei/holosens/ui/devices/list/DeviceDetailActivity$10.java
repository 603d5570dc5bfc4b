/*
 * Click listener that passes the activity's item image, channel, channel DAO and context to
 * AppUtils.toggleChannelAlarm, with repeated clicks filtered out. onClick creates an AspectJ join
 * point from the static part prepared in the class initializer and hands it to
 * onClickAroundAdvice. The advice checks the SingleClick and IgnoreClick rules and only then runs
 * onClickBody.
 */
package com.huawei.holosens.ui.devices.list;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class DeviceDetailActivity$10 implements View.OnClickListener {
    /**
     * Built once in preClinit from the onClick signature and reused by every click to create join
     * points; the static block guarantees it is set before onClick runs.
     */
    public static JoinPoint.StaticPart onClickPart;
    public final DeviceDetailActivity activity;

    static {
        preClinit();
    }

    public DeviceDetailActivity$10(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    public static void preClinit() {
        Factory factory = new Factory("DeviceDetailActivity.java", DeviceDetailActivity$10.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity$10", "android.view.View", "v", "", "void"), 759);
    }

    public static final void onClickBody(DeviceDetailActivity$10 listener, View view, JoinPoint joinPoint) {
        // All four values are read from the activity at click time, so those fields must be set
        // before the first click.
        AppUtils.toggleChannelAlarm(listener.activity.dsaItem.getRightImage(),
                listener.activity.channel,
                listener.activity.channelDao,
                listener.activity.currentActivity);
    }

    // Runs the click only when it is not a repeat within the @SingleClick interval (1000 ms by default)
    public static final void onClickAroundAdvice(DeviceDetailActivity$10 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is taken from the join point arguments; a click without a View argument
        // is dropped without running the body.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // The interval comes from the method's @SingleClick value when present; isForwardAllowed
        // passes the declaring class to isFastDoubleClick, otherwise null is passed.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        Class forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        // @IgnoreClick disables the repeat check so such a click always runs; a null method also
        // skips the check.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            // Any Throwable from the body, checked ones included, is rethrown as an
            // IllegalStateException whose message is the stack trace text, with no cause object
            // attached.
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both this and target, and the view is the only argument, which is what
        // the advice's argument scan finds.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
