/*
 * A dialog pinned to the bottom of the screen that offers capture, album and cancel buttons, and
 * passes every tap through a click-throttle check before acting on it. onCreate inflates the
 * layout and binds the three buttons to this dialog. onClick wraps the tapped view in a join point
 * and hands it to onClick_aroundBody$advice, which consults SingleClickAspect before it runs
 * onClick_aroundBody. That body forwards capture and album taps to the listener and dismisses the
 * dialog on cancel.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.holosens.R;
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
 * 选择图片类型底部弹窗
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * Built once by the static initializer, before any instance exists, and shared by every
     * dialog; onClick reads it on each tap.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    /**
     * May stay null; capture and album taps then do nothing, while cancel still dismisses.
     */
    public OnClickBottomListener listener;

    static {
        initStaticParts();
    }

    public SelectPhotoDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * 初始化 onClick 切入点的静态信息
     */
    public static void initStaticParts() {
        Factory factory = new Factory("SelectPhotoDialog.java", SelectPhotoDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.SelectPhotoDialog", "android.view.View", "v",
                        "", "void"), 57);
    }

    /**
     * 点击时先经过防抖校验，再执行点击逻辑
     */
    @Override
    public void onClick(View v) {
        // The join point has this dialog as both this and target, and the clicked view as its only
        // argument, which the advice scans for.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClick_aroundBody$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClick_aroundBody(SelectPhotoDialog dialog,
            View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.btn_capture: {
                if (dialog.listener != null) {
                    dialog.listener.onCaptureClick();
                }
                break;
            }
            case R.id.btn_album: {
                if (dialog.listener != null) {
                    dialog.listener.onAlbumClick();
                }
                break;
            }
            case R.id.btn_cancel: {
                // Cancel dismisses without telling the listener; capture and album leave the
                // dialog open, so closing it is up to the listener.
                dialog.dismiss();
                break;
            }
            default: {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * Must run after setContentView in onCreate, because the buttons only exist once the layout is
     * inflated.
     */
    public final void bindClickListeners() {
        findViewById(R.id.btn_capture).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Returns this dialog so the call can be chained before show().
     */
    public SelectPhotoDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 点击防抖校验，通过后执行原点击逻辑
     */
    public static final void onClick_aroundBody$advice(SelectPhotoDialog dialog,
            View view, JoinPoint joinPoint, SingleClickAspect aspect,
            ProceedingJoinPoint processJoinPoint) {

        // 被点击的对象转型成 View 类型，没有获取成功则不往下执行
        View targetView = null;
        // The argument array comes from makeJP in onClick, so it holds just the clicked view; a
        // null view fails instanceof and the click is dropped.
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
        Class<?> methodClicked = null;
        long defaultInterval = 1000;
        long intervalMillis = defaultInterval;
        // onClick as shown carries only @Override, so unless the resolved method has SingleClick
        // the interval stays 1000 ms and methodClicked stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            // 获取这个方法的注解对象
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                intervalMillis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    methodClicked = method.getDeclaringClass();
                }
            }
        }
        // If the method can't be resolved or is marked IgnoreClick, the throttle check is skipped
        // and the click runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
                .isFastDoubleClick(targetView, intervalMillis, methodClicked)) {
            Timber.d("isFastDoubleClick");
            return;
        }

        // 执行原方法
        try {
            onClick_aroundBody(dialog, view, processJoinPoint);
        } catch (Throwable e) {
            // Any failure in the click body, including one thrown by the listener, surfaces as an
            // IllegalStateException whose message is the stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the window a
        // full-width sheet, sized to its buttons, at the foot of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnClickBottomListener {
        /**
         * 点击拍摄
         */
        void onCaptureClick();

        /**
         * 点击相册
         */
        void onAlbumClick();
    }
}
