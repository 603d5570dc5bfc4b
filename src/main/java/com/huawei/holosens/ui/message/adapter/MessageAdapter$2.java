/*
 * Handles a tap on a message row. In edit mode it toggles the row's check state, with at most 100
 * messages selected; otherwise it passes the message to the adapter's handleItemClick. onClick
 * wraps its own call in a join point built from the static part that the static initializer
 * prepares. It then sends the tap through aroundClick, which may drop it as a fast repeat before
 * runClick does the work. The adapter, holder and message are captured when the row is bound and
 * do not change for this listener.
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

class MessageAdapter$2 implements View.OnClickListener {
    /**
     * Describes the execution of onClick. It is set once during class initialization, so it is
     * ready before any instance's onClick reads it.
     */
    public static JoinPoint.StaticPart joinPointStaticPart;

    public final MessageAdapter adapter;
    public final MessageAdapter.MessageVH vh;
    public final Message message;

    static {
        initJoinPoint();
    }
    public MessageAdapter$2(MessageAdapter adapter, MessageAdapter.MessageVH vh, Message message) {
        this.adapter = adapter;
        this.vh = vh;
        this.message = message;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("MessageAdapter.java", MessageAdapter$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", 
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.adapter.MessageAdapter$2", "android.view.View", "v", "", "void"), 336);
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this , v);

        SingleClickAspect aspect = SingleClickAspect.aspectOf();

        ProceedingJoinPoint pjp = (ProceedingJoinPoint)joinPoint;
        aroundClick(this, v, joinPoint, aspect, pjp);
    }

    public static final void runClick(MessageAdapter$2 listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.editMode) {
            // The check box state before the tap decides which way the toggle goes.
            boolean selected = listener.vh.checkButton.isChecked();
            int selectedCount = listener.adapter.getSelectedCount();

            // 最多选中100条
            if (!selected && selectedCount >= 100) {
                // At the cap, one more selection changes nothing but still reports selectedCount +
                // 1 (101 when 100 are selected); the message and the check box stay untouched.
                listener.adapter.listener.onSelectionChanged(selectedCount + 1);
                return;
            }
    
            // The model is updated first, then the count is reported, then the box is flipped. For
            // example, 5 selected plus one unchecked row reports 6.
            listener.message.setSelected(!selected);
            listener.adapter.listener.onSelectionChanged(selectedCount + (selected ? -1 : 1));
            listener.vh.checkButton.setChecked(!listener.vh.checkButton.isChecked());
            return;
        }
        // Outside edit mode, handleItemClick applies its own fast-click guard and then dispatches
        // by message type.
        listener.adapter.handleItemClick(view, listener.message);
    }

    public static final void aroundClick(MessageAdapter$2 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The join point's only argument is v, so a null v leaves clickedView null and the tap is
        // dropped.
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
        // The interval defaults to 1000 ms and the class to null. A SingleClick annotation on the
        // resolved method would replace them with its value and, when forwarding is allowed, its
        // declaring class.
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
        // onClick here carries IgnoreClick, so when the signature resolves to it the repeat check
        // is skipped and each tap reaches runClick.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && 
        SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            runClick(listener, view, proceedingJoinPoint);

        }catch (Throwable throwable){
            // Any failure from runClick is rethrown unchecked, with the full stack trace text as
            // its message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
