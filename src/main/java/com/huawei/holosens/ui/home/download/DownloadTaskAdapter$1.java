/*
 * Handles clicks on a whole task row, passing each click through the SingleClickAspect repeat
 * check before it acts. onClick builds a join point from the static part prepared when the class
 * loads and hands it to onClickAspect, which decides whether the click counts. While the view
 * model is busy, handleClick then toggles the task's selection in DownloadTaskWrap, swaps the
 * checkbox icon and posts a count-change event. Outside the busy state a click passes the check
 * but changes nothing.
 */
package com.huawei.holosens.ui.home.download;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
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

class DownloadTaskAdapter$1 implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static initializer, before any onClick can use
     * it in makeJP.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public final DownloadTaskAdapter adapter;
    public final DownloadTask task;
    public final BaseViewHolder holder;

    public DownloadTaskAdapter$1(DownloadTaskAdapter downloadTaskAdapter, DownloadTask task, BaseViewHolder baseViewHolder) {
        this.adapter = downloadTaskAdapter;
        this.task = task;
        this.holder = baseViewHolder;
    }

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("DownloadTaskAdapter.java", DownloadTaskAdapter$1.class);
        clickJoinPoint = factory.makeSJP("method-execution"
                , factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.DownloadTaskAdapter$1", "android.view.View", "v", "", "void")
                , 48);
    }

    /**
     * isChecked is read before the toggle, so a task that was checked gets the normal icon and one
     * that was not gets the active icon; the event always carries 1, whichever way the toggle
     * went.
     */
    public static final void handleClick(DownloadTaskAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (DownloadTaskAdapter.getViewModel(listener.adapter).isBusy()) {
            DownloadTaskWrap downloadTaskWrap = DownloadTaskWrap.INSTANCE;
            boolean isChecked = downloadTaskWrap.isChecked(listener.task);
            downloadTaskWrap.setTaskChecked(listener.task, !isChecked);
            listener.holder.setImageResource(R.id.iv_selected, isChecked ? R.mipmap.ic_checkbox_round_normal : R.mipmap.ic_checkbox_round_active);
            LiveEventBus.get("download_task_to_delete_count", Integer.class).post(1);
        }
    }

    // SingleClickAspect advice: ignores repeated clicks within the configured interval
    public static final void onClickAspect(DownloadTaskAdapter$1 listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point's arguments; if there is none, the click is
        // dropped and handleClick never runs.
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
        // The default of 1000 applies unless onClick carries @SingleClick; here it does, so the
        // interval becomes 100, and a declaring class is passed only when the annotation allows
        // forwarding.
        Long interval = 1000L;
        Class<?> declaringClass = null;
        if (!(method == null || !method.isAnnotationPresent(SingleClick.class) || (singleClick = method.getAnnotation(SingleClick.class)) == null)) {
            interval = Long.valueOf(singleClick.value());
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // The click runs when the method is unknown, marked @IgnoreClick, or not judged a fast
        // repeat; any throwable from handleClick is rethrown as an IllegalStateException holding
        // its stack trace text.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval.longValue(), declaringClass)) {
            try {
                handleClick(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    @SingleClick(100)
    public void onClick(View view) {
        // This object is both this and target, and the clicked view is the only argument, which is
        // what onClickAspect scans for.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
