/*
 * Shows a dialog with a title area, content text and cancel and confirm buttons, inflated in the
 * constructor so the view fields can be set and read right after construction. Click handling
 * builds an AspectJ join point for onClick by hand. A static initializer prepares the join point's
 * static part once. Each click then reads SingleClick settings from the reflected onClick method
 * and asks SingleClickAspect whether to drop the click, and only runs onClickBody if it passes.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

public class CancelConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView confirmButton;
    public TextView cancelButton;
    public RelativeLayout titleElement;
    public TextView contentView;
    public TextView titleView;

    static {
        // Runs once when the class loads, before any instance exists, so clickPointcut is already
        // set when onClick first reads it.
        initJoinPoints();
    }

    public CancelConfirmDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        // The content view is set here rather than in onCreate, so initViews finds the views at
        // once and the setters below work even before show().
        setContentView(R.layout.cancel_confirm_dialog);
        // Only outside touches are blocked; the back key keeps Dialog's default cancel behaviour
        // because setCancelable is not called.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel_btn);
        confirmButton = findViewById(R.id.tv_confirm_btn);
        titleElement = findViewById(R.id.rl_cancel_confirm_dialog_title_element);
    }

    // 设置内容
    public void setContent(String content) {
        contentView.setText(content);
    }

    // 设置内容字体大小
    public void setContentTextSize(float size) {
        contentView.setTextSize(size);
    }

    // 设置取消文字
    public void setCancelText(String content) {
        cancelButton.setText(content);
    }

    // 设置取消字体颜色
    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    // 设置确认文字
    public void setConfirmText(String content) {
        confirmButton.setText(content);
    }

    // 设置确认字体颜色
    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public RelativeLayout getTitleElement() {
        return titleElement;
    }

    /**
     * Static part describing execution of onClick(View) on this class; every instance shares it,
     * and initJoinPoints fills it.
     */
    public static JoinPoint.StaticPart clickPointcut;

    public static void initJoinPoints() {
        Factory factory = new Factory("CancelConfirmDialog.java", CancelConfirmDialog.class);
        clickPointcut = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.widget.CancelConfirmDialog",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                129);
    }

    @Override
    public void onClick(View view) {
        // The dialog is both this and target, and the clicked view is the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        Object[] array = proceedingJoinPoint.getArgs();
        int length = array.length;
        View target = null;
        int i = 0;
        // Picks the first View argument. With the single argument this is view itself, and a null
        // view leaves target null, so the click is ignored entirely.
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = array[i];
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
            i++;
        }
        if (target != null) {
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            // Default interval of 1000 ms when no SingleClick annotation is present. As declared
            // here, onClick carries neither SingleClick nor IgnoreClick, so the interval stays
            // 1000 and type stays null.
            long time = 1000;
            Class<?> type = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    time = singleClick.value();
                    // The declaring class reaches the throttle only when the annotation allows
                    // forwarding; otherwise null is passed.
                    if (singleClick.isForwardAllowed()) {
                        type = method.getDeclaringClass();
                    }
                }
            }
            // Drop the click when it follows the previous one on the same view too quickly
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(target, time, type)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                onClickBody(this, view, joinPoint);
            } catch (Throwable throwable) {
                // Any throwable from the body is rethrown unchecked, with the full stack trace
                // text as its message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    // The click itself does nothing beyond passing the throttle check
    public static final void onClickBody(CancelConfirmDialog dialog, View view, JoinPoint joinPoint) {

    }
}
