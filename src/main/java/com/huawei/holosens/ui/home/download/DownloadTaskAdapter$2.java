/*
 * Handles the delete button of one task row. After the same repeat-click check the row listener
 * uses, it posts the bound task on the play_back_delete_download_task bus channel. It acts
 * whatever the busy state and keeps no UI state of its own.
 */
package com.huawei.holosens.ui.home.download;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class DownloadTaskAdapter$2 implements View.OnClickListener {
    /**
     * Set once by the static initializer, before any onClick builds a join point from it.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public final DownloadTaskAdapter adapter;
    public final DownloadTask task;

    public DownloadTaskAdapter$2(DownloadTaskAdapter downloadTaskAdapter, DownloadTask task) {
        this.adapter = downloadTaskAdapter;
        this.task = task;
    }

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("DownloadTaskAdapter.java", DownloadTaskAdapter$2.class);
        clickJoinPoint = factory.makeSJP("method-execution"
                , factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.DownloadTaskAdapter$2", "android.view.View", "v", "", "void")
                , 75);
    }

    /**
     * Posts the task object itself, so receivers get the same instance the row was bound to.
     */
    public static final void postDeleteTask(DownloadTaskAdapter$2 listener, View view, JoinPoint joinPoint) {
        LiveEventBus.get("play_back_delete_download_task", DownloadTask.class).post(listener.task);
    }

    // SingleClickAspect advice: ignores repeated clicks within the configured interval
    public static final void onClickAspect(DownloadTaskAdapter$2 listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A click whose arguments hold no View is dropped without posting.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View view = null;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick singleClick = null;
        // onClick here has no @SingleClick, so the interval stays at the default 1000 and no
        // declaring class is passed.
        Long interval = 1000L;
        Class<?> declaringClass = null;
        if (!(method == null || !method.isAnnotationPresent(SingleClick.class) || (singleClick = method.getAnnotation(SingleClick.class)) == null)) {
            interval = Long.valueOf(singleClick.value());
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // Any throwable from postDeleteTask is rethrown as an IllegalStateException carrying its
        // stack trace text.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval.longValue(), declaringClass)) {
            try {
                postDeleteTask(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view becomes the only argument, which is what the argument scan in
        // onClickAspect finds.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
