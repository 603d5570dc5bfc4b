/*
 * Handles a tap on a whole device row behind a repeat-tap guard. onClick builds a join point for
 * the click and passes it to the advice, which runs the body only if the tap is not a fast repeat.
 * The body forwards the view and the captured device to the adapter's item listener when one is
 * set; no navigation happens here. The device is final and fixed when the row is bound.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class DeviceListAdapter$1 implements View.OnClickListener {
    /**
     * Static description of onClick, built once in the static initializer and shared by all
     * instances.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final DeviceListAdapter adapter;
    public final Device device;

    static {
        ajc$preClinit();
    }

    public DeviceListAdapter$1(DeviceListAdapter adapter, Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    /**
     * Runs from the static block, so the static part is set before any tap can use it.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("DeviceListAdapter.java", DeviceListAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.adapter.DeviceListAdapter$1", "android.view.View", "v", "", "void"),
                91);
    }

    /**
     * A missing listener makes the tap a no-op after the guard has passed.
     */
    public static final void onClick_aroundBody0(DeviceListAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (DeviceListAdapter.getOnItemClickListener(listener.adapter) != null) {
            DeviceListAdapter.getOnItemClickListener(listener.adapter).onItemClick(view, listener.device);
        }
    }

    /**
     * Takes the first View in the join point's arguments as the clicked view and stops if there is
     * none.
     */
    public static final void onClick_aroundBody1$advice(DeviceListAdapter$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Class<?> declaringType = null;
        // Defaults to an interval of 1000 and a null declaring class; a SingleClick annotation on
        // onClick supplies its value and, with its forward flag set, the declaring class.
        long value = 1000;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                value = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringType = method.getDeclaringClass();
                }
            }
        }
        // The tap goes through if the method can't be resolved, is marked IgnoreClick, or
        // isFastDoubleClick does not report a repeat; otherwise only a debug log is written.
        if (method == null || method.isAnnotationPresent(
                IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, value, declaringType)) {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures in the body come back out as an IllegalStateException whose message
                // holds the stack trace.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap is routed through the advice with the shared aspect instance, never straight
        // to the body.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
