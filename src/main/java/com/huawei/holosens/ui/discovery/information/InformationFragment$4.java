/*
 * Click listener for the retry text in InformationFragment that reloads the first page of
 * information, routed through SingleClickAspect so clicks reported as fast repeats are dropped.
 * onClick builds a join point from the static part prepared when the class loads and hands it to
 * onClickAroundAdvice. The advice reads the interval and forward setting from the method's
 * SingleClick annotation, or uses a default, and calls onClickBody only when the click is not
 * judged a repeat.
 */
package com.huawei.holosens.ui.discovery.information;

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

class InformationFragment$4 implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every onClick call as the description of
     * this listener's onClick.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final InformationFragment fragment;

    static {
        // Runs when the class loads, so ajc$tjp_0 is set before the first click.
        ajc$preClinit();
    }

    public InformationFragment$4(InformationFragment fragment) {
        this.fragment = fragment;
    }

    // Describes the woven onClick execution for the click aspect.
    public static void ajc$preClinit() {
        Factory factory = new Factory("InformationFragment.java", InformationFragment$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.discovery.information.InformationFragment$4", "android.view.View", "v", "",
                "void"), 137);
    }

    public static final void onClickBody(InformationFragment$4 listener, View view, JoinPoint joinPoint) {
        // The actual click work: reload the first page of the fragment's list.
        listener.fragment.loadFirstPage();
    }

    // Runs the click only when it does not follow too closely on the previous one.
    public static final void onClickAroundAdvice(InformationFragment$4 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        Class<?> forwardClass = null;
        View clickedView = null;
        // Takes the first View argument as the clicked view; with no View argument the advice
        // returns without running the click at all.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long interval;
        // With a SingleClick annotation its value is the interval and, when forwarding is allowed,
        // the declaring class is passed on; otherwise the interval defaults to 1000 and no class
        // is passed.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // A null method or an IgnoreClick annotation skips the repeat check, so the click always
        // runs; otherwise a click that isFastDoubleClick reports as a repeat is only logged.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the click body is rethrown unchecked, with the full stack trace
                // as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The join point records this listener as both this and target, with the clicked view as
        // its only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
