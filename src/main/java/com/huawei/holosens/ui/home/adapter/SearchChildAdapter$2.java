/*
 * Forwards a click on a task search row to the adapter's CallBackMore, after the same tracking and
 * single-click advices used by the other row listeners. onClick wraps the call in a join point,
 * and the tracking advice may report it by the view's resource entry name. The single-click advice
 * then runs the body unless XClickUtil flags a fast repeat for the 1000 ms default interval.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class SearchChildAdapter$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * The adapter whose mCallback is read at click time; the listener keeps no callback of its
     * own.
     */
    public final SearchChildAdapter adapter;

    public SearchChildAdapter$2(SearchChildAdapter adapter) {
        this.adapter = adapter;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SearchChildAdapter.java", SearchChildAdapter$2.class);
        // Signature for this class's public void onClick(View v); the advices read the reflective
        // Method and its annotations through it.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.SearchChildAdapter$2", "android.view.View", "v", "", "void"), 216);
    }

    private static final void onClick_aroundBody0(SearchChildAdapter$2 listener, View v, JoinPoint joinPoint) {
        // Takes no data from the row or the view, so every task row triggers the same taskCallBack
        // call.
        listener.adapter.mCallback.taskCallBack();
    }

    private static final void onClick_aroundBody1$advice(SearchChildAdapter$2 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;

        View clickedView;
        while(true) {
            if (index >= length) {
                clickedView = null;
                break;
            }

            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View)arg;
                break;
            }

            ++index;
        }

        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
            if (!XClickUtil.isFastDoubleClick(clickedView, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, v, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any Throwable from the callback, checked or not, surfaces as an
                    // IllegalStateException whose message is the full stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }

        }
    }

    private static final void onClick_aroundBody1(SearchChildAdapter$2 listener, View v, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(listener, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }

    /**
     * A view with id -1 keeps varName "-1", which never contains "event_track", so such clicks are
     * logged but never passed to aspectFilter.
     */
    private static final void onClick_aroundBody2$advice(SearchChildAdapter$2 listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String varName = "-1";
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View)args[0];
            int viewId = view.getId();
            if (viewId != -1) {
                varName = view.getResources().getResourceEntryName(viewId);
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, varName);
            if (varName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, varName, view, method);
            }
        }

        try {
            onClick_aroundBody1(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public void onClick(View v) {
        // A fresh join point per click, built on the shared static part, with this listener as
        // target and v as the only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        onClick_aroundBody2$advice(this, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }
}
