/*
 * Handles the delete button in the shared long-press bubble. It reports the captured message id
 * and row view through onTagClicked and then closes the popup. bindPopupActions creates a new
 * instance on each long press, so the button always refers to the row pressed last. onClick builds
 * a join point from the static part prepared at class initialization and lets aroundClick filter
 * out fast repeats before runClick.
 */
package com.huawei.holosens.ui.message.adapter;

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

class MessageAdapter$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart;

    public final MessageAdapter adapter;
    public final String messageId;
    /**
     * This is the row's item view captured at long press, not the clicked button.
     */
    public final View view;

    public MessageAdapter$7(MessageAdapter adapter, String messageId, View view) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.view = view;
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MessageAdapter.java", MessageAdapter$7.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.adapter.MessageAdapter$7", "android.view.View", "v", "", "void"), 431);
    }

    @Override
    public void onClick(View v) {
        // The clicked button v is the join point's single argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this , v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();

        ProceedingJoinPoint pjp = (ProceedingJoinPoint)joinPoint;
        aroundClick(this, v, joinPoint, aspect, pjp);
    }

    public static final void runClick(MessageAdapter$7 listener, View view, JoinPoint joinPoint) {
        // The listener is notified first, then the shared popup is dismissed; the dismiss restores
        // the row's background.
        listener.adapter.listener.onTagClicked(listener.messageId, listener.view);
        listener.adapter.popupWindow.dismiss();
    }

    public static final void aroundClick(MessageAdapter$7 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Without a View argument there is nothing to key the repeat check on, so the click is
        // skipped.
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
        // No SingleClick sits on this onClick, so the defaults of 1000 ms and no declaring class
        // are used when it resolves.
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        SingleClick singleClick = null;
        long interval = 1000;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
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
            // runClick errors propagate as IllegalStateException, with the stack trace string as
            // the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
