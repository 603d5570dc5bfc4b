/*
 * Click listener for the floating download-task icon. Each click is wrapped in a join point and
 * passed to a static throttle. Unless the throttle judges the click a fast repeat, it opens the
 * download task screen from the host activity. The static initializer builds the shared static
 * part once, so it exists before any click reads it.
 */
package com.huawei.holosens.ui.mine.file.video;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.download.DownloadTaskActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class FileVideoActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Gives the host activity used when launching the task screen.
     */
    public final FileVideoActivity activity;

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // The view is the join point's only argument, and handleSingleClick scans for it there.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        handleSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public FileVideoActivity$3(FileVideoActivity fileVideoActivity) {
        this.activity = fileVideoActivity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("FileVideoActivity.java", FileVideoActivity$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.file.video.FileVideoActivity$3", "android.view.View", "v", "", "void"), 116);
    }

    public static final void openDownloadTasks(FileVideoActivity$3 listener, View v, JoinPoint joinPoint) {
        // The launch is started from the host activity that FileVideoActivity exposes, not from
        // the listener's view.
        DownloadTaskActivity.launch(FileVideoActivity.getHostActivity(listener.activity), null);
    }

    // Drops repeated fast clicks unless the method is marked with IgnoreClick
    public static final void handleSingleClick(FileVideoActivity$3 listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        long interval;
        Class<?> declaringClass = null;
        View view = null;
        // The first View among the arguments is the one throttled. If none is found, the click is
        // dropped without opening anything.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClick;
        // The interval comes from a SingleClick annotation when present, otherwise it is 1000 ms.
        // The shown onClick carries no such annotation, so it takes the default.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                // The declaring class is passed to the fast-click check only when the annotation
                // allows forwarding, and it stays null otherwise.
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000;
        }
        // If no method is resolved, the throttle is skipped and the click always proceeds.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openDownloadTasks(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the handler is rethrown unchecked, carrying its stack trace as
                // the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
