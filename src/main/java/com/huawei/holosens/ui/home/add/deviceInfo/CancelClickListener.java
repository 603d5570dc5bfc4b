/*
 * Handles clicks on the cancel icon of the verification-code screen by setting RESULT_OK on the
 * owning activity and finishing it. A click enters onClick, which builds an AspectJ join point and
 * passes control through three stages in a fixed order: click tracking, then the single-click
 * guard, then the body that closes the activity. The static join-point descriptor is created once
 * when the class loads and is shared by every instance of the listener.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import android.app.Activity;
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

class CancelClickListener implements View.OnClickListener {
    /**
     * The screen this listener closes; set once by the constructor and read only by the click
     * body.
     */
    public final ShowVerificationCodeActivity activity;

    /**
     * 埋点 aop
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Builds the shared descriptor before any onClick can run, because the advice methods read
        // the onClick signature and Method from it.
        initJoinPoints();
    }

    public CancelClickListener(ShowVerificationCodeActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ShowVerificationCodeActivity.java", CancelClickListener.class);
        // Describes onClick(View view) on this class; the advice later resolves the reflected
        // Method from this signature to look up @SingleClick and @IgnoreClick.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.deviceInfo.CancelClickListener", "android.view.View", "view", "", "void"), 49);
    }

    @Override
    public void onClick(View view) {
        // Captures this listener as target and the clicked view as the single argument, which is
        // where both advice stages later find the View.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private static final void onClickBody(CancelClickListener cancelClickListener, View view, JoinPoint joinPoint) {
        // The result is set before finish, because a result set after the activity finishes is not
        // delivered to the caller.
        cancelClickListener.activity.setResult(Activity.RESULT_OK);
        cancelClickListener.activity.finish();
    }

    private static final void onClickSingleClickAdvice(CancelClickListener activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint2) {
        Object[] args = joinPoint2.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // Without a View argument the click is dropped and the body never runs.
        if (clickedView == null) return;
        MethodSignature signature = (MethodSignature)joinPoint2.getSignature();
        Method method = signature.getMethod();
        // Default guard window of 1000 ms, replaced by the @SingleClick value when the onClick
        // method carries that annotation.
        long value = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
        }
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, value);
        // A repeated click inside the window is only logged and swallowed, unless the method also
        // carries @IgnoreClick, in which case the body still runs.
        if (isFastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, joinPoint2);
            } catch (Throwable ex) {
                // Any failure from the body is rethrown as an unchecked IllegalStateException that
                // carries only the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(ex));
            }
        }
    }

    private static final void onClickSingleClickWrapper(CancelClickListener cancelClickListener, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        onClickSingleClickAdvice(cancelClickListener, view, joinPoint, singleClickAspect, (ProceedingJoinPoint)joinPoint);
    }

    private static final void onClickTrackAdvice(CancelClickListener activity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint pjp) {
        String className = AspectUtils.getClassSimpleName(pjp.getTarget());
        MethodSignature methodSignature = (MethodSignature)pjp.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = pjp.getArgs();
        // The tracking key is the view's resource entry name, or "-1" for a view with no id; for
        // example, a view whose id is named event_track_x yields "event_track_x", which contains
        // "event_track" and is passed to the aspect's filter, while any other key is only logged.
        if (args.length >= 1 && args[0] instanceof View) {
            View viewId = (View)args[0];
            boolean isHaveId = viewId.getId() != -1;
            String trackKey = isHaveId ? viewId.getResources().getResourceEntryName(viewId.getId()) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[]{className, trackKey});
            if (trackKey.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, trackKey, viewId, method);
            }
        }

        try {
            // Runs after tracking, so a click is tracked even when the single-click guard then
            // drops it.
            onClickSingleClickWrapper(activity, view, pjp);
        } catch (Throwable ex) {
            throw new IllegalStateException(Log.getStackTraceString(ex));
        }
    }
}
