/*
 * Opens the channel message search screen for one Channel when its search row is clicked. onClick
 * creates a join point for the click, and the tracking advice logs it and reports views whose
 * resource entry name contains "event_track". It then calls the single-click advice, which starts
 * the activity only when the click is not a fast repeat. The Channel is fixed when the adapter
 * binds the row.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.MsgSearchChannelActivity;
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

class SearchChildAdapter$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final SearchChildAdapter adapter;
    /**
     * Captured at bind time; its device channel id and name are read only when a click goes
     * through.
     */
    public final Channel channel;

    public SearchChildAdapter$3(SearchChildAdapter adapter, Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SearchChildAdapter.java", SearchChildAdapter$3.class);
        // Used by every click's join point; its signature lets the advices look up the onClick
        // Method and its annotations.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.SearchChildAdapter$3", "android.view.View", "v", "", "void"), 245);
    }

    private static final void onClick_aroundBody0(SearchChildAdapter$3 listener, View v, JoinPoint joinPoint) {
        Context context = v.getContext();
        Intent intent = new Intent(context, MsgSearchChannelActivity.class);
        // Sends the channel's device channel id and name with a fixed type of 0; no other Channel
        // field is passed.
        intent.putExtra("id", listener.channel.getDeviceChannelId());
        intent.putExtra("type", 0);
        intent.putExtra("channel_name", listener.channel.getChannelName());
        context.startActivity(intent);
    }

    /**
     * Scans the arguments for the first View; with v as the only argument that is v itself, and a
     * call with no View argument never reaches the body.
     */
    private static final void onClick_aroundBody1$advice(SearchChildAdapter$3 listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // A @SingleClick value would replace the 1000 ms default, but onClick carries no
            // annotation, so XClickUtil checks against 1000 ms and a click it flags is only
            // logged.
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

    private static final void onClick_aroundBody1(SearchChildAdapter$3 listener, View v, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(listener, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }

    /**
     * The class name comes from the join point target, which is this listener, so the log and
     * aspectFilter see its simple class name next to the view's entry name.
     */
    private static final void onClick_aroundBody2$advice(SearchChildAdapter$3 listener, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // This layer wraps failures again, so an error in the body reaches the caller as an
            // IllegalStateException whose message holds the text of another one.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        onClick_aroundBody2$advice(this, v, joinPoint, aspect, (ProceedingJoinPoint)joinPoint);
    }
}
