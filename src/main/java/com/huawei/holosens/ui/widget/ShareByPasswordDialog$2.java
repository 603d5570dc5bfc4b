/*
 * A listener for the share-by-password cancel button that applies the same tap throttle before it
 * tells the dialog's listener. setClickListeners in the dialog attaches it to negativeButton. Each
 * onClick packs the view into a join point built from the class-level static part and calls the
 * advice method. The advice filters fast repeats through SingleClickAspect, then invokes the body
 * that calls onCancelClick.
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

/**
 * 密码分享弹窗取消按钮的点击监听
 */
class ShareByPasswordDialog$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart;

    /**
     * The owner whose listener is fetched at click time through getListener, not captured when
     * this object is built.
     */
    public final ShareByPasswordDialog dialog;

    static {
        initStaticParts();
    }

    public ShareByPasswordDialog$2(ShareByPasswordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 初始化 onClick 切入点的静态信息
     */
    public static void initStaticParts() {
        Factory factory = new Factory("ShareByPasswordDialog.java", ShareByPasswordDialog$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ShareByPasswordDialog$2", "android.view.View",
                        "view", "", "void"), 85);
    }

    /**
     * 点击时先经过防抖校验，再执行点击逻辑
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ShareByPasswordDialog$2_onClick_aroundBody$advice(this, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 点击防抖校验，通过后执行原点击逻辑
     */
    public static final void ShareByPasswordDialog$2_onClick_aroundBody$advice(
            ShareByPasswordDialog$2 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint processJoinPoint) {

        // 被点击的对象转型成 View 类型，没有获取成功则不往下执行
        View targetView = null;
        // The array holds only the view given to makeJP in onClick; a null view ends the call
        // silently.
        for (Object arg : processJoinPoint.getArgs()) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }
        if (targetView == null) {
            return;
        }

        // 获取切入点方法的注解对象
        MethodSignature sign = (MethodSignature) processJoinPoint.getSignature();
        Method method = sign.getMethod();
        Class<?> declaringClass = null;
        long defaultInterval = 1000;
        long intervalMillis = defaultInterval;
        // onClick has no SingleClick here, so the interval remains 1000 ms and declaringClass
        // remains null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            // 获取这个方法的注解对象
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                intervalMillis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // An unresolved method or an IgnoreClick mark bypasses throttling; a tap that comes too
        // soon is logged and ignored.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
                .isFastDoubleClick(targetView, intervalMillis, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }

        // 执行原方法
        try {
            ShareByPasswordDialog$2_onClick_aroundBody(listener, view, processJoinPoint);
        } catch (Throwable e) {
            // Rethrows any listener failure as an IllegalStateException whose message is the full
            // stack trace.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public static final void ShareByPasswordDialog$2_onClick_aroundBody(
            ShareByPasswordDialog$2 listener, View view, JoinPoint joinPoint) {
        // Cancel does not dismiss the dialog here; dismissing, which also empties the password
        // field, is left to the listener. Without a listener the tap has no effect.
        if (ShareByPasswordDialog.getListener(listener.dialog) != null) {
            ShareByPasswordDialog.getListener(listener.dialog).onCancelClick();
        }
    }
}
