/*
 * Click listener for the button registered as btn_msg_calendar; it opens CalendarSearchActivity
 * with the conversation's type and id taken from the activity. A click passes through two around
 * advices in a fixed order. onClick enters the TrackClickAspect advice, which may report the click
 * and then calls onClick_aroundBody2. That method enters the SingleClickAspect advice, which runs
 * the body only when the click is not a too-fast repeat. Because of this order, a click is tracked
 * even when the single-click check later drops it.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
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

class MsgSearchActivity$2 implements View.OnClickListener {
    /**
     * Static description of the onClick join point, set when the class loads; both advices share
     * the one join point built from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final MsgSearchActivity activity;

    static {
        ajc$preClinit();
    }

    public MsgSearchActivity$2(MsgSearchActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgSearchActivity.java", MsgSearchActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.MsgSearchActivity$2", "android.view.View", "v",
                        "", "void"), 112);
    }

    private static final void onClick_aroundBody0(MsgSearchActivity$2 listener, View view, JoinPoint point) {
        // The "type" and "id" extras are read from the activity at click time, so they hold
        // whatever onCreate copied from the conversation.
        Intent calendarIntent = new Intent(listener.activity.getBaseContext(), CalendarSearchActivity.class);
        calendarIntent.putExtra("type", listener.activity.type);
        calendarIntent.putExtra("id", listener.activity.id);
        listener.activity.startActivity(calendarIntent);
    }

    // Drops the click when it follows the previous one on the same view too quickly
    private static final void onClick_aroundBody1$advice(MsgSearchActivity$2 listener, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // Takes the first View among the join point arguments. A null view fails instanceof, so a
        // click with a null view finds no target and is dropped without running the body.
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View target;
        while (true) {
            if (i >= length) {
                target = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
            i++;
        }
        if (target == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The repeat window is the SingleClick value when onClick carries that annotation, and
        // 1000 ms otherwise. IgnoreClick makes the body run even on a repeat. With neither
        // annotation, a second tap that XClickUtil places within 1000 ms of the last one is only
        // logged.
        if (XClickUtil.isFastDoubleClick(target,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Bridge from the tracking advice to the single-click advice. It fetches the SingleClickAspect
     * singleton and reuses the same join point instead of building a new one.
     */
    private static final void onClick_aroundBody2(MsgSearchActivity$2 listener, View view, JoinPoint point) {
        onClick_aroundBody1$advice(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Reports clicks on views whose resource name marks them for event tracking
    private static final void onClick_aroundBody3$advice(MsgSearchActivity$2 listener, View view, JoinPoint point,
            TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clicked = (View) args[0];
            // A view without an id reports -1. In that case "-1" stands in for the resource name,
            // so Resources is never asked about a missing id, and no event is sent because "-1"
            // cannot contain "event_track".
            int viewId = clicked.getId();
            String resourceEntryName;
            if (viewId != -1) {
                resourceEntryName = clicked.getResources().getResourceEntryName(viewId);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clicked, method);
            }
        }
        // This runs whether or not anything was reported. An exception from the body is wrapped
        // once inside the single-click advice and then wrapped again here.
        try {
            onClick_aroundBody2(listener, view, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        // The join point has this listener as both this and target, and the clicked view as its
        // only argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
