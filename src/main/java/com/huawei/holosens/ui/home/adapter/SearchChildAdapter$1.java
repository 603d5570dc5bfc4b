/*
 * Opens the alarm detail screen for one search-result Message when its row is clicked, after the
 * click passes through two AspectJ advices. onClick builds a join point from the shared static
 * part and hands it to the tracking advice. That advice may report the click, then calls the
 * single-click advice, which runs the real body only when the click is not rejected as a fast
 * repeat. A Throwable from the body is wrapped in IllegalStateException once by each advice.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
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

class SearchChildAdapter$1 implements View.OnClickListener {
    /**
     * Static part shared by every click's join point; it starts null and the static initializer
     * sets it before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final SearchChildAdapter adapter;
    /**
     * The Message bound to the row when the adapter created this listener; every click on that row
     * sends this same object.
     */
    public final Message message;

    public SearchChildAdapter$1(SearchChildAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SearchChildAdapter.java", SearchChildAdapter$1.class);
        // Describes the public void onClick(View v) of this class; both advices get the reflective
        // Method from this signature to read its annotations.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.SearchChildAdapter$1", "android.view.View", "v", "", "void"), 185);
    }

    /**
     * Puts the Message in a Bundle as a Serializable under "message", adds its event type and
     * large picture url as string extras, then starts the activity from the clicked view's
     * context.
     */
    private static final void onClick_aroundBody0(SearchChildAdapter$1 listener, View v, JoinPoint joinPoint) {
        Context context = v.getContext();
        Intent intent = new Intent(context, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", listener.message);
        intent.putExtras(bundle);
        intent.putExtra("typeStr", listener.message.getEventType());
        intent.putExtra("url", listener.message.getPicUrlLarge());
        context.startActivity(intent);
    }

    /**
     * Runs the body only for a click that carries a View: the loop takes the first View among the
     * join point arguments, and with none the click is dropped without any log.
     */
    private static final void onClick_aroundBody1$advice(SearchChildAdapter$1 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // onClick here carries neither @SingleClick nor @IgnoreClick, so the interval is the
            // 1000 ms default, and a click that XClickUtil flags for that interval is only logged.
            long interval = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
            if (!XClickUtil.isFastDoubleClick(clickedView, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, v, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }

        }
    }

    private static final void onClick_aroundBody1(SearchChildAdapter$1 listener, View v, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(listener, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }

    /**
     * Reports the click before running it: the view's resource entry name, or "-1" when its id is
     * -1, is logged with the target's simple class name and goes to aspectFilter only if it
     * contains "event_track"; the click continues either way.
     */
    private static final void onClick_aroundBody2$advice(SearchChildAdapter$1 listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // Target and this are both the listener and v is the only argument, so the tracking advice
        // finds the clicked view at args[0].
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        onClick_aroundBody2$advice(this, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }
}
