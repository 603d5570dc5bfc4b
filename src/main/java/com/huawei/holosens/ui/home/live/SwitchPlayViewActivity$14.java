/*
 * A click listener that starts intercom for its activity, first asking for microphone permission
 * when it is missing, with the single-click throttle. onClick builds a join point from the static
 * part and routes it through the advice method before the body runs. When permission is missing,
 * the body only marks the activity suspended and starts a permission request. Intercom must then
 * be started wherever the activity handles the result for that request code.
 */
package com.huawei.holosens.ui.home.live;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class SwitchPlayViewActivity$14 implements View.OnClickListener {
    /**
     * Filled once by ajc$preClinit in the static initializer, then read by every onClick.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final SwitchPlayViewActivity activity;

    static {
        ajc$preClinit();
    }

    public SwitchPlayViewActivity$14(SwitchPlayViewActivity activity) {
        super();
        this.activity = activity;
    }

    // Builds the join point metadata for onClick.
    public static void ajc$preClinit() {
        Factory factory = new Factory("SwitchPlayViewActivity.java", SwitchPlayViewActivity$14.class);
        SwitchPlayViewActivity$14.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.SwitchPlayViewActivity$14", "android.view.View", "v", "", "void"), 1924);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(SwitchPlayViewActivity$14.ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), ((ProceedingJoinPoint) joinPoint));
    }

    public static final void onClick_aroundBody0(SwitchPlayViewActivity$14 listener, View view, JoinPoint joinPoint) {
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
        // With record-audio permission already held, intercom starts at once and the method
        // returns.
        if(listener.activity.hasPermissions(permissions)) {
            SwitchPlayViewActivity.startIntercomFromActivity(listener.activity);
            return;
        }

        // Otherwise the activity is marked suspended before the request is made. The code passed
        // here is the one the permission result must be matched against.
        SwitchPlayViewActivity.setSuspended(listener.activity, true);
        listener.activity.requestPermissionsSafely(permissions, 0x3E9);
    }

    // Runs the click body unless it repeats too quickly on the same view.
    public static final void onClick_aroundBody1$advice(SwitchPlayViewActivity$14 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            // The first View argument becomes the key that isFastDoubleClick uses to spot repeats.
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // No View among the arguments means neither intercom nor the permission request happens.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // 1000 ms unless a SingleClick annotation on the method gives another value.
        long interval = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The body is skipped only when the method resolves, lacks IgnoreClick, and
        // isFastDoubleClick reports a repeat.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Checked and unchecked failures alike are rethrown as IllegalStateException
                // carrying the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
