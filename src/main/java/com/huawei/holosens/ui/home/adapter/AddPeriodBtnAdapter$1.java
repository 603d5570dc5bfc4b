/*
 * Runs the add-period adapter's callback when its single item is tapped. onClick builds an AspectJ
 * join point from the static part set up at class load and passes it to the SingleClickAspect
 * advice. The advice then calls the body, which invokes the callback.
 */
package com.huawei.holosens.ui.home.adapter;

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

class AddPeriodBtnAdapter$1 implements View.OnClickListener {
    /**
     * Static part for this class's onClick, made by the static initializer so it exists before the
     * first click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final AddPeriodBtnAdapter adapter;

    static {
        initJoinPoint();
    }

    public AddPeriodBtnAdapter$1(AddPeriodBtnAdapter adapter) {
        this.adapter = adapter;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AddPeriodBtnAdapter.java", AddPeriodBtnAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.AddPeriodBtnAdapter$1", "android.view.View", "v", "", "void"), 36);
    }

    public static final void onClick_aroundBody0(AddPeriodBtnAdapter$1 listener, View v, JoinPoint joinPoint) {
        // The callback is looked up on each click, so one set after the view was created still
        // runs; a null callback makes the tap a no-op.
        if (AddPeriodBtnAdapter.getCallback(listener.adapter) != null) {
            AddPeriodBtnAdapter.getCallback(listener.adapter).call();
        }
    }

    // Drops a click that follows the previous one too fast, unless the method is marked @IgnoreClick.
    public static final void onClick_aroundBody1$advice(AddPeriodBtnAdapter$1 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        long interval;
        View view;
        Class<?> declaringType = null;
        // The only argument is the clicked view; if it is null, no View is found and the advice
        // returns without calling the body.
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
            interval = 1000L;
        }
        // onClick below carries @IgnoreClick, so this test fails before isFastDoubleClick is
        // called and every tap reaches the callback; the interval found above goes unused.
        if (declaredMethod != null && !declaredMethod.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, interval, declaringType)) {
            Timber.d("isFastDoubleClick", new Object[0]);
        } else {
            try {
                onClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // A failure in the callback is rethrown as IllegalStateException, whose message
                // holds the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Exempts this click from the repeat-tap check in the advice.
     */
    @IgnoreClick
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
