/*
 * Handles a tap on a channel row's text area behind a repeat-tap guard. onClick wraps the click in
 * a join point and passes it to the advice method, which decides whether the body runs or the tap
 * is only logged. The body asks the adapter to open the channel detail for the stored channel and
 * position, then forwards the tap to the adapter's item listener if one is set. The adapter,
 * channel and position are final and captured at bind time, so the listener acts on the row it was
 * created for.
 */
package com.huawei.holosens.ui.devices.list.adapter;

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
 * Click handler for the channel text area. It opens the channel detail, then notifies the listener
 * through onChannelTextClick.
 */
class ChannelListAdapter$1 implements View.OnClickListener {
    /**
     * Static description of the onClick execution, built once and reused for every join point this
     * class creates.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final ChannelListAdapter adapter;
    public final Channel channel;
    public final int position;

    static {
        ajc$preClinit();
    }

    public ChannelListAdapter$1(ChannelListAdapter adapter, Channel channel, int position) {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    /**
     * Runs from the static block before any instance exists, so ajc$tjp_0 is set before the first
     * onClick can read it.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("ChannelListAdapter.java", ChannelListAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter$1", "android.view.View", "view", "", "void"),
                104);
    }

    /**
     * The click's real work, reached only through the advice; the join point is passed along but
     * not used here.
     */
    public static final void onClick_aroundBody0(ChannelListAdapter$1 listener, View view, JoinPoint joinPoint) {
        ChannelListAdapter.openDetailFromClick(listener.adapter, listener.channel, listener.position);
        if (ChannelListAdapter.getOnItemClickListener(listener.adapter) != null) {
            ChannelListAdapter.getOnItemClickListener(listener.adapter).onChannelTextClick(view, listener.channel);
        }
    }

    /**
     * Decides whether the click runs. The first View among the join point's arguments is the
     * clicked view, and with none the method returns without acting. The interval starts at 1000
     * and the declaring class starts null, unless the method carries SingleClick, whose value and
     * forward flag replace them.
     */
    public static final void onClick_aroundBody1$advice(ChannelListAdapter$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // The body runs when the method can't be resolved, when it is marked IgnoreClick, or when
        // isFastDoubleClick reports no fast repeat; otherwise the tap is dropped with only a debug
        // log.
        if (method == null || method.isAnnotationPresent(
                IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, value, declaringType)) {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the body is rethrown unchecked, with its stack trace as the
                // message, because onClick cannot declare checked exceptions.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onClick(View view) {
        // Packs this listener and the view into a join point and hands it, with the shared aspect
        // instance, to the advice rather than calling the body directly.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
