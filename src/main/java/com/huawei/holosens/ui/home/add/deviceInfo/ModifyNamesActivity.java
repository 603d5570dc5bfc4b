/*
 * An activity whose clicks on two views, continue_add_dev and event_track_fl_left, both run the
 * back action. Its onCreate passes through a page-tracking stage that first runs the base onCreate
 * and initView and only then may record an entry event. onClick passes through a click-tracking
 * stage and a single-click guard before reaching the body. The two static join-point descriptors
 * are built once at class load and read by those stages.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.DateUtil;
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

public class ModifyNamesActivity extends BaseActivity implements SurfaceHolder.Callback {

    private void initView() {
    }

    private static void initJoinPoints() {
        // Each descriptor names the method shape, name, declaring class, parameter type and name
        // and return type, that the advice later resolves to a reflected Method.
        Factory factory = new Factory("ModifyNamesActivity.java", ModifyNamesActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.add.deviceInfo.ModifyNamesActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 20);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.deviceInfo.ModifyNamesActivity", "android.view.View", "v", "", "void"), 47);
    }

    private static final void onCreateTrackAdvice(ModifyNamesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pjp) {
        try {
            // The page body runs first, so the base onCreate has completed before any tracking; a
            // failure in it is rethrown as IllegalStateException and tracking is skipped.
            onCreateBody(activity, savedInstanceState, pjp);
        } catch (Throwable ex) {
            throw new IllegalStateException(Log.getStackTraceString(ex));
        }

        MethodSignature methodSignature = (MethodSignature)pjp.getSignature();
        Method method = methodSignature.getMethod();
        String methodName = method.getName();
        String className = AspectUtils.getClassSimpleName(pjp.getTarget());
        // Tracking needs both a @PageTrackPoint annotation on the resolved onCreate and this
        // class's simple name in AspectUtils.trackablePages; otherwise the method returns right
        // after the body.
        if (!method.isAnnotationPresent(PageTrackPoint.class)) {
            return;
        }

        if (!AspectUtils.trackablePages.contains(className)) {
            return;
        }

        // The start time goes onto a shared stack chosen by the class name: "ModifyNamesActivity"
        // contains "Activity" and lands on activityTimeStack; only a name with "Fragment" but not
        // "Activity" uses fragmentTimeStack, and a name with neither pushes nothing.
        TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
        trackTimeInfo.setClassName(className);
        trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
        if (className.contains("Activity")) {
            AspectUtils.activityTimeStack.push(trackTimeInfo);
        } else if (className.contains("Fragment")) {
            AspectUtils.fragmentTimeStack.push(trackTimeInfo);
        }

        Timber.d("=====TRACK==PAGE=====: %s, %s", new Object[]{className, methodName});
        // Records an Entry event stamped with the current time, then lets the page aspect note
        // this class at creation.
        AspectUtils.collectTrackEvent(className, "None", methodName, "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
        TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
    }

    /**
     * 埋点
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    static
    {
        // Runs when the class loads, so both descriptors exist before the first onCreate or
        // onClick builds a join point from them.
        initJoinPoints();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Wraps this activity and the saved state into a join point so the advice can read the
        // onCreate signature and the target's class name.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    /**
     * 单击切面
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        // Control goes to click tracking first, then the single-click guard, then onClickBody.
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private static final void onClickSingleClickAdvice(ModifyNamesActivity activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint2) {
        Object[] args = joinPoint2.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // Returns without running the body when no argument is a View.
        if (clickedView == null) return;
        MethodSignature signature = (MethodSignature)joinPoint2.getSignature();
        Method method = signature.getMethod();
        // A 1000 ms guard window by default, or the @SingleClick value when onClick carries that
        // annotation.
        long value = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
        }
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, value);
        // Inside the window the click is only logged and dropped, unless @IgnoreClick is present.
        if (isFastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, joinPoint2);
            } catch (Throwable ex) {
                throw new IllegalStateException(Log.getStackTraceString(ex));
            }
        }
    }

    private static final void onClickSingleClickWrapper(ModifyNamesActivity activity, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        onClickSingleClickAdvice(activity, view, joinPoint, singleClickAspect, (ProceedingJoinPoint)joinPoint);
    }

    //点击事件埋点
    private static final void onClickTrackAdvice(ModifyNamesActivity activity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint pjp) {
        String className = AspectUtils.getClassSimpleName(pjp.getTarget());
        MethodSignature methodSignature = (MethodSignature)pjp.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = pjp.getArgs();
        // For example, a click on event_track_fl_left gives the key "event_track_fl_left", which
        // contains "event_track" and is handed to the aspect's filter; a view with no id gives
        // "-1" and is only logged.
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
            // Runs after the tracking step, so clicks that the guard drops are still tracked.
            onClickSingleClickWrapper(activity, view, pjp);
        } catch (Throwable ex) {
            throw new IllegalStateException(Log.getStackTraceString(ex));
        }
    }

    private static final void onCreateBody(ModifyNamesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Reaches the base onCreate through superOnCreate, since a static method cannot call super
        // on the activity directly.
        activity.superOnCreate(savedInstanceState);
        activity.initView();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }

    private static final void onClickBody(ModifyNamesActivity activity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        // Both known ids end in onBackPressed; any other id is only logged.
        if (id == R.id.continue_add_dev) {
            System.out.println("");
            activity.onBackPressed();
        } else if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * Gives the static body a way to call BaseActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
