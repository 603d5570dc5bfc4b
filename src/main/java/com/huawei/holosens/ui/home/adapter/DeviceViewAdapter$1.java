/*
 * Lets a tap on a device card reach the adapter's item click listener only after a repeat-click
 * check. onClick builds an AspectJ join point from the static staticPart and the tapped view, then
 * hands it to checkAndProceed. checkAndProceed reads the SingleClick and IgnoreClick annotations
 * on the join point's method and either drops the tap or calls clickDeviceView. clickDeviceView
 * forwards the captured position and device to onChannelClick.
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

class DeviceViewAdapter$1 implements View.OnClickListener {
    /**
     * The static initializer builds this once, before any onClick runs, and every click reuses it
     * as the static half of its join point.
     */
    public static JoinPoint.StaticPart staticPart;
    public final DeviceViewAdapter adapter;
    /**
     * Adapter position captured when the row was bound; it is not read again at click time.
     */
    public final int position;
    public final Device device;

    public DeviceViewAdapter$1(DeviceViewAdapter adapter, int position, Device device) {
        this.adapter = adapter;
        this.position = position;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        checkAndProceed(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static void initStaticPart() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$1", "android.view.View", "v", "", "void"), 133);
    }

    static {
        initStaticPart();
    }

    public static final void clickDeviceView(DeviceViewAdapter$1 listener, View view, JoinPoint point) {
        // The listener is read from the adapter at click time, so a listener set after binding is
        // still used.
        DeviceViewAdapter.getItemClickListener(listener.adapter).onChannelClick(listener.position, listener.device);
    }

    // 防重复点击：未命中快速双击时才执行点击逻辑
    public static final void checkAndProceed(DeviceViewAdapter$1 listener, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        // Takes the first View among the join point's arguments; onClick passes only the tapped
        // view, so a null view leaves clickedView null and the tap is dropped below.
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
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            // Without a SingleClick annotation the interval defaults to 1000 and declaringClass
            // stays null.
            value = 1000L;
        }
        // With IgnoreClick, or with a method that can't be resolved, the check is skipped and the
        // click runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                clickDeviceView(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the listener is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
