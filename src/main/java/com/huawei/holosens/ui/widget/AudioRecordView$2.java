/*
 * Click listener for the record view's delete button, built the same way as the start button's.
 * onClick packs the call into an AspectJ join point from the static part that initJoinPoint
 * prepares. handleSingleClick then uses that join point to decide whether the click repeats too
 * quickly. A click that passes reaches performClick, which only in completed state 3 removes the
 * recorded files, sets the view back to idle state 0 and redraws it.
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

class AudioRecordView$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPoint;
    public final AudioRecordView audioRecordView;

    static {
        initJoinPoint();
    }

    public AudioRecordView$2(AudioRecordView audioRecordView) {
        this.audioRecordView = audioRecordView;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        handleSingleClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AudioRecordView.java", AudioRecordView$2.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.AudioRecordView$2", "android.view.View", "v", "", "void"), 163);
    }

    // Deletes the finished recording and returns to the idle state.
    public static final void performClick(AudioRecordView$2 listener, View view, JoinPoint joinPoint) {
        // In any other state the files and the UI are left untouched.
        if (listener.audioRecordView.state == 3) {
            listener.audioRecordView.recordUtil.deleteRecordFiles();
            // The state must change before refreshUi, because refreshUi picks the layout from it
            // and reports it to the state listener.
            listener.audioRecordView.state = 0;
            listener.audioRecordView.refreshUi();
        }

    }

    // Drops a repeated click that comes too fast, unless onClick is marked with IgnoreClick.
    public static final void handleSingleClick(AudioRecordView$2 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        Class declaringClass;
        View clickedView;
        // Scans the join point arguments for the first View. With no View argument, nothing
        // happens at all.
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
        // The default interval of 1000 applies whenever the method lacks SingleClick.
        // declaringClass stays null unless isForwardAllowed is set.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }

        // With IgnoreClick, or with no method resolved, the fast-click test is skipped and the
        // delete runs directly.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                performClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Errors from performClick, checked ones included, leave as an
                // IllegalStateException carrying the stack trace string.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

    }
}
