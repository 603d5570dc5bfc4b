/*
 * Click listener for the back control. Every click passes through the SingleClickAspect
 * repeat-click gate before the owning activity is finished. onClick builds an AspectJ join point
 * from the static part that is prepared once in the static initializer. onClickAdvice then finds
 * the clicked View and reads any @SingleClick settings from the method signature. It either drops
 * the click or runs onBackClicked_aroundBody0.
 */
package com.huawei.holosens.ui.home.search;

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

class EnterpriseSearchBaseActivity$2 implements View.OnClickListener {
    /**
     * Built once by initJoinPointParts from the static initializer. onClick reads it, so it is
     * already set when any click arrives.
     */
    public static JoinPoint.StaticPart onClickPart;
    public final EnterpriseSearchBaseActivity activity;

    static {
        initJoinPointParts();
    }

    public EnterpriseSearchBaseActivity$2(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The join point carries this listener as both this and target, and the clicked view as
        // its only argument, which the advice later scans for.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onBackClicked_aroundBody0(EnterpriseSearchBaseActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    public static void initJoinPointParts() {
        Factory factory = new Factory("EnterpriseSearchBaseActivity.java", EnterpriseSearchBaseActivity$2.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity$2", "android.view.View", "view", "", "void"), 296);
    }

    public static final void onClickAdvice(EnterpriseSearchBaseActivity$2 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View among the arguments nothing runs, not even the body.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long duration = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                duration = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, duration, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onBackClicked_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure from the body is rethrown unchecked, with the full stack trace text
                // as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
