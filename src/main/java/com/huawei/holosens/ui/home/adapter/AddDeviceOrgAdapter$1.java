/*
 * Forwards a tap on a tree row to the adapter's item-click listener, passing the row position and
 * node captured at bind time. onClick wraps the call in an AspectJ join point built from the
 * static part prepared at class load. It then hands that join point to the SingleClickAspect
 * advice, which drops too-fast repeats and otherwise runs the dispatch body.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AddDeviceOrgAdapter$1 implements View.OnClickListener {
    /**
     * Built once by the static initializer, before any click, and reused to make a fresh join
     * point for each click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final AddDeviceOrgAdapter adapter;
    public final Node node;
    public final int position;

    static {
        initJoinPoint();
    }

    public AddDeviceOrgAdapter$1(AddDeviceOrgAdapter adapter, int position, Node node) {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AddDeviceOrgAdapter.java", AddDeviceOrgAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.AddDeviceOrgAdapter$1", "android.view.View", "v", "", "void"), 62);
    }

    public static final void onClick_aroundBody0(AddDeviceOrgAdapter$1 listener, View v, JoinPoint joinPoint) {
        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set, nothing happens.
        if (AddDeviceOrgAdapter.getOnItemClickListener(listener.adapter) != null) {
            AddDeviceOrgAdapter.getOnItemClickListener(listener.adapter).onItemClick(listener.position, listener.node);
        }
    }

    // Drops a click that follows the previous one too fast, unless the method is marked @IgnoreClick.
    public static final void onClick_aroundBody1$advice(AddDeviceOrgAdapter$1 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        long interval;
        View view;
        Class<?> declaringType = null;
        // The arguments are those given to makeJP in onClick, here just the clicked view; a null
        // view fails instanceof and the click is dropped at the return below.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                view = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method declaredMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        if (declaredMethod != null && declaredMethod.isAnnotationPresent(SingleClick.class)
                && (annotation = declaredMethod.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringType = declaredMethod.getDeclaringClass();
            }
        } else {
            // onClick here carries no @SingleClick, so this default window of 1000 applies and no
            // declaring type is passed.
            interval = 1000L;
        }
        // A null method or an @IgnoreClick mark skips isFastDoubleClick entirely, and the body
        // runs.
        if (declaredMethod != null && !declaredMethod.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, interval, declaringType)) {
            Timber.d("isFastDoubleClick", new Object[0]);
        } else {
            try {
                onClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // The original Throwable survives only as stack-trace text in the message, not as
                // a chained cause.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
