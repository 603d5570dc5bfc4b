/*
 * Routes clicks on the channel header row through a fast-repeat-click filter before the owning
 * fragment opens channel details. onClick builds a join point from the static part prepared once
 * in the class initializer and passes it to aroundClick. aroundClick reads onClick's SingleClick
 * settings and asks SingleClickAspect whether the click came too soon. Only if it did not does
 * handleClick run.
 */
package com.huawei.holosens.ui.mine.share;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ShareDetailFragment$1 implements View.OnClickListener {

    /**
     * Assigned once in the static block, so every onClick call only has to create the runtime join
     * point around it.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public final ShareDetailFragment fragment;

    static {
        initJoinPoint();
    }

    public ShareDetailFragment$1(ShareDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("ShareDetailFragment.java", ShareDetailFragment$1.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareDetailFragment$1",
                        "android.view.View", "v", "", "void"), 137);
    }

    /**
     * Acts only for the rl_channel view; clicks from any other view id fall through and do
     * nothing.
     */
    public static final void handleClick(ShareDetailFragment$1 listener, View view, JoinPoint joinPoint) {
        int viewId = view.getId();
        if (viewId == R.id.rl_channel) {
            listener.fragment.openChannelDetail();
        }
    }

    public static final void aroundClick(ShareDetailFragment$1 listener, View view, JoinPoint joinPoint,
                                         SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is taken from the join point arguments, not from the view parameter.
        // With no View argument the click is dropped and the handler never runs.
        View v = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }

        if (v == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Default debounce window of 1000 ms. It is replaced by SingleClick.value() because
        // onClick below carries that annotation.
        long singleTime = 1000;
        Class<?> forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleTime = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        // 判断是否有 IgnoreClick 注解，有这个注解的方法将快速点击功能排除
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(v,
                singleTime, forwardClass)) {
            // Reached only when the method resolved, lacks IgnoreClick, and SingleClickAspect
            // reports a repeat click on this view inside the window. The click is logged and
            // swallowed.
            Timber.d("isFastDoubleClick");
        } else {
            // 如果是快速点击则不执行方法
            try {
                handleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the handler is rethrown unchecked with the full stack trace as
                // its message, so it surfaces instead of being lost.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ShareDetailFragment$1.aroundClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
