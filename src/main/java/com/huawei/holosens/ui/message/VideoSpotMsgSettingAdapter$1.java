/*
 * Passes a click on one channel item to the adapter's item listener with the stored position,
 * running two AspectJ advices around the call. onClick builds a join point for itself and enters
 * the tracking advice, which logs the view id and may report it, then calls onClick_aroundBody2.
 * That enters the single-click advice, which drops clicks repeated too fast on the same view and
 * otherwise calls onClick_aroundBody0, which invokes onItemClick. The static join point part is
 * filled in the static initializer, so it exists before any click.
 */
package com.huawei.holosens.ui.message;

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

class VideoSpotMsgSettingAdapter$1 implements View.OnClickListener {
    public final VideoSpotMsgSettingAdapter adapter;
    /**
     * Adapter position captured when the item was bound; it is the value onItemClick receives.
     */
    public final int position;

    /**
     * Shared by every instance and describes the execution of onClick; onClick hands it to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    public VideoSpotMsgSettingAdapter$1(VideoSpotMsgSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VideoSpotMsgSettingAdapter.java", VideoSpotMsgSettingAdapter$1.class);
        // Describes onClick(View v) returning void in this class; the advices read it back through
        // getSignature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.message" +
                        ".VideoSpotMsgSettingAdapter$1", "android.view.View", "v", "", "void"), 163);
    }

    private static final void onClick_aroundBody0(VideoSpotMsgSettingAdapter$1 listener, View view,
            JoinPoint joinPoint) {
        // The listener is read at click time, so a null listener throws here, and the surrounding
        // advices rethrow that as IllegalStateException.
        listener.adapter.mOnItemClickListener.onItemClick(listener.position);
    }

    // Skips the click when it follows the previous one on the same view too quickly
    private static final void onClick_aroundBody1$advice(VideoSpotMsgSettingAdapter$1 listener, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
        // Takes the first View among the join point arguments; for onClick that is the clicked
        // view itself.
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        // With no View argument, for example onClick(null), the click is dropped silently and
        // nothing is logged.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval comes from @SingleClick on onClick, else 1000 ms; onClick here declares
        // neither annotation, so the default applies and the repeat is only logged.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the item listener surfaces as IllegalStateException holding its
                // stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody2(VideoSpotMsgSettingAdapter$1 listener, View view,
            JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id names contain "event_track", then runs the click
    private static final void onClick_aroundBody3$advice(VideoSpotMsgSettingAdapter$1 listener, View view,
            JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // -1 is View.NO_ID, which has no resource entry to look up, so the text "-1" is used
            // and it never contains "event_track".
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only ids whose entry name contains "event_track" go to aspectFilter for reporting;
            // others are only logged.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the single-click check, so a repeat that is then dropped is
            // still logged and reported.
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
            return;
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both this and target and the view is the only argument, which both
        // advices read through getArgs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }
}
