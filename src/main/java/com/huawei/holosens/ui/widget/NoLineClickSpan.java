/*
 * A text span for clickable runs that draws in the paint's link colour with no underline and
 * filters clicks through SingleClickAspect. onClick builds an AspectJ join point for its own
 * execution and passes it to onClickAround. That method finds the clicked View and works out the
 * click interval and forward class from any SingleClick annotation. It then either logs and drops
 * a fast repeat click or runs onClickBody, which is empty.
 */
package com.huawei.holosens.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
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

public class NoLineClickSpan extends ClickableSpan {
    /**
     * Describes the execution of onClick(View). It is built once by the static initializer, and
     * every click's join point refers to it.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    static {
        initStaticParts();
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("NoLineClickSpan.java", NoLineClickSpan.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.NoLineClickSpan", "android.view.View",
                "widget", "", "void"), 25);
    }

    // onClick 本身不做任何处理
    public static final void onClickBody(NoLineClickSpan span, View view, JoinPoint point) {}

    // 织入的点击切面：过滤快速重复点击后再执行 onClick
    public static final void onClickAround(NoLineClickSpan span, View view, JoinPoint point, SingleClickAspect aspect,
            ProceedingJoinPoint proceedingPoint) {
        // Uses the first argument that is a View. If no argument is a View, the method returns
        // without running the body.
        Object[] args = proceedingPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class forwardClass;
        View clickedView;
        while (true) {
            forwardClass = null;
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
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        SingleClick annotation;
        long value;
        // A SingleClick annotation supplies the interval, and supplies the declaring class only
        // when isForwardAllowed is set. Without the annotation the interval is 1000 and the
        // forward class stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // A method marked IgnoreClick is never throttled, and neither is a null method. Either one
        // goes straight to the body.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(span, view, proceedingPoint);
            } catch (Throwable e) {
                // Any Throwable from the body is rethrown as an IllegalStateException that carries
                // the full stack trace as text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, widget);
        onClickAround(this, widget, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint ds) {
        // The span keeps the paint's link colour but never underlines.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
