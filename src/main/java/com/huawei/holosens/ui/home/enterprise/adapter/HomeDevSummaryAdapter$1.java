/*
 * Handles a tap on the move-device button in the summary row's swipe menu. onClick wraps the view
 * in an AspectJ join point for onClickAroundAdvice, which lets SingleClickAspect drop a repeated
 * tap; otherwise onClickBody closes the swipe menu and forwards the same view to the adapter's
 * move-device listener. staticPart is built once per class and reused by every click.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class HomeDevSummaryAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart;
    public final HomeDevSummaryAdapter adapter;
    public final HomeDevSummaryAdapter.VH holder;

    static {
        initStaticPart();
    }

    public HomeDevSummaryAdapter$1(HomeDevSummaryAdapter adapter, HomeDevSummaryAdapter.VH vh) {
        this.adapter = adapter;
        this.holder = vh;
    }

    public static void initStaticPart() {
        Factory factory;
        staticPart = (factory = new Factory("HomeDevSummaryAdapter.java", HomeDevSummaryAdapter$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.HomeDevSummaryAdapter$1",
                "android.view.View", "view", "", "void"), 42);
    }

    /**
     * 收起侧滑菜单并回调移动设备
     */
    public static final void onClickBody(HomeDevSummaryAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Closing the menu first leaves the row in its resting position when the host listener
        // takes over.
        listener.holder.swipeMenu.smoothClose();
        // The listener is read from the adapter at click time; binding attaches this click handler
        // only while it is non-null.
        HomeDevSummaryAdapter.getMoveDeviceListener(listener.adapter).onClick(view);
    }

    /**
     * 防重复点击：间隔内的重复点击被忽略
     */
    public static final void onClickAroundAdvice(HomeDevSummaryAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // The join point's sole argument is the tapped view, so a null view returns here without
        // acting.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long value;
        // Without @SingleClick on the intercepted method the interval is 1000 and no declaring
        // class is passed.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // The tap runs if the method is null, carries @IgnoreClick, or isFastDoubleClick does not
        // flag it.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure becomes an IllegalStateException carrying the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both this and target of the join point, with the view as its one
        // argument.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
