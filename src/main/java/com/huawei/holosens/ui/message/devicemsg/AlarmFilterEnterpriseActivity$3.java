/*
 * Click listener for the checkbox of a fixed row. It follows the same debounce path as the row
 * listener: onClick builds an AspectJ join point, aroundClick extracts the clicked View and checks
 * SingleClickAspect for a fast repeat, and only a click that passes reaches onClick_aroundBody0.
 * That method always calls onItemLongClick on the adapter listener with the node and position
 * captured at bind time. In the activity that callback selects or clears all children of the node.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmFilterEnterpriseActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0;

    static {
        initJoinPoint();
    }

    public final AlarmFilterEnterpriseActivity activity;
    /**
     * The row view, not the checkbox, is what the callback receives, because the constructor is
     * given the item view.
     */
    public final View view;
    public final ItemNode node;
    public final int position;

    public AlarmFilterEnterpriseActivity$3(AlarmFilterEnterpriseActivity activity, View view, ItemNode node, int position) {
        this.activity = activity;
        this.view = view;
        this.node = node;
        this.position = position;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", AlarmFilterEnterpriseActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$3", "android.view.View", "v", "", "void"), 100);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AlarmFilterEnterpriseActivity$3.aroundClick(
                this,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClick_aroundBody0(AlarmFilterEnterpriseActivity$3 listener, View view, JoinPoint joinPoint) {
        // The long-click callback is reused for checkbox taps, and no view holder is passed.
        listener.activity.selectDeviceAdapter.getListener().onItemLongClick(null, listener.view, listener.node, listener.position);
    }

    public static final void aroundClick(AlarmFilterEnterpriseActivity$3 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // The first View argument is the tapped checkbox; if there is none, the tap is ignored.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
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
        SingleClick singleClick;
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Default window, replaced by a @SingleClick value when the method carries that
        // annotation.
        long value = 1000;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class) && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            value = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // @IgnoreClick bypasses debouncing, and a reported fast repeat only logs and returns.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            AlarmFilterEnterpriseActivity$3.onClick_aroundBody0(listener, view, (JoinPoint)proceedingJoinPoint);
        }
        catch (Throwable throwable) {
            // Wraps any failure of the callback in an IllegalStateException that carries the stack
            // trace string.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
