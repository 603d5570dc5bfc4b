/*
 * Handles the setting button on a row's cancel-alarm panel: it hides that panel in the bound row
 * and reports the message through the adapter listener's onMessageAction. onClick builds a join
 * point from the static part prepared at class initialization and passes it to aroundClick.
 * aroundClick applies the fast-repeat check from SingleClickAspect and only then calls runClick.
 */
package com.huawei.holosens.ui.message.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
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

class MessageAdapter$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart;

    public final MessageAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Message message;

    public MessageAdapter$4(MessageAdapter adapter, RecyclerView.ViewHolder holder, Message message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MessageAdapter.java", MessageAdapter$4.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.adapter.MessageAdapter$4", "android.view.View", "v", "", "void"), 386);
    }

    @Override
    public void onClick(View v) {
        // The join point has this listener as both this and target, and v as its single argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this , v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();

        ProceedingJoinPoint pjp = (ProceedingJoinPoint)joinPoint;
        aroundClick(this, v, joinPoint, aspect, pjp);
    }

    public static final void runClick(MessageAdapter$4 listener, View view, JoinPoint joinPoint) {
        Timber.d("go to set cancel alarm time");
        // The panel is hidden directly in the holder's item view. The message itself is not
        // changed here.
        listener.holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
        // The listener is optional; without one, the panel still hides.
        if (listener.adapter.listener != null) {
            listener.adapter.listener.onMessageAction(listener.message);
        }
    }

    public static final void aroundClick(MessageAdapter$4 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // aroundClick scans the arguments for the first View; with v null, nothing is found and
        // the click is ignored.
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
        // onClick here has no SingleClick or IgnoreClick, so a resolved onClick gives the 1000 ms
        // default, a null class and an active repeat check.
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
            // Errors thrown by runClick come back as IllegalStateException carrying the stack
            // trace string.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
