/*
 * Handles the close button on a row's cancel-alarm panel: it only hides that panel in the bound
 * row and makes no listener call. onClick creates a join point for itself from the static part
 * that class initialization sets up and hands it to aroundClick. aroundClick drops the tap if
 * SingleClickAspect reports a fast repeat and otherwise runs runClick.
 */
package com.huawei.holosens.ui.message.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

class MessageAdapter$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart;

    public final MessageAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public MessageAdapter$5(MessageAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MessageAdapter.java", MessageAdapter$5.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.adapter.MessageAdapter$5", "android.view.View", "v", "", "void"), 397);
    }

    @Override
    public void onClick(View v) {
        // v is the only argument recorded in the join point.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this , v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();

        ProceedingJoinPoint pjp = (ProceedingJoinPoint)joinPoint;
        aroundClick(this, v, joinPoint, aspect, pjp);
    }

    public static final void runClick(MessageAdapter$5 listener, View view, JoinPoint joinPoint) {
        // Only the view is hidden. The message keeps its state, so the panel depends on what the
        // next bind sets.
        listener.holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
    }

    public static final void aroundClick(MessageAdapter$5 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View argument is the one the repeat check is keyed on; no View means no
        // action.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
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
        // No SingleClick annotation is on this onClick, so the check runs with 1000 ms and a null
        // declaring class when the signature resolves to it.
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        SingleClick singleClick = null;
        long interval = 1000;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            // Reached only when the method is annotated; then the annotation's value replaces the
            // 1000 ms default.
            if ((singleClick = method.getAnnotation(SingleClick.class)) != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && 
        SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            runClick(listener, view, proceedingJoinPoint);

        }catch (Throwable throwable){
            // runClick failures surface as IllegalStateException whose message is the stack trace
            // text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
