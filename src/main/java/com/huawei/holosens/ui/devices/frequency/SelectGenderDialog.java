/*
 * Bottom dialog that asks the user to pick a gender. It reuses the photo-picker layout, with its
 * two choice buttons relabelled male and female. onCreate sizes the window and wires three
 * buttons. Each click goes from onClick through onClickAspect, which drops fast repeats, to
 * handleClick. handleClick reports true or false through genderCallback, or dismisses on cancel.
 * The static initializer builds the join point before any click can use it.
 */
package com.huawei.holosens.ui.devices.frequency;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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

public class SelectGenderDialog extends Dialog implements View.OnClickListener {

    /**
     * Describes the onClick execution for the click-throttling code; initJoinPoints sets it once.
     */
    public static JoinPoint.StaticPart clickPoint;

    /**
     * Receives true for male and false for female; while null, those two buttons do nothing.
     */
    public Action1<Boolean> genderCallback;

    static {
        initJoinPoints();
    }

    public SelectGenderDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("SelectGenderDialog.java", SelectGenderDialog.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
            "com.huawei.holosens.ui.devices.frequency.SelectGenderDialog", "android.view.View", "view", "", "void"),
            66);
    }

    public SelectGenderDialog setGenderCallback(Action1<Boolean> genderMaleCallback) {
        this.genderCallback = genderMaleCallback;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Outside touches do not dismiss the dialog, so it closes through the cancel button or the
        // back key.
        setCanceledOnTouchOutside(false);
        bindButtons();
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is set.
     */
    public final void bindButtons() {
        ((TextView) findViewById(R.id.btn_capture)).setText(R.string.gender_male);
        ((TextView) findViewById(R.id.btn_album)).setText(R.string.gender_female);
        this.findViewById(R.id.btn_capture).setOnClickListener(this);
        this.findViewById(R.id.btn_album).setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Wraps the click in a join point so that onClickAspect can read the clicked View from its
        // arguments.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Choosing male or female only invokes the callback and leaves the dialog open, so closing it
     * after a choice is up to the callback.
     */
    public static final void handleClick(SelectGenderDialog dialog, View view, JoinPoint joinPoint) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_capture://male
                if (dialog.genderCallback != null) {
                    dialog.genderCallback.call(true);
                }
                break;
            case R.id.btn_album://female
                if (dialog.genderCallback != null) {
                    dialog.genderCallback.call(false);
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;

            default:
                Timber.d("Unexpected position clicked");
                break;
        }
    }

    // Runs the click only when it is not a repeated click within the configured interval.
    public static final void onClickAspect(SelectGenderDialog dialog, View view, JoinPoint joinPoint,
        SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Class<?> declaringClass;
        long millis;
        // Takes the first View among the join point's arguments; if there is none, the click is
        // dropped without a log.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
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
        SingleClick singleClick;
        // The shown onClick carries no SingleClick annotation, so the else branch applies: a 1000
        // ms window and no declaring class.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
            && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            millis = singleClick.value();
            // When forwarding is allowed, the method's declaring class is passed to
            // isFastDoubleClick as well.
            declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
        } else {
            millis = 1000L;
            declaringClass = null;
        }
        // IgnoreClick or a null method bypasses the fast-click check, and the click runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
            && SingleClickAspect.isFastDoubleClick(clickedView, millis, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(dialog, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Rethrows unchecked with the stack trace text as the message; the original
                // Throwable is not attached as the cause.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
    }
}
