/*
 * Sends a tap on a row's action text to the adapter listener's onMoveClick, with the position and
 * node captured when the row was bound. onClick builds an AspectJ join point from the static part
 * made at class load and passes it to the SingleClickAspect advice. The advice either drops the
 * tap as a fast repeat or runs the body that does the dispatch.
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

class AddDeviceOrgAdapter$2 implements View.OnClickListener {
    /**
     * Set by the static initializer, so it exists before the first click; each click builds its
     * own join point from it.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final AddDeviceOrgAdapter adapter;
    public final Node node;
    public final int position;

    static {
        initJoinPoint();
    }

    public AddDeviceOrgAdapter$2(AddDeviceOrgAdapter adapter, int position, Node node) {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AddDeviceOrgAdapter.java", AddDeviceOrgAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.AddDeviceOrgAdapter$2", "android.view.View", "v", "", "void"), 74);
    }

    public static final void onClick_aroundBody0(AddDeviceOrgAdapter$2 listener, View v, JoinPoint joinPoint) {
        // The adapter field is checked on every click, so a missing listener turns the tap into a
        // no-op rather than a crash.
        if (AddDeviceOrgAdapter.getOnItemClickListener(listener.adapter) != null) {
            AddDeviceOrgAdapter.getOnItemClickListener(listener.adapter).onMoveClick(listener.position, listener.node);
        }
    }

    // Drops a click that follows the previous one too fast, unless the method is marked @IgnoreClick.
    public static final void onClick_aroundBody1$advice(AddDeviceOrgAdapter$2 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        long interval;
        View view;
        Class<?> declaringType = null;
        // Only the clicked view is passed to makeJP, so the loop finds it unless it is null, in
        // which case the advice returns without dispatching.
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
            // No @SingleClick sits on this class's onClick, so every tap is judged against this
            // default of 1000 with a null declaring type.
            interval = 1000L;
        }
        // isFastDoubleClick runs only when the method is known and not marked @IgnoreClick;
        // otherwise the body always runs.
        if (declaredMethod != null && !declaredMethod.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, interval, declaringType)) {
            Timber.d("isFastDoubleClick", new Object[0]);
        } else {
            try {
                onClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any Throwable from the listener becomes an unchecked exception whose message is
                // the original stack trace text.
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
