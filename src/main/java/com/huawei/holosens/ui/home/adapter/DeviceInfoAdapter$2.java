/*
 * Handles a click on a whole channel row, fixed to the position and holder it was bound with, and
 * routed through the same debounce path as the rename-area listener. onClick wraps the call in a
 * join point and passes it to aroundClick. aroundClick filters out fast repeats and then calls
 * performClick. performClick acts only while the adapter is in select mode, so outside it a row
 * click does nothing here.
 */
package com.huawei.holosens.ui.home.adapter;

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

/**
 * item的点击监听，点击经过防重复点击切面处理
 */
class DeviceInfoAdapter$2 implements View.OnClickListener {
    /**
     * Static part for the onClick execution, made once at class load and shared by every click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final int position;
    public final DeviceInfoAdapter.ViewHolder holder;
    public final DeviceInfoAdapter adapter;

    static {
        initJoinPoint();
    }

    public DeviceInfoAdapter$2(final DeviceInfoAdapter adapter, final int position, final DeviceInfoAdapter.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("DeviceInfoAdapter.java", DeviceInfoAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceInfoAdapter$2",
                        "android.view.View", "v", "", "void"), 241);
    }

    /**
     * 选择模式下切换选中状态
     */
    public static final void performClick(DeviceInfoAdapter$2 listener, View view, JoinPoint joinPoint) {
        // Outside select mode nothing happens. In select mode the row's channel flips, the
        // checkbox follows, and the listener gets the new selected count. For example, deselecting
        // one of two selected channels reports 1.
        if (DeviceInfoAdapter.isSelectMode(listener.adapter)) {
            Channel channel = (Channel) DeviceInfoAdapter.getChannels(listener.adapter).get(listener.position);
            channel.setSelected(!channel.isSelected());
            listener.holder.checkBox.setChecked(channel.isSelected());
            DeviceInfoAdapter.getClickListener(listener.adapter).onSelectionChanged(listener.adapter.countSelected());
        }
    }

    /**
     * 防重复点击：间隔内的重复点击被忽略，否则执行点击
     */
    public static final void aroundClick(DeviceInfoAdapter$2 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The clicked view is taken from the join point arguments. If no argument is a View, the
        // click ends here.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Defaults to a 1000 ms window. A SingleClick annotation on the resolved method overrides
        // it, and when forwarding is allowed the method's class goes to the check too.
        long interval = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A method marked IgnoreClick bypasses the double-click check and always proceeds.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            performClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Wraps any Throwable from performClick into IllegalStateException, keeping the stack
            // trace as its message.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        aroundClick(this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
    }

}
