/*
 * Routes a click on a channel row to the adapter's item listener, passing the row's channel
 * through onChannelClick. Each click first builds an AspectJ join point for onClick and hands it
 * to onClickAround. onClickAround applies the SingleClickAspect repeat-click check and only then
 * runs onClickBody. The adapter and channel are fixed when the listener is created, so each
 * instance reports the one channel it was built for.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class GroupDeviceAdapter$1 implements View.OnClickListener {
    public final GroupDeviceAdapter adapter;
    public final Channel device;

    /**
     * Static description of the onClick execution; it is built once in the static initializer and
     * reused by every join point that onClick creates.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    public static void initStaticPart() {
        Factory factory = new Factory("GroupDeviceAdapter.java", GroupDeviceAdapter$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.home.addgroup.GroupDeviceAdapter$1", "android.view.View", "v", "", "void"),
                81);
    }

    static {
        // Runs when the class is initialised, before any instance can receive a click, so
        // onClickStaticPart is already set when onClick calls Factory.makeJP.
        initStaticPart();
    }

    public GroupDeviceAdapter$1(GroupDeviceAdapter groupDeviceAdapter, Channel channel) {
        this.adapter = groupDeviceAdapter;
        this.device = channel;
    }

    /**
     * Reads the listener through the adapter's static accessor at click time, so a listener set
     * after the row was bound is still reached. A null listener turns the click into a no-op.
     */
    public static final void onClickBody(GroupDeviceAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (GroupDeviceAdapter.getItemClickListener(listener.adapter) != null) {
            GroupDeviceAdapter.getItemClickListener(listener.adapter).onChannelClick(listener.device);
        }
    }

    public static final void onClickAround(GroupDeviceAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point arguments. onClick has one argument, so this
        // is the clicked view. A null view fails the instanceof test, and the click is dropped
        // without running the body.
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Without a SingleClick annotation the repeat window is 1000 ms and no declaring class is
        // passed. With the annotation, its value replaces the window, and isForwardAllowed also
        // passes the declaring class to isFastDoubleClick.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The body is skipped only when the method lacks IgnoreClick and isFastDoubleClick reports
        // a repeat click within the interval. For example, two taps 300 ms apart with the 1000 ms
        // default run the body once.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any throwable from the body, checked or not, is rethrown as an IllegalStateException
            // whose message is the stack trace text. Callers therefore see only
            // IllegalStateException, never the original type.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both the this and the target of the join point, and the view is its only
        // argument. The same object is then passed as both the plain and the proceeding join
        // point.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
