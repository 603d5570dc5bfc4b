/*
 * A click listener that opens the live view for whichever multi-view item the activity has
 * selected, and ignores rapid repeat taps. onClick wraps the call in an AspectJ join point built
 * from the static part. It then passes that join point to the advice method, which checks the
 * SingleClickAspect throttle and only then runs the body, onClick_aroundBody0. The static
 * initializer fills the static part before any click can arrive.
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

class SwitchPlayViewActivity$11 implements View.OnClickListener {
    /**
     * One value shared by every instance. ajc$preClinit sets it once, and each click reads it to
     * make a fresh join point.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The activity that every click acts on. It is fixed when the listener is built.
     */
    public final SwitchPlayViewActivity activity;

    static {
        ajc$preClinit();
    }

    public SwitchPlayViewActivity$11(SwitchPlayViewActivity activity) {
        super();
        this.activity = activity;
    }

    // Builds the join point metadata for onClick.
    public static void ajc$preClinit() {
        Factory factory = new Factory("SwitchPlayViewActivity.java", SwitchPlayViewActivity$11.class);
        SwitchPlayViewActivity$11.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.SwitchPlayViewActivity$11", "android.view.View", "v", "", "void"), 1900);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(SwitchPlayViewActivity$11.ajc$tjp_0, this, this, view);
        // The same join point goes in twice: once as a plain JoinPoint, and once cast to
        // ProceedingJoinPoint so the advice can read its args and signature.
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), ((ProceedingJoinPoint) joinPoint));
    }

    public static final void onClick_aroundBody0(SwitchPlayViewActivity$11 listener, View view, JoinPoint joinPoint) {
        SwitchPlayViewActivity activity = listener.activity;
        // The current item is read from the activity's multi-view model when the tap happens, not
        // when the listener was made.
        SwitchPlayViewActivity.jumpToLiveFromActivity(activity, SwitchPlayViewActivity.getMultiViewModel(activity).getCurrentItem());
    }

    // Runs the click body unless it repeats too quickly on the same view.
    public static final void onClick_aroundBody1$advice(SwitchPlayViewActivity$11 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // The first View argument becomes the key for the repeat check. With onClick's single
        // parameter, that is the tapped view.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View argument the tap is dropped and the body never runs.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The window defaults to 1000 ms. A SingleClick annotation on the method replaces it with
        // its own value.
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
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Whatever the body throws, checked or not, comes back out as an unchecked
                // IllegalStateException holding the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
