/*
 * Handles the not-cancel link on a lift electric alarm row: it asks the adapter listener to open
 * the message through onMessageDetail. onClick forms a join point from the static part built
 * during class initialization and forwards it to aroundClick. aroundClick filters out fast
 * repeated taps with SingleClickAspect before calling runClick.
 */
package com.huawei.holosens.ui.message.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class MessageAdapter$6 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart;

    public final MessageAdapter adapter;
    public final Message message;

    public MessageAdapter$6(MessageAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MessageAdapter.java", MessageAdapter$6.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.adapter.MessageAdapter$6", "android.view.View", "v", "", "void"), 407);
    }

    @Override
    public void onClick(View v) {
        // A join point for this execution, with this listener as this and target and v as its
        // argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this , v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();

        ProceedingJoinPoint pjp = (ProceedingJoinPoint)joinPoint;
        aroundClick(this, v, joinPoint, aspect, pjp);
    }

    public static final void runClick(MessageAdapter$6 listener, View view, JoinPoint joinPoint) {
        Timber.w("cancel alarm");
        // Without a listener the tap is only logged.
        if (listener.adapter.listener != null) {
            listener.adapter.listener.onMessageDetail(listener.message);
        }
    }

    public static final void aroundClick(MessageAdapter$6 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Looks for the first View among the arguments; since only v is passed, a null v cancels
        // the tap.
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
        // For an unannotated onClick, the interval stays 1000 ms and the declaring class stays
        // null.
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
        // The repeat check applies unless the resolved method has IgnoreClick, which this onClick
        // lacks.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && 
        SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            runClick(listener, view, proceedingJoinPoint);

        }catch (Throwable throwable){
            // A Throwable from runClick is converted to IllegalStateException holding its stack
            // trace as text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
