/*
 * Click listener for one contact row of ShareContactListAdapter, holding the adapter and the row's
 * ContactItem. onClick wraps the call in an AspectJ join point and routes it through aroundClick,
 * where SingleClickAspect can drop a repeated click within the debounce interval. A click that
 * passes reaches handleClick, which forwards the view and item to the adapter's item click
 * listener.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ShareContactListAdapter$1 implements View.OnClickListener {
    public final ShareContactListAdapter adapter;
    public final ContactItem item;
    /**
     * Prepared once in the static initializer, before any click.
     */
    public static JoinPoint.StaticPart clickPoint;

    static {
        initPointcut();
    }

    public ShareContactListAdapter$1(ShareContactListAdapter adapter, ContactItem contactItem) {
        this.adapter = adapter;
        this.item = contactItem;
    }

    public static void initPointcut() {
        Factory factory = new Factory("ShareContactListAdapter.java", ShareContactListAdapter$1.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.mine.share.adapter.ShareContactListAdapter$1", "android.view.View", "v", "",
                "void"), 47);
    }

    @Override
    public void onClick(View view) {
        // The clicked view becomes the sole argument of the join point that aroundClick inspects.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        ShareContactListAdapter$1.aroundClick(this, view, point, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    // Woven single-click advice: drops fast repeated clicks unless the method carries @IgnoreClick
    public static final void aroundClick(ShareContactListAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A join point without a View argument ends the click silently.
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Stays 1000 unless the method has @SingleClick with its own value.
        long interval = 1000;
        Class<?> singleClickClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    singleClickClass = method.getDeclaringClass();
                }
            }
        }
        // onClick here has no @IgnoreClick, so unless the method cannot be resolved, the click
        // proceeds only when isFastDoubleClick says it is not a repeat.
        boolean res = method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(
                clickedView, interval, singleClickClass);
        if (!res) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Wrapping in IllegalStateException hides the original type but keeps its stack
                // trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void handleClick(ShareContactListAdapter$1 listener, View view,
            JoinPoint joinPoint) {
        // The listener is read at click time, so one set after binding still receives clicks; with
        // none set, the click does nothing.
        if (listener.adapter.itemClickListener != null) {
            listener.adapter.itemClickListener.onItemClick(view, listener.item);
        }
    }
}
