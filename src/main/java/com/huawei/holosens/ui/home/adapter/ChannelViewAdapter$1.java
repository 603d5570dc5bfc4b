/*
 * Handles a tap on a whole channel card. onClick wraps the tapped view in a join point and hands
 * it to aroundClick, which drops the tap when SingleClickAspect reports a fast repeat and
 * otherwise runs onClickBody. onClickBody gets a comma-joined window of up to 500 device channel
 * ids around the tapped channel from the adapter. It passes that window, with the bound position
 * and channel, to the adapter's listener. The static join-point description is built once, when
 * the class loads, and every instance shares it.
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

class ChannelViewAdapter$1 implements View.OnClickListener {
    public final Channel channel;

    public final int position;

    public final ChannelViewAdapter adapter;

    /**
     * Channel and position are fixed when onBindViewHolder creates this listener; the listener is
     * replaced on each bind.
     */
    public ChannelViewAdapter$1(ChannelViewAdapter channelViewAdapter, Channel channel, int i) {
        this.adapter = channelViewAdapter;
        this.channel = channel;
        this.position = i;
    }

    public static final void onClickBody(ChannelViewAdapter$1 clickListener, View view, JoinPoint joinPoint) {
        StringBuilder channelIds = new StringBuilder();
        // The builder starts empty, so after the adapter trims the trailing comma it holds only
        // ids, e.g. "a,b,c".
        clickListener.adapter.appendChannelIds(channelIds, clickListener.channel);
        // The listener is read from the adapter at tap time, not bind time, so one set after
        // binding still receives the tap; a listener must be set before the first tap.
        ChannelViewAdapter.getListener(clickListener.adapter).onItemClick(channelIds.toString(), clickListener.position,
                clickListener.channel);
    }

    // Runs the click body unless it is a fast repeated click on the same view
    public static final void aroundClick(ChannelViewAdapter$1 clickListener, View view,
                                          JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {

        long interval = 1000L;
        Class declaringClass = null;
        View clickedView = null;
        boolean isFastDoubleClick;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        Object arg;
        // Takes the first View among the join-point arguments; onClick supplies exactly one
        // argument, the tapped view.
        for (int i = 0; i < length; ++i) {
            arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView == null) {
            return;
        } else {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // A @SingleClick on the signature's method would replace the 1000 ms window and, if
            // forwarding is allowed, pass its declaring class to the check; onClick here carries
            // no such annotation, so the defaults stand.
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                if (annotation != null) {
                    interval = annotation.value();
                    if (annotation.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }

            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)) {
                isFastDoubleClick = SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass);
                if (isFastDoubleClick) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
            }

            try {
                onClickBody(clickListener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                String stackTrace = Log.getStackTraceString(throwable);
                throw new IllegalStateException(stackTrace);
            }
        }
    }

    static {
        initStaticPart();
    }

    public static void initStaticPart() {
        Factory factory = new Factory("ChannelViewAdapter.java", ChannelViewAdapter$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.ChannelViewAdapter$1", "android.view.View", "v", "", "void"), 99);
    }

    @Override
    public void onClick(View view) {
        // The same object serves as the ProceedingJoinPoint from which aroundClick reads the
        // arguments and the signature.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        aroundClick(this, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart staticPart;
}
