/*
 * Checks a whole-card tap on a device view holder for repeated clicks before passing the device to
 * onDeviceClick. onClick wraps the tapped view in an AspectJ join point using the class-wide
 * staticPart and calls checkAndProceed with the SingleClickAspect instance. checkAndProceed takes
 * the repeat interval from a SingleClick annotation on the resolved method, or 1000 without one.
 * It logs and drops the tap when isFastDoubleClick reports a repeat, and otherwise runs
 * clickDevice. The listener and device are the ones given at bind time, so each rebind installs a
 * new instance.
 */
package com.huawei.holosens.ui.home.adapter;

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

class DeviceViewAdapter$DeviceViewVH$1 implements View.OnClickListener {
    /**
     * Set by the static initializer when the class loads, so it exists before the first click.
     */
    public static JoinPoint.StaticPart staticPart;
    public final DeviceViewAdapter.DeviceViewVH viewHolder;
    /**
     * Listener passed in at bind time and kept here rather than read from the adapter, so a later
     * setOnItemClickListener call does not reach this instance.
     */
    public final DeviceViewAdapter.OnItemClickListener listener;
    public final Device device;

    public DeviceViewAdapter$DeviceViewVH$1(DeviceViewAdapter.DeviceViewVH viewHolder,
                        DeviceViewAdapter.OnItemClickListener listener, Device device) {
        this.viewHolder = viewHolder;
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, v);
        checkAndProceed(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static void initStaticPart() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$DeviceViewVH$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$1", "android.view.View", "v", "", "void"), 208);
    }

    static {
        initStaticPart();
    }

    public static final void clickDevice(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view, JoinPoint point) {
        clickListener.listener.onDeviceClick(clickListener.device);
    }

    // 防重复点击：未命中快速双击时才执行点击逻辑
    public static final void checkAndProceed(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view,
            JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        // With no View argument there is nothing to check against, so the tap is dropped without
        // calling the listener.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long value;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                // The declaring class goes to isFastDoubleClick only when the annotation allows
                // forwarding; otherwise that call gets null.
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // isFastDoubleClick is consulted only when the method resolves and lacks IgnoreClick; in
        // every other case the click goes through.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                clickDevice(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
