/*
 * Click listener for the dialog's negative button, built the same way as the positive one; only
 * the reported string differs. onClick builds a join point from the shared static part and passes
 * it to onClickAround. onClickAround locates the clicked View, picks the interval, either the
 * SingleClick value or 1000, and runs onClickBody only when SingleClickAspect does not flag the
 * click as a fast repeat.
 */
package com.huawei.holosens.ui.widget;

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

class DepartmentMemberDialog$3 implements View.OnClickListener
{
    /**
     * Set once by the static block through initStaticPart and reused by every click on every
     * instance.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    public final DepartmentMemberDialog dialog;

    public DepartmentMemberDialog$3(DepartmentMemberDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initStaticPart()
    {
        Factory factory = new Factory("DepartmentMemberDialog.java", DepartmentMemberDialog$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.DepartmentMemberDialog$3", "android.view.View", "view", "", "void"), 118);
    }

    /**
     * Sends just "negative" to the callback and leaves closing the dialog to the caller; a null
     * callback makes the click a no-op.
     */
    public static final void onClickBody(DepartmentMemberDialog$3 listener, View view, JoinPoint joinPoint)
    {
        if (listener.dialog.callback != null)
        {
            listener.dialog.callback.call("negative");
        }
    }

    // 过滤快速重复点击，未被过滤时才执行点击逻辑
    public static final void onClickAround(DepartmentMemberDialog$3 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        Object[] args = proceedingJoinPoint.getArgs();
        int index = 0;
        View clickedView;

        // Takes the first View among the join point's arguments; with none, the method returns
        // without running the body.
        while (true)
        {
            if (index >= args.length)
            {
                clickedView = null;
                break;
            }

            Object arg = args[index];

            if (arg instanceof View)
            {
                clickedView = (View) arg;
                break;
            }

            ++index;
        }

        if (clickedView == null)
        {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class declaringClass = null;
        SingleClick singleClick;
        long interval;

        // The declaring class is handed to the fast-click check only when the annotation allows
        // forwarding; without an annotation the class stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null)
        {
            interval = singleClick.value();

            if (singleClick.isForwardAllowed())
            {
                declaringClass = method.getDeclaringClass();
            }
        }
        else
        {
            interval = 1000L;
        }

        // Filtering applies only when the method is known and lacks IgnoreClick; a filtered click
        // is just logged.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass))
        {
            Timber.d("isFastDoubleClick");
        }
        else
        {
            try
            {
                onClickBody(listener, view, proceedingJoinPoint);
            }
            catch (Throwable throwable)
            {
                // Failures from the body surface as IllegalStateException carrying the stack trace
                // text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    static
    {
        initStaticPart();
    }
}
