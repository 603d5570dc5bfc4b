/*
 * Handles a tap on the play cover of an IPC card, passing the bound device to onIpcClick unless
 * the tap counts as a repeat. onClick creates a join point from staticPart, the listener itself
 * and the tapped view. checkAndProceed then resolves the interval and forwarding class from the
 * SingleClick annotation before asking SingleClickAspect.isFastDoubleClick. A repeat is only
 * logged through Timber; any other tap calls clickIpc, and an exception from the listener comes
 * back as an IllegalStateException.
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

class DeviceViewAdapter$DeviceViewVH$2 implements View.OnClickListener {
    /**
     * Shared by every instance; the static block fills it when the class is initialized.
     */
    public static JoinPoint.StaticPart staticPart;
    public final DeviceViewAdapter.DeviceViewVH viewHolder;
    public final DeviceViewAdapter.OnItemClickListener listener;
    /**
     * Device captured when bindClickListeners ran; a recycled holder gets a fresh listener with
     * the new device.
     */
    public final Device device;

    public DeviceViewAdapter$DeviceViewVH$2(DeviceViewAdapter.DeviceViewVH viewHolder,
                     DeviceViewAdapter.OnItemClickListener listener, Device device) {
        this.viewHolder = viewHolder;
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        checkAndProceed(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static void initStaticPart() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$DeviceViewVH$2.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$2", "android.view.View", "view", "", "void"), 219);
    }

    static {
        initStaticPart();
    }

    public static final void clickIpc(DeviceViewAdapter$DeviceViewVH$2 clickListener, View view, JoinPoint point) {
        clickListener.listener.onIpcClick(clickListener.device);
    }

    // 防重复点击：未命中快速双击时才执行点击逻辑
    public static final void checkAndProceed(DeviceViewAdapter$DeviceViewVH$2 clickListener, View view,
            JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The arguments come from the join point made in onClick, which holds just the tapped
        // view.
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
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long value;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            // Example: an annotation value of 500 is passed on as the interval, where an
            // unannotated method would get 1000.
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                clickIpc(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Log.getStackTraceString keeps the cause's trace as text, because the wrapper is
                // built with only a message and no cause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
