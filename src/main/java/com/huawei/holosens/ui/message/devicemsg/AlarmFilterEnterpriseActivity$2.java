/*
 * Click listener for a fixed row of the enterprise alarm filter list. It holds the row's view
 * type, view, node and position from bind time. onClick builds an AspectJ join point from the
 * static part set up in the static block. aroundClick finds the clicked View among the join
 * point's arguments and asks SingleClickAspect whether the click is a fast repeat. Only if it is
 * not does onClick_aroundBody0 call the activity's adapter listener: onEnterpriseClick for view
 * type 0 and onItemClick for any other type.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmFilterEnterpriseActivity$2 implements View.OnClickListener {
    /**
     * Set once by the static block, so it is ready before any onClick can build a join point from
     * it.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;

    static {
        initJoinPoint();
    }

    /**
     * Picks the callback in onClick_aroundBody0: 0 routes to onEnterpriseClick, and every other
     * value routes to onItemClick.
     */
    public final int viewType;
    public final AlarmFilterEnterpriseActivity activity;
    /**
     * The row view captured at bind time; this view, not the onClick argument, is what the
     * callbacks receive.
     */
    public final View view;
    public final ItemNode node;
    public final int position;

    public AlarmFilterEnterpriseActivity$2(AlarmFilterEnterpriseActivity activity, int viewType, View view, ItemNode node, int position) {
        this.activity = activity;
        this.viewType = viewType;
        this.view = view;
        this.node = node;
        this.position = position;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", AlarmFilterEnterpriseActivity$2.class);
        // Describes onClick(View v) on this class, so getArgs on the resulting join point yields
        // the clicked View that aroundClick searches for.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$2", "android.view.View", "v", "", "void"), 89);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        AlarmFilterEnterpriseActivity$2.aroundClick(
                this,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClick_aroundBody0(AlarmFilterEnterpriseActivity$2 listener, View view, JoinPoint joinPoint) {
        if (listener.viewType == 0) {
            ((SelectDeviceAdapter.ListenerEnterprise) listener.activity.selectDeviceAdapter.getListener()).onEnterpriseClick(null, listener.view, listener.node, listener.position);
            return;
        }
        listener.activity.selectDeviceAdapter.getListener().onItemClick(null, listener.view, listener.node, listener.position);
    }

    public static final void aroundClick(AlarmFilterEnterpriseActivity$2 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // Takes the first View among the arguments; if there is none, the click is dropped without
        // dispatching.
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
        // Debounce window passed to isFastDoubleClick; a @SingleClick on the method replaces it
        // with the annotation's value.
        long value = 1000;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class) && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            value = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                // The declaring class is passed only when the annotation allows forwarding;
                // otherwise isFastDoubleClick gets null.
                declaringClass = method.getDeclaringClass();
            }
        }
        // A method marked @IgnoreClick skips the debounce check entirely and always dispatches.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            AlarmFilterEnterpriseActivity$2.onClick_aroundBody0(listener, view, (JoinPoint)proceedingJoinPoint);
        }
        catch (Throwable throwable) {
            // Any throwable from the dispatch is rethrown unchecked, with the full stack trace
            // text as the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
