/*
 * Click listener for the record view's start button that passes each click through
 * SingleClickAspect's repeat-click check before acting. onClick wraps the call in an AspectJ join
 * point, built from the static part that initJoinPoint creates once. handleSingleClick reads the
 * clicked view and the method's annotations from that join point. Only a click that gets through
 * reaches performClick, which acts only while the view's state is 3 and then toggles playback of
 * the finished recording.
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

class AudioRecordView$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPoint;
    public final AudioRecordView audioRecordView;

    static {
        initJoinPoint();
    }

    public AudioRecordView$1(AudioRecordView audioRecordView) {
        this.audioRecordView = audioRecordView;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        handleSingleClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AudioRecordView.java", AudioRecordView$1.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.AudioRecordView$1", "android.view.View", "v", "", "void"), 155);
    }

    // Plays or pauses the finished recording.
    public static final void performClick(AudioRecordView$1 listener, View view, JoinPoint joinPoint) {
        // State 3 is the view's completed state. In any other state this click does nothing.
        if (listener.audioRecordView.state == 3) {
            listener.audioRecordView.recordUtil.togglePlayback();
        }

    }

    // Drops a repeated click that comes too fast, unless onClick is marked with IgnoreClick.
    public static final void handleSingleClick(AudioRecordView$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        Class declaringClass;
        View clickedView;
        // Takes the first View among the join point arguments. If there is none, the click is
        // dropped without running performClick.
        while (true) {
            declaringClass = null;
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }

        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick singleClick;
        long interval;
        // A SingleClick annotation on the method sets the interval and, with isForwardAllowed,
        // also passes the declaring class to the check. Without the annotation the interval is
        // 1000.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }

        // A null method or an IgnoreClick annotation skips the check, so the click runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                performClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in performClick is rethrown unchecked, with the full stack trace
                // text as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

    }
}
