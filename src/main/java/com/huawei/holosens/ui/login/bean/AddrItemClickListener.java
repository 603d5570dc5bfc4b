/*
 * Handles a click on one row of AddrPortAdapter and forwards the row position to the adapter's
 * listener, but only after the click passes SingleClickAspect's repeat-click check. onClick builds
 * a join point from the static part prepared in the class initializer. The advice method then
 * decides whether to run the body, onClick_aroundBody0.
 */
package com.huawei.holosens.ui.login.bean;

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

class AddrItemClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Row index captured when AddrPortAdapter.getView creates this listener; OnItemClick receives
     * this value.
     */
    final int position;
    final AddrPortAdapter outer;

    public AddrItemClickListener(AddrPortAdapter outer, int i) {
        this.outer = outer;
        this.position = i;
    }

    /**
     * Click body: reports the position to the adapter's listener, and does nothing when no
     * listener was given.
     */
    private static final void onClick_aroundBody0(AddrItemClickListener addrItemClickListener, View view, JoinPoint joinPoint) {
        if (addrItemClickListener.outer.mListener != null) {
            addrItemClickListener.outer.mListener.OnItemClick(addrItemClickListener.position);
        }
    }

    /**
     * Runs once from the static initializer, so ajc$tjp_0 is set before any onClick builds a join
     * point from it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AddrPortAdapter.java", AddrItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.bean.AddrPortAdapter$1", "android.view.View", "v", "", "void"), 64);
    }

    private static final void onClick_aroundBody1$advice(AddrItemClickListener addrItemClickListener, View view, JoinPoint jp, SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        // The first View among the join point arguments is the view checked for repeat clicks;
        // without one, the click is dropped and the body never runs.
        View clickedView = null;
        for (Object arg : pjp.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        // Default interval handed to isFastDoubleClick. A SingleClick annotation on the method
        // replaces it with its value, and the declaring class is passed along only when that
        // annotation allows forwarding.
        long min = 1000;
        Class<?> cls = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                min = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                } else {
                    cls = null;
                }
            }
        }
        // A missing method or an IgnoreClick annotation skips the repeat check. Any Throwable from
        // the body is rethrown as an IllegalStateException that carries its stack trace text.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(addrItemClickListener, view, pjp);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else if (!SingleClickAspect.isFastDoubleClick(clickedView, min, cls)) {
            try {
                onClick_aroundBody0(addrItemClickListener, view, pjp);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            // The click was judged a repeat, so it is only logged and OnItemClick is not called.
            Timber.d("isFastDoubleClick");
        }
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        JoinPoint a = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, a, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) a);
    }
}
