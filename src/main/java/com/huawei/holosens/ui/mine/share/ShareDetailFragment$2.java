/*
 * Handles a tap on the "cancel share" bubble that appears after a long press on a list row. Each
 * instance carries the row position it was created for. onClick builds a join point and hands it
 * to aroundClick, which applies the same fast-repeat-click check as the other listeners.
 * handleClick then asks the fragment to confirm cancelling that single row and closes the bubble
 * popup.
 */
package com.huawei.holosens.ui.mine.share;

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

class ShareDetailFragment$2 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Adapter position of the long-pressed row, fixed at construction. A fresh listener must
     * therefore be bound on every long press, which bindCancelShareAction does.
     */
    public final int position;
    public final ShareDetailFragment fragment;

    static {
        initJoinPoint();
    }

    public ShareDetailFragment$2(ShareDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("ShareDetailFragment.java", ShareDetailFragment$2.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareDetailFragment$2",
                        "android.view.View", "v", "", "void"), 260);
    }

    public static final void handleClick(ShareDetailFragment$2 listener, View view, JoinPoint joinPoint) {
        // A real position rather than -1 makes the confirmation act on this one row instead of the
        // current multi-selection.
        listener.fragment.showCancelShareDialog(listener.position);
        // The popup closes immediately while the confirmation dialog stays open until the user
        // answers.
        listener.fragment.cancelSharePopup.dismiss();
    }

    public static final void aroundClick(ShareDetailFragment$2 listener, View view, JoinPoint joinPoint,
                                         SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With no View among the join point arguments the tap is ignored.
        View v = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }

        if (v == null) {
            return;
        }

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // onClick in this class has no SingleClick annotation, so this 1000 ms default and a null
        // forwarding class are what SingleClickAspect receives.
        long singleTime = 1000;
        Class<?> forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleTime = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }

        // 判断是否有 IgnoreClick 注解，有这个注解的方法将快速点击功能排除
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(v,
                singleTime, forwardClass)) {
            // A repeat tap within the window is only logged, so the dialog cannot be opened twice
            // by a double tap.
            Timber.d("isFastDoubleClick");
        } else {
            // 如果是快速点击则不执行方法
            try {
                handleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Handler failures are rethrown unchecked, carrying the stack trace text as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
