/*
 * A per-row click listener that passes its row's PerimeterTypeBean to the adapter's onItemClick
 * callback, guarded by the single-click throttle. onClick wraps the call in an AspectJ join point
 * made from the static part built at class load. The advice method decides whether the body runs.
 * When the adapter has no callback, an accepted tap does nothing.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.live.CommonOnClickListener;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class PerimeterTypeAdapter$1 extends CommonOnClickListener<PerimeterTypeBean> {
    /**
     * Shared across all row listeners and set once by ajc$preClinit before any click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The adapter whose callback the body reads. It is fixed when the listener is built.
     */
    public final PerimeterTypeAdapter adapter;

    static {
        ajc$preClinit();
    }

    /**
     * The bean goes to the superclass constructor, and the body reads it back through getData.
     */
    public PerimeterTypeAdapter$1(PerimeterTypeAdapter adapter, PerimeterTypeBean bean) {
        super(bean);
        this.adapter = adapter;
    }

    // Builds the join point metadata for onClick.
    public static void ajc$preClinit() {
        Factory factory = new Factory("PerimeterTypeAdapter.java", PerimeterTypeAdapter$1.class);
        PerimeterTypeAdapter$1.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PerimeterTypeAdapter$1", "android.view.View", "v", "", "void"), 42);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(PerimeterTypeAdapter$1.ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), ((ProceedingJoinPoint) joinPoint));
    }

    public static final void onClick_aroundBody0(PerimeterTypeAdapter$1 listener, View view, JoinPoint joinPoint) {
        // A null callback means the tap is accepted by the throttle but has no effect.
        if(PerimeterTypeAdapter.getOnItemClick(listener.adapter) != null) {
            PerimeterTypeBean bean = listener.getData();
            // The callback receives the bean this listener was built with, which is the item bound
            // to the row when convert ran.
            PerimeterTypeAdapter.getOnItemClick(listener.adapter).call(bean);
        }
    }

    // Runs the click body unless it repeats too quickly on the same view.
    public static final void onClick_aroundBody1$advice(PerimeterTypeAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            // The first View argument is used as the key for spotting quick repeats.
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // If no argument is a View, the tap is dropped without calling the callback.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        Class declaringClass = null;
        // With SingleClick present, its value replaces the 1000 ms default. Forwarding, when
        // allowed, supplies the declaring class.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // Only a resolved method without IgnoreClick can be throttled. In every other case the
        // callback path runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures in the body come out as IllegalStateException with the stack trace as
                // the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
