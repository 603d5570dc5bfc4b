/*
 * Dialog that asks when a cloud storage package should take effect and passes the answer to a
 * listener as a Boolean before closing. Mode 0 lets the user choose between waiting and taking
 * effect right away. Any other mode asks the user to confirm the waiting option. The layout is
 * inflated and filled in during onCreate, and the title, which embeds the subtitle, is set in show
 * after the base show has run onCreate. Button clicks go through onClick, which builds a join
 * point and hands it to onClickAdvice; that method filters out fast repeated clicks before
 * onClickBody maps the button to the result.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import rx.functions.Action1;

import timber.log.Timber;

public class SelectTakeEffectTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Static join point description for onClick, filled by the static initializer so it exists
     * before any click; onClick passes it to Factory.makeJP.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public TextView titleView;
    /**
     * Receives true when the positive (right) button is pressed and false for the other button; it
     * may be null, in which case a click only dismisses the dialog.
     */
    public Action1<Boolean> resultListener;
    public String subtitle;
    /**
     * 0 selects the choose-timing texts and title; any other value selects the confirm-waiting
     * variant.
     */
    public int mode;

    public SelectTakeEffectTimeDialog(@NonNull Context context, @NonNull String subtitle, int mode) {
        super(context, R.style.TipDialog);
        this.subtitle = subtitle;
        this.mode = mode;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("SelectTakeEffectTimeDialog.java", SelectTakeEffectTimeDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.buy.cloudstorage.SelectTakeEffectTimeDialog", "android.view.View", "v", "", "void"), 90);
    }

    public final void notifyResultAndDismiss(boolean useWaitTakeEffect) {
        // The field is read once; with no listener set, the dialog is still dismissed.
        Action1<Boolean> resultListener = this.resultListener;
        if (resultListener != null) {
            resultListener.call(useWaitTakeEffect);
        }
        dismiss();
    }

    /**
     * Must run after setContentView, because it looks up views in the dialog's layout; it also
     * stores titleView for updateTitle.
     */
    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        TextView waitTakeEffectLabelView = findViewById(R.id.tv_effect_time_1_label);
        TextView waitTakeEffectTipView = findViewById(R.id.tv_effect_time_1_tip);
        TextView takeEffectRightNowLabelView = findViewById(R.id.tv_effect_time_2_label);
        TextView takeEffectRightNowTipView = findViewById(R.id.tv_effect_time_2_tip);
        Button leftBtn = findViewById(R.id.negative);
        Button rightBtn = findViewById(R.id.event_track_positive);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // 模式0：选择生效时间；其他模式：确认待生效
        if (mode == 0) {
            waitTakeEffectLabelView.setVisibility(View.VISIBLE);
            waitTakeEffectLabelView.setText(R.string.wait_take_effect_label);
            waitTakeEffectTipView.setText(R.string.wait_take_effect_tip);
            takeEffectRightNowLabelView.setText(R.string.take_effect_right_now_label);
            takeEffectRightNowTipView.setText(R.string.take_effect_right_now_tip);

            // The left button means take effect now (result false) and the right button means wait
            // (result true).
            leftBtn.setText(R.string.take_effect_right_now);
            rightBtn.setText(R.string.wait_take_effect);
        } else {
            // In confirm mode the first label is hidden and the second row reuses the waiting
            // label and tip, so only the waiting option is described.
            waitTakeEffectLabelView.setVisibility(View.GONE);
            waitTakeEffectTipView.setText(R.string.wait_effect_confirm_tip);
            takeEffectRightNowLabelView.setText(R.string.wait_take_effect_label);
            takeEffectRightNowTipView.setText(R.string.wait_take_effect_tip);

            // Cancel reports false and Sure reports true.
            leftBtn.setText(R.string.cancel);
            rightBtn.setText(R.string.sure);
        }
    }

    public void setResultListener(Action1<Boolean> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Returns this for chaining; the new subtitle only reaches the title on the next show, since
     * updateTitle runs only there.
     */
    public SelectTakeEffectTimeDialog setSubtitle(@NonNull String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public final void updateTitle() {
        int titleResId = mode == 0 ? R.string.select_take_effect_time_title : R.string.wait_effect_confirm_title;
        // The subtitle fills the format argument of whichever title string the mode picked.
        titleView.setText(getContext().getString(titleResId, subtitle));
    }

    /**
     * Only the positive button yields true; every other view id, including the negative button,
     * yields false.
     */
    public static final void onClickBody(SelectTakeEffectTimeDialog selectTakeEffectTimeDialog, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.event_track_positive) {
            selectTakeEffectTimeDialog.notifyResultAndDismiss(true);
        } else {
            selectTakeEffectTimeDialog.notifyResultAndDismiss(false);
        }
    }

    // 防重复点击：过快的重复点击只记录日志，不执行点击逻辑
    public static final void onClickAdvice(SelectTakeEffectTimeDialog selectTakeEffectTimeDialog, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View argument as the click target; a null view is not a View instance,
        // so such a click is dropped without running the body.
        View target = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) return;

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Default interval for the fast-click check, replaced by the @SingleClick value when the
        // resolved method carries that annotation.
        long value = 1000;

        Class<?> thisClass = null;

        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                value = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    // The declaring class is handed to isFastDoubleClick only when forwarding is
                    // allowed; otherwise null is passed.
                    thisClass = method.getDeclaringClass();
                }
            }
        }

        // The body runs when the method can't be resolved, when it carries @IgnoreClick, or when
        // isFastDoubleClick reports that the click is not a repeat.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(target, value, thisClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(selectTakeEffectTimeDialog, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the body is rethrown unchecked, with the original stack trace
                // text as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect
                .aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_take_effect_time);
        initViews();
    }

    @Override
    public void show() {
        // super.show creates the dialog on first show, running onCreate and initViews, so
        // titleView is set before updateTitle uses it.
        super.show();
        updateTitle();
    }

    static {
        // Runs when the class loads, so onClickStaticPart is ready before any instance can be
        // clicked.
        initJoinPointStaticPart();
    }
}
