/*
 * Handles a click on the Delete entry of the adapter's bubble popup, for the item and row view
 * captured when setupDeleteClick ran. Each click goes through onClickAroundAdvice, where
 * SingleClickAspect may drop it as a repeat, before onClickBody closes the popup and calls the
 * adapter's delete callback with the tag "setItemDelete", the item and the row view. Because
 * setupDeleteClick installs a new instance on every long press, the Delete entry acts on the row
 * last long-pressed.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class FavoriteListAdapter$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart;
    public final FavoriteListAdapter adapter;
    public final FavoriteChannelItem item;
    public final View itemView;

    static {
        initStaticPart();
    }

    public FavoriteListAdapter$3(FavoriteListAdapter adapter, FavoriteChannelItem item, View view) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = view;
    }

    public static void initStaticPart() {
        Factory factory;
        // Built once per class and reused for the join point of every click.
        staticPart = (factory = new Factory("FavoriteListAdapter.java", FavoriteListAdapter$3.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.FavoriteListAdapter$3",
                "android.view.View", "v", "", "void"), 191);
    }

    /**
     * 关闭气泡弹窗并回调删除
     */
    public static final void onClickBody(FavoriteListAdapter$3 listener, View view, JoinPoint joinPoint) {
        // The popup is closed before the callback runs, so it is gone whatever the callback does
        // next.
        FavoriteListAdapter.getBubblePopup(listener.adapter).dismiss();
        // Requires a callback set through setDeleteCallback beforehand; it is read from the
        // adapter at click time, not captured here.
        FavoriteListAdapter.getDeleteCallback(listener.adapter).call("setItemDelete", listener.item, listener.itemView);
    }

    /**
     * 防重复点击：间隔内的重复点击被忽略
     */
    public static final void onClickAroundAdvice(FavoriteListAdapter$3 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is the join point's sole argument; if it is null no View is found and
        // the click is ignored.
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
        // A @SingleClick annotation sets the interval and, when isForwardAllowed, the declaring
        // class; otherwise the interval defaults to 1000.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // A null method or an @IgnoreClick annotation bypasses the repeat check.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Wrapping in IllegalStateException lets checked throwables leave a method that
                // onClick cannot declare them from.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
